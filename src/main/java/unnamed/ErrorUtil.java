/*
 * Turns a Throwable into an error type code and shows a matching toast or text. getErrorType
 * decides the code, getErrorMessage maps a code to a string resource, and showErrorByType picks
 * the toast kind. showError and getErrorText first look at the root cause, so a wrapped
 * ApiException can still give its own message.
 */
package unnamed;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

/**
 * Error types: 1 = no error, 2 = other error, 3 = network error, 4 = {@link ApiException}.
 */
public class ErrorUtil {

    public static Throwable extractError(Object t){
        if(t != null){
            return null;
        }else{
            return ApiException.DEFAULT_ERROR;
        }

    }

    /**
     * The network check looks at the root cause, but the ApiException check looks only at the outer
     * throwable. A wrapped ApiException therefore falls to 2.
     */
    public static int getErrorType(Throwable throwable) {
        if(throwable == null){
            return 1;
        }

        // Example: a RuntimeException whose cause is an UnknownHostException gives 3; a plain
        // IllegalStateException gives 2.
        if(isNetworkError(throwable)){
            return 3;
        }else if(throwable instanceof ApiException){
            return 4;
        }

        return 2;
    }

    /**
     * Four exception kinds count as network failures: unknown host, socket timeout, connect
     * failure and failed TLS handshake.
     */
    public static boolean isNetworkError(Throwable throwable){
        throwable = ThrowableUtils.getRootCause(throwable);
        if(throwable instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof ConnectException
                || throwable instanceof SSLHandshakeException){
            return true;
        }

        return false;
    }

    /**
     * Codes outside 2 to 4, including 1, fall to the default message.
     */
    public static String getErrorMessage(int type) {
        int result;
        switch (type) {
            case 2:
                result = 2131755618;
                break;
            case 3:
                result = 2131755586;
                break;
            case 4:
                result = 2131755599;
                break;
            default:
                result = 2131755571;
                break;
        }

        return ResourceUtils.getString(result);
    }

    public static void showErrorByType(int type) {
        // Network errors get a warning toast, types 2 and 4 an error toast, and any other code an
        // info toast.
        switch (type) {
            case 2:
                ToastUtils.showError(getErrorMessage(type));
                break;
            case 3:
                ToastUtils.showWarning(getErrorMessage(type));
                break;
            case 4:
                ToastUtils.showError(getErrorMessage(type));
                break;
            default:
                ToastUtils.showInfo(getErrorMessage(type));
                break;
        }
    }

    /**
     * null shows nothing. An ApiException root cause shows its own full message instead of the generic
     * text for its type.
     */
    public static void showError(Throwable throwable) {
        if(throwable == null){
            return;
        }

        throwable = ThrowableUtils.getRootCause(throwable);
        if(throwable != null && throwable instanceof ApiException){
            ToastUtils.showError(((ApiException)throwable).getFullMessage());
        }else{
            // The type is computed on the root cause here, so a wrapped exception is classified by
            // its innermost cause.
            showErrorIfNeeded(getErrorType(throwable));
        }
    }

    /**
     * An ApiException with no error code falls back to the generic text for its type.
     */
    public static String getErrorText(Throwable throwable){
        throwable = ThrowableUtils.getRootCause(throwable);
        String result = null;
        if(throwable != null && throwable instanceof ApiException){
            ApiException error = ((ApiException)throwable);
            if(error.getErrorCode() != null){
                result = error.getFullMessage();
            }
        }

        if(result == null){
            result = getErrorMessage(getErrorType(throwable));
        }

        return result;
    }

    /**
     * Filters out type 1 before showErrorByType, which would otherwise show the default message as
     * an info toast.
     */
    public static void showErrorIfNeeded(int type) {
        if(!isNoError(type)){
            showErrorByType(type);
        }
    }

    public static boolean isNoError(int type) {
        return type == 1;
    }

    public static boolean isNoNetworkType(int type) {
        return type == 3;
    }

    public static boolean isErrorNull(Throwable throwable) {
        return throwable == null;
    }

    public static boolean isBusinessError(int type) {
        return type == 4;
    }
}
