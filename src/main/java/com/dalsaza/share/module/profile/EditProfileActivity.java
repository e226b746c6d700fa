/*
 * Lets the signed-in user edit a profile passed in as a ChatUser. It fills the form from that user
 * and sends nickname, description and gender, or a new avatar, to the presenter. Each successful
 * result is written back into AccountManager and into the activity result. The avatar path runs
 * through callbacks in order: a tap checks storage and camera permissions, the Matisse picker
 * returns under request code 1, the first picked image goes to UCrop under request code 2, and the
 * cropped Uri is uploaded. The loading dialog is shown before each presenter call and dismissed in
 * the matching callback.
 */
package com.dalsaza.share.module.profile;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.ui.widget.image.AvatarImageView;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.ChatUser;
import unnamed.IntentUtils;
import unnamed.ErrorUtil;
import unnamed.ImageRequestManagerBuilder;
import unnamed.JsonUtils;
import unnamed.ProfileEditContract;
import unnamed.ProfileEditPresenterImpl;
import unnamed.ShareItem;
import com.yalantis.ucrop.UCrop;
import unnamed.ThemeManager;
import unnamed.AccountManager;
import unnamed.EmptyUtils;
import unnamed.DialogUtils;
import unnamed.Logger;
import pub.devrel.easypermissions.AfterPermissionGranted;
import com.zhihu.matisse.Matisse;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.LoadingDialog;
import unnamed.ToastUtils;
import unnamed.User;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener, ProfileEditContract.ProfileEditView, EasyPermissions.PermissionCallbacks {
    ChatUser userInfo;
    AvatarImageView avatarView;
    TextView signView;
    TextView nickNameView;
    RadioButton maleButton;
    RadioButton femaleButton;

    LoadingDialog progressDialog;
    ImageRequestManagerBuilder imageBuilder;
    ProfileEditContract.ProfileEditPresenter presenter;
    /**
     * The user travels under the "userInfo" extra, the same key onHandleIntent reads and
     * setResultUser writes back.
     */
    public static Intent createIntent(Activity activity, ChatUser chatUser) {
        Intent intent = new Intent(activity, EditProfileActivity.class);
        intent.putExtra("userInfo", chatUser);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        userInfo = intent.getParcelableExtra("userInfo");
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a user there is nothing to edit, so the activity finishes before any view or the
        // presenter is set up; the return keeps the rest from running on a null user.
        if (userInfo == null) {
            finish();
            return;
        }

        imageBuilder = new ImageRequestManagerBuilder().fromActivity(this);

        avatarView = (AvatarImageView) findViewById(R.id.avatar);
        avatarView.setImageBuilder(imageBuilder);

        nickNameView = (TextView) findViewById(R.id.nick_name);
        nickNameView.setOnClickListener(this);

        signView = (TextView) findViewById(R.id.info);

        maleButton = (RadioButton) findViewById(R.id.male);
        femaleButton = (RadioButton) findViewById(R.id.female);

        avatarView.setOnClickListener(this);

        progressDialog = new LoadingDialog(this, getString(R.string.tip_wait), false, false);

        presenter = new ProfileEditPresenterImpl(this);
        bindUserInfo();
    }

    private void bindUserInfo() {
        avatarView.setUrl(userInfo.getAvatarUrl());
        nickNameView.setText(userInfo.getName());
        signView.setText(userInfo.getDescription());
        setGender(userInfo.isMale());
        setupAgreementLink();
    }

    private void setGender(boolean isMale) {
        if(isMale) {
            maleButton.setChecked(true);
        }else {
            femaleButton.setChecked(true);
        }
    }

    /**
     * Appends the agreement title to the view's existing text as one link spanning the whole
     * title. updateDrawState swaps default link styling for the theme link color plus underline.
     * LinkMovementMethod is what routes taps to the ClickableSpan.
     */
    private void setupAgreementLink(){
        TextView agreementTextView = (TextView)findViewById(R.id.agreement_link_text_view);
        final String agreementTitle = getString(R.string.profile_edit_agreement);
        final String url = getString(R.string.profile_edit_agreement_url);
        SpannableString spannableString = new SpannableString(agreementTitle);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(ThemeManager.getInstance().getLinkColor());
                textPaint.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                HttpDispatchActivity.open(EditProfileActivity.this, url);
            }
        };

        spannableString.setSpan(clickableSpan, 0, agreementTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTextView.append(spannableString);

        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * No item id is checked, so any selected menu item submits the form, and returning true keeps
     * the superclass from handling it. Gender is sent as "m" when the male button is checked,
     * otherwise "f".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String nickName = nickNameView.getText().toString();
        String info = signView.getText().toString();
        boolean isMale = maleButton.isChecked();
        Logger.logInfo("nickName : %s, sign : %s, isMale : %s", nickName, info, isMale);
        progressDialog.show();
        presenter.updateProfile(nickName, info, isMale ? "m" : "f");
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the nickname view and the avatar register this listener, so any click not on the
        // nickname starts the avatar flow. The nickname is not edited here; the dialog offers to
        // open a web page instead.
        if(v.getId() == R.id.nick_name) {
            DialogUtils.createThemedBuilder(this)
                    .setTitle(R.string.tip_hint)
                    .setContentText("更改微博名字需要登录网页版进行操作，是否前往？")
                    .setNegativeButton((DialogInterface.OnClickListener) null)
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HttpDispatchActivity.open(EditProfileActivity.this, "https://m.weibo.cn/setting/nick");
                        }
                    })
                    .show();
        } else {
            startPhotoPicker();
        }
    }

    @Override
    public void onProfileUpdated(String nickName, String info, String gender, Throwable e) {
        progressDialog.dismiss();
        ErrorUtil.showError(e);

        if (ErrorUtil.isErrorNull(e)) {
            ToastUtils.show(R.string.profile_edit_result_profile_setting);
            nickNameView.setText(nickName);
            signView.setText(info);
            setGender("m".equals(gender));

            ShareItem shareItem = AccountManager.getCurrentUser();
            shareItem.setUserId(nickName);
            shareItem.setStatus(info);
            shareItem.setAvatar(gender);

            User jsonObject = shareItem.parseJson();
            jsonObject.setName(nickName);
            jsonObject.setDescription(info);
            jsonObject.setGender(gender);
            shareItem.setJson(JsonUtils.toJson(jsonObject));

            AccountManager.updateUser(shareItem, false);

            setResultUser(ChatUser.from(shareItem));
            finish();
        }
    }

    @Override
    public void onAvatarUploaded(String picUrl, String originPicUrl, Throwable e) {
        progressDialog.dismiss();
        ErrorUtil.showError(e);

        if (ErrorUtil.isErrorNull(e)) {
            ToastUtils.show(R.string.profile_edit_result_avatar_upload);
            avatarView.setUrl(picUrl);

            ShareItem shareItem = AccountManager.getCurrentUser();
            shareItem.setUserName(originPicUrl);

            User json = shareItem.parseJson();
            json.setAvatarUrl(originPicUrl);
            shareItem.setJson(JsonUtils.toJson(json));
            AccountManager.updateUser(shareItem, false);

            setResultUser(ChatUser.from(shareItem));
        }
    }

    /**
     * Each call replaces any result set earlier.
     */
    private void setResultUser(ChatUser user){
        Intent data = new Intent();
        data.putExtra("userInfo", user);
        setResult(RESULT_OK, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the picker from openGallery: only the first picked Uri is cropped, and an
        // empty or cancelled pick does nothing.
        if(requestCode == 1) {
            if(resultCode == Activity.RESULT_OK) {
                List<Uri> result = Matisse.obtainResult(data);
                if(!EmptyUtils.isEmpty(result)) {
                    startCrop(result.get(0));
                }
            }
        } else if(requestCode == 2) {//crop
            if(resultCode == Activity.RESULT_OK) {
                Uri resultUri = UCrop.getOutput(data);
                if(resultUri != null) {
                    progressDialog.show();
                    presenter.uploadAvatar(resultUri.toString());
                }
            } else if(resultCode == 96) {
                Throwable cropError = UCrop.getError(data);
                if(cropError != null) {
                    ToastUtils.show(cropError.getMessage());
                }
            }
        }
    }

    private void startCrop(Uri uri){
        IntentUtils.buildCropRequest(uri).start(this, 2);
    }

    private static final int REQUEST_PERMISSION_CODE = 122;

    /**
     * EasyPermissions calls this again once every permission under REQUEST_PERMISSION_CODE is
     * granted, so the picker opens after the prompt without another tap.
     */
    @AfterPermissionGranted(value = REQUEST_PERMISSION_CODE)
    private void startPhotoPicker() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            openGallery();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required),
                    R.string.setting, R.string.cancel, REQUEST_PERMISSION_CODE, perms);
        }
    }

    private void openGallery(){
        IntentUtils.configureImagePicker(Matisse.from(this)).forResult(1);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsDenied:" + requestCode + ":" + perms.size());
        ToastUtils.showLong(R.string.permission_required);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers the granted and denied callbacks and the
        // annotated startPhotoPicker.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
	protected int getLayoutRes() {
		return R.layout.edit_profile_fragment;
	}

    @Override
    protected int getMenuRes() {
        return R.menu.edit_profile_menu;
    }

}
