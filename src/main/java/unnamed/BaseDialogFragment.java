/*
 * Returns a LoadingDialog from onCreateDialog after running the prepareDialog and onDialogCreated
 * hooks in that order.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

public class BaseDialogFragment extends CallbackFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LoadingDialog dialog = new LoadingDialog(getContext());
        prepareDialog(dialog);
        onDialogCreated(savedInstanceState);
        return dialog;
    }

    /**
     * 对话框创建后调用，可在该方法内修改LoadingDialog的属性
     */
    public void prepareDialog(LoadingDialog dialog) {

    }

    /**
     * Receives the Bundle given to onCreateDialog, not the dialog.
     */
    public void onDialogCreated(Bundle saveInstanceState) {

    }
}
