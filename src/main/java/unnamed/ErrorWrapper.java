package unnamed;

import java.util.List;

import io.reactivex.exceptions.CompositeException;

/**
 * Takes off the wrappers that RxJava puts around an error, so the views get the error itself.
 */
public class ErrorWrapper {

    public static Throwable wrap(Throwable e) {
        if (e instanceof CompositeException) {
            List<Throwable> errors = ((CompositeException) e).getExceptions();
            if (!errors.isEmpty()) {
                e = errors.get(0);
            }
        }
        while (e != null && e.getClass() == RuntimeException.class && e.getCause() != null) {
            e = e.getCause();
        }
        return e;
    }
}
