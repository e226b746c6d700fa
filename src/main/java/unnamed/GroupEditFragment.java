/*
 * Edits a group's name, summary and avatar. The intent from newIntent carries the current values;
 * onInitData reads them and onViewCreated puts them into the inputs and the avatar view before
 * creating a GroupSavePresenter. The menu action saves the text fields. Tapping the avatar checks
 * permissions, opens the image picker and then the cropper, and the cropped image is uploaded
 * through the presenter. Both save callbacks dismiss the progress dialog and, on success, put the
 * new values into the result intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.dalsaza.share.module.util.FragmentActivity;
import com.dalsaza.share.ui.widget.image.ShareImageView;

import java.util.List;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.dalsaza.share.module.groupmanage.GroupManageActivity;

public class GroupEditFragment extends BaseFragment implements View.OnClickListener, GroupSaveContract.View2, EasyPermissions.PermissionCallbacks {

    ShareImageView avatarView;
    String name;
    String summary;
    String avatar;
    String gid;

    EditText nameInput;
    EditText summaryInput;

    GroupSaveContract.Presenter presenter;

    LoadingDialog progressDialog;

    /**
     * Stores the group fields under the same keys that onInitData reads and builds the hosting
     * intent through FragmentActivity.createIntent.
     */
    public static Intent newIntent(Context context, GroupInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("groupName", info.getGroupName());
        bundle.putString("groupSummary", info.getSummary());
        bundle.putString("groupAvatar", info.getRoundAvatar());
        bundle.putString("gid", info.getGroupId());
        return FragmentActivity.createIntent(context, GroupEditFragment.class, bundle, GroupManageActivity.class);
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(2131755651);
    }

    @Override
    protected int getMenuRes() {
        return 2131492875;
    }

    @Override
    public int getLayoutRes(){
        return 2131427462;
    }

    /**
     * Expects the arguments bundle to be present; Bundle.getString gives null for any key that was
     * not stored.
     */
    @Override
    protected void onInitData(Bundle bundle) {
        name = bundle.getString("groupName");
        summary = bundle.getString("groupSummary");
        avatar = bundle.getString("groupAvatar");
        gid = bundle.getString("gid");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        ImageRequestManagerBuilder builder = new ImageRequestManagerBuilder().fromSupportFragment(this);
        avatarView = (ShareImageView) findViewInContent(R.id.avatar);
        avatarView.setImageBuilder(builder);
        avatarView.setOnClickListener(this);

        nameInput = (EditText) findViewInContent(R.id.inputGroupName);
        summaryInput = (EditText) findViewInContent(R.id.inputGroupSummary);

        progressDialog = new LoadingDialog(getContext());

        avatarView.setUrl(avatar);
        nameInput.setText(name);
        summaryInput.setText(summary);

        presenter = new GroupSavePresenter(this);
    }

    /**
     * Every menu item starts the save, because no item id is checked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        tryLoadData();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                startPhotoPicker();
                break;
        }
    }

    /**
     * Sends the current text of both inputs with the group id. The progress dialog stays up until
     * onGroupSaved dismisses it.
     */
    private void tryLoadData(){
        String name = nameInput.getText().toString();
        String summary = summaryInput.getText().toString();
        progressDialog.show();
        presenter.saveGroup(name, summary, gid);
    }

    /**
     * Result code -1 is Activity.RESULT_OK, and the intent uses the same three keys as newIntent.
     */
    private void setResultAndFinish(String name, String summary, String avatar){
        Intent intent = new Intent();
        intent.putExtra("groupName", name);
        intent.putExtra("groupSummary", summary);
        intent.putExtra("groupAvatar", avatar);
        setResultWithIntent(-1, intent);
    }

    @Override
    public void onGroupSaved(String name, String summary, Throwable e) {
        progressDialog.dismiss();

        // On success the result keeps the avatar field, which may already hold an avatar saved
        // earlier on this screen, and then the host is closed.
        if (ErrorUtil.isErrorNull(e)) {
            ToastUtils.show(2131755432);
            setResultAndFinish(name, summary, avatar);
            finishHost();
        } else {
            ErrorUtil.showError(e);
        }
    }

    @Override
    public void onAvatarSaved(String avatar, Throwable e) {
        progressDialog.dismiss();

        // A new avatar updates the view and the result at once but leaves the screen open. The
        // result uses the name and summary fields read from the arguments, not the current inputs.
        if (ErrorUtil.isErrorNull(e)) {
            this.avatar = avatar;
            avatarView.setUrl(this.avatar);
            ToastUtils.show(2131755429);
            setResultAndFinish(name, summary, this.avatar);
        } else {
            ErrorUtil.showError(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the picker from openPhotoPicker and 2 is the cropper from cropAvatar.
        // Only the first picked image is cropped.
        if (requestCode == 1) {
            if (resultCode == -1) {
                List<Uri> uriList = Matisse.obtainResult(data);
                if (!EmptyUtils.isEmpty(uriList)) {
                    cropAvatar(uriList.get(0));
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == -1) {
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    progressDialog.show();
                    presenter.saveAvatar(resultUri.toString(), gid);
                }
            } else if (resultCode == 96) {
                Throwable cropError = UCrop.getError(data);
                if (cropError != null) {
                    ToastUtils.show(cropError.getMessage());
                }
            }
        }
    }

    private void cropAvatar(Uri uri){
        IntentUtils.buildCropRequest(uri).start(getContext(), this, 2);
    }

    /**
     * 请求授权
     */
    @AfterPermissionGranted(122)
    private void startPhotoPicker(){
        // Code 122 is used both here and in the annotation, so EasyPermissions calls this method
        // again once both permissions are granted, and the picker then opens.
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

        if(EasyPermissions.hasPermissions(getContext(), perms)){
            openPhotoPicker();
        }else{
            EasyPermissions.requestPermissions(this, getString(2131755591), 2131755086, 2131755085, 122, perms);
        }
    }

    /**
     * 打开图片选择
     */
    private void openPhotoPicker(){
        IntentUtils.configureImagePicker(Matisse.from(this)).forResult(1);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsDenied:" + requestCode + ":" + perms.size());
        // A denial only shows a warning, and the picker is not opened.
        ToastUtils.showWarning(2131755591);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding the result lets EasyPermissions dispatch the granted and denied callbacks and
        // rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
