package unnamed;

import com.dalsaza.share.module.base.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 销毁时统一处理收集到的任务和回调
 */
public class CallbackFragment extends de implements BaseView {
    /**
     * Collects loaders and detachable callbacks, then releases them together.
     */
    private cqj helper;
    private Set<Detachable> pendingCallbacks;

    /**
     * Order after super.B(): detach callbacks, then dispose the helper, then notify the
     * application.
     */
    @Override
    public void B() {
        super.B();
        runAndClearCallbacks();
        disposeHelper();
        BaseApplication.getInstance().onFragmentDestroyed(this);
    }

    protected void disposeHelper() {
        if (helper != null) {
            helper.c();
        }
    }

    /**
     * 添加任务，销毁时统一处理
     */
    protected void setHelperCallback(cqk asyncLoader) {
        // Created on first use. With no loaders ever added, disposeHelper does nothing.
        if (helper == null) {
            helper = new cqj();
        }
        helper.a(asyncLoader);
    }

    @Override
    public void addDestroyListener(Detachable callable) {
        if (pendingCallbacks == null) {
            // A Set, so adding the same Detachable twice detaches it only once.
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
            // Cleared after detaching, so a second call does nothing.
            pendingCallbacks.clear();
        }
    }
}
