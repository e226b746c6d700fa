package unnamed;

import java.io.IOException;

public class ProgressInterceptor implements cww {

    @Override
    public cxe a(cww.a chain) throws IOException {
        cxc request = chain.a();
        try {
            cxe origin = chain.a(request);
            cxe res = origin.h()
                    .a(new ProgressResponseBody(origin.g(), request, new ProgressManager.ProgressInterceptorListener()))
                    .a();
            return res;
        } catch (Exception e) {
            ProgressManager.unregister(request);
            throw e;
        }
    }


}
