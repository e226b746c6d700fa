/*
 * Shows a progress spinner with a message that a touch outside cannot close, optionally showing it
 * from the constructor. Its show and dismiss overrides do nothing when the context is an Activity
 * that is finishing or destroyed, and they log rather than throw any Exception from the platform
 * call.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private TextView messageView;

    public LoadingDialog(Context context) {
        // The defaults are the loading string, not shown yet, and cancelable with the back key.
        this(context, context.getString(R.string.loading));
    }

    public LoadingDialog(Context context, CharSequence message) {
        this(context, message, false);
    }

    public LoadingDialog(Context context, CharSequence message, boolean show) {
        this(context, message, show, true);
    }

    public LoadingDialog(Context context, CharSequence message, boolean show, boolean cancelable) {
        super(context, R.style.MyLightDialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);

        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateTintList(
                ColorStateList.valueOf(ThemeManager.getInstance().getSeparatorColor()));

        messageView = findViewById(R.id.message);
        messageView.setText(message);

        View contentView = findViewById(R.id.content);
        // White rounded card whose 6 dp corner radius is converted to pixels.
        ShapeDrawables.getInstance().setRoundedBackground(contentView, DisplayUtils.getColor(R.color.white), DisplayUtils.dpToPx(6.0F));

        // Runs last, after the views are set, and goes through the guarded show below.
        if (show) {
            show();
        }
    }

    /**
     * The guard applies only when the context itself is an Activity; any other context skips it
     * and goes straight to the try.
     */
    @Override
    public void dismiss() {
        // 宿主 Activity 已销毁或正在结束时不再操作
        if (getContext() instanceof Activity) {
            Activity activity =(Activity) getContext();
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }

        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // 宿主 Activity 已销毁或正在结束时不再操作
        if (getContext() instanceof Activity) {
            Activity activity =(Activity) getContext();
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }

        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets callers drive visibility from a boolean, and both paths keep the guards.
     */
    public void setShowing(boolean show) {
        if(show) {
            show();
        } else {
            dismiss();
        }
    }
}
