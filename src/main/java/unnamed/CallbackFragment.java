/*
 * Collects work to cancel when the fragment is destroyed: Rx disposables go into a lazily created
 * CompositeDisposable and Detachable callbacks into a lazily created set. onDestroy first detaches
 * and forgets every callback, then clears the disposables, then reports the destruction to the
 * application.
 */
package unnamed;

import com.dalsaza.share.module.base.BaseApplication;

import java.util.HashSet;
import java.util.Set;
import android.support.v4.app.DialogFragment;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 销毁时统一处理收集到的任务和回调
 */
public class CallbackFragment extends DialogFragment implements BaseView {
    private CompositeDisposable helper;
    private Set<Detachable> pendingCallbacks;

    @Override
    public void onDestroy() {
        super.onDestroy();
        runAndClearCallbacks();
        disposeHelper();
        BaseApplication.getInstance().onFragmentDestroyed(this);
    }

    protected void disposeHelper() {
        if (helper != null) {
            // clear disposes the held disposables but leaves the container usable, so
            // addDisposable keeps working afterwards.
            helper.clear();
        }
    }

    /**
     * 添加任务，销毁时统一处理
     */
    protected void addDisposable(Disposable asyncLoader) {
        if (helper == null) {
            helper = new CompositeDisposable();
        }
        helper.add(asyncLoader);
    }

    @Override
    public void addDestroyListener(Detachable callable) {
        if (pendingCallbacks == null) {
            // A HashSet, so a callback registered twice is detached only once.
            pendingCallbacks = new HashSet<>();
        }
        pendingCallbacks.add(callable);
    }

    /**
     * 取消所有需要取消的回调并清空所有引用
     */
    protected void runAndClearCallbacks() {
        if (pendingCallbacks != null) {
            for (Detachable callable : pendingCallbacks) {
                callable.detach();
            }
            pendingCallbacks.clear();
        }
    }
}
