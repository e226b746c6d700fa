/*
 * Starts activities with a shared-element scene transition. getSystemBarElements gathers the
 * window's status and navigation bar backgrounds, when asked for and present, as (view, transition
 * name) pairs and appends the caller's pairs. startWithSharedElement passes those pairs to
 * ActivityOptionsCompat, or starts the activity plainly when no element is given.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.app.ActivityCompat;

/**
 * 转场动画
 *
 */
public class TransitionHelper {

    public static Pair[] getSystemBarElements(Activity activity, boolean includeStatusBar, boolean includeNavBar, Pair... origin) {
        View decorView = activity.getWindow().getDecorView();
        // Either lookup can return null, for example when the decor has no such background view;
        // addBarElement drops nulls.
        View statusBar = includeStatusBar ? decorView.findViewById(android.R.id.statusBarBackground) : null;
        View navigationBar = includeNavBar ? decorView.findViewById(android.R.id.navigationBarBackground) : null;

        List<Pair> targets = new ArrayList<>(3);
        addBarElement(statusBar, targets);
        addBarElement(navigationBar, targets);

        //处理其他共享元素
        if (origin != null && (origin.length != 1 || origin[0] != null)) {
            // Reached only when origin is neither a null array nor the single-null array that
            // passing one null Pair produces.
            targets.addAll(Arrays.asList(origin));
        }

        return targets.toArray(new Pair[targets.size()]);
    }

    private static void addBarElement(View bar, List<Pair> targets) {
        if (bar == null) {
            return;
        }
        // Each bar is paired with its own transition name.
        targets.add(new Pair(bar, bar.getTransitionName()));
    }

    public static void startWithSharedElementRes(Context context, Intent intent,
                                                 View shareElement, @StringRes int textResId) {
        startWithSharedElement(context, intent, shareElement, context.getString(textResId));
    }

    public static void startWithSharedElement(Context context, Intent intent,
                                              View shareElement, String transitionName) {
        if (shareElement == null) {
            IntentUtils.startActivitySafely(context, intent);
            return;
        }
        // When an element is given, the context must be an Activity, or this cast throws
        // ClassCastException.
        Activity activity = (Activity) context;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).disableTransition();
        }
        // With overlap off, the entering transition waits until the exit transition has finished.
        activity.getWindow().setAllowEnterTransitionOverlap(false);
        // Both bars are excluded, so the element pair is the only shared element.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, getSystemBarElements(activity, false, false,
                new Pair(shareElement, transitionName)));
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }
}
