/*
 * QR login contract: the view receives the QR content, the parsed login params and the login
 * outcome, each paired with an error, and the presenter produces them.
 */
package unnamed;

import java.util.HashMap;

public interface QrLoginContract {
    interface View2 extends BaseView {
        void onQrCodeLoaded(final String qrCode, final Throwable error);
        void onParamsLoaded(final HashMap<String, String> items, final Throwable error);
        void onLoginResult(final Throwable error);
    }

    interface Presenter extends Detachable<View2>{
        void loadQrCode(String url);
        void fetchLoginParams(String url);
        void pollLoginStatus(HashMap<String, String> params);
    }

}
