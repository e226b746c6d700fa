package unnamed;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Sits between the callers and a Retrofit service: an HTTP error status reaches the caller as the API's error
 * (ApiException) when the body holds one, else as a ServerException.
 */
public class ServiceInvocationHandler implements InvocationHandler {
    private final Object service;

    public ServiceInvocationHandler(Object service) {
        this.service = service;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result;
        try {
            result = method.invoke(service, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if (result instanceof Observable) {
            return translateErrors((Observable<?>) result);
        }
        return result;
    }

    private static <T> Observable<T> translateErrors(Observable<T> observable) {
        return observable.onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(Throwable throwable) {
                return Observable.error(translate(throwable));
            }
        });
    }

    static Throwable translate(Throwable throwable) {
        if (!(throwable instanceof HttpException)) {
            return throwable;
        }
        HttpException httpException = (HttpException) throwable;
        String body = null;
        ResponseBody errorBody = httpException.response() == null ? null : httpException.response().errorBody();
        if (errorBody != null) {
            try {
                body = errorBody.string();
            } catch (IOException ignored) {
            }
        }
        ApiException error = body == null ? null : ApiException.fromJson(body);
        return error != null ? error : new ServerException(httpException.code(), httpException.message());
    }
}
