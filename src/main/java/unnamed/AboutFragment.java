/*
 * Builds the about screen from a preference resource and handles each preference tap by comparing
 * the preference's title with string resources. Taps can open store and update pages, start a
 * donation flow that copies an account and offers two payment apps, or reach a hidden developer
 * entry. That entry needs three taps. An official account then opens developer options directly.
 * Anyone else is asked for a password, which is checked first against a local value and then
 * against a value fetched by a remote key-value query. The pending query's subscription is kept in
 * a field and disposed in onDestroy.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import com.dalsaza.share.module.test.DeveloperOptionsActivity;
import com.dalsaza.share.module.util.FragmentActivity;
import com.dalsaza.share.module.util.image.GalleryActivity;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AboutFragment extends PreferenceListFragment {
    /**
     * Decoded once for each fragment instance. A typed password equal to it opens developer
     * options without any network call.
     */
    private final String developerPassword = StringCodec.decode("gggggg");
    /**
     * Built on the first donate tap and reused for later taps, so its button listeners are
     * attached only once.
     */
    private Dialog payDialog;
    private Dialog developerDialog;
    /**
     * Assigned by the developer dialog's show listener, so it stays null until that dialog is
     * first shown. verifyDeveloperPassword does nothing while it is null.
     */
    private EditText passwordInput;
    /**
     * Counts taps on the developer entry for the fragment's whole life and is never reset. The
     * third tap and every tap after it open the dialog.
     */
    private int clickCount = 0;
    /**
     * Holds the subscription of the latest remote password lookup. A new lookup overwrites it, and
     * onDestroy disposes only the one held here.
     */
    private Disposable disposable;
    private UpdatePresenterImpl task;

    @Override
    public String getTitle2() {
        return ResourceUtils.getString(R.string.title_activity_about);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_about);
        // The summary is a fixed string set in code, not a value read from the installed package.
        Preference p = findPreference("version_code");
        p.setSummary("Android 2.9.8.5");
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Branches match on the preference title, not its key. Each title in pref_about must equal
        // the string resource tested here, or the tap gets only the default handling below.
        String key = preference.getTitle().toString();
        if (key.equals(getString(R.string.title_feedback))) {
            IntentUtils.openAppInMarket();
        } else if (key.equals(getString(R.string.title_check_for_update))) {
            checkForUpdate();
        } else if (key.equals(getString(R.string.title_developer))) {
            clickCount++;
            // The dialog appears from the third tap on. Earlier taps only increase the count.
            if (clickCount >= 3) {
                showDeveloperDialog();
            }
        } else if (key.equals(getString(R.string.title_expand))) {
            getActivity().startActivity(FragmentActivity.createIntent(getActivity(), (ExpandListFragment.class)));
        } else if (key.equals(getString(R.string.title_donate))) {
            // The account is copied before the dialog opens because the dialog text tells the user
            // it is already on the clipboard.
            ClipboardUtils.copyWithToast("donation.account@mail.example");
            showAlipayDialog();
        } else if (key.equals(getString(R.string.title_personal_homepage))) {
            WeiboUrls.openPersonalHomepage(getActivity());
        }
        // Runs for every tap, matched or not, so the default preference handling still applies.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the task and disposing the lookup stop a late network reply from calling back
        // into a destroyed fragment.
        if (task != null) {
            task.detach();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void showAlipayDialog() {
        // Null only before the first call. After that the same dialog object is shown again.
        if (payDialog == null) {
            payDialog = DialogUtils.createThemedBuilder(getActivity())
                    .setContentText("支付宝账号donation.account@mail.example已复制到粘贴板，进入支付宝可直接粘贴完成捐赠，感谢您的支持！")
                    .setNegativeButton(null)
                    .setNeutralButton("使用微信捐赠", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showWechatDonateDialog();
                        }
                    })
                    .setPositiveButton("打开支付宝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the payment app through a deep link URI. The helper is also
                            // given the activity and a toast resource to use with the launch
                            // attempt.
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode=https://qr.alipay.com/PAYMENT_CODE_PLACEHOLDER"));
                            IntentUtils.startActivityWithToast((Context) getActivity(), intent, R.string.toast_alipay_not_install);
                        }
                    }).build();
        }
        DialogUtils.showDialogSafely(payDialog);
    }

    private void showWechatDonateDialog() {
        // Unlike payDialog, this dialog is built anew on each call and is not kept.
        DialogUtils.createThemedBuilder(getActivity())
                .setContentText("请保存我的收款二维码到手机，使用微信的扫一扫再从相册中选取二维码进行捐赠，感谢您的支持！")
                .setNegativeButton(null)
                .setPositiveButton("保存二维码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the QR image in the gallery viewer, where the user can save it.
                        // The same URL is passed for both image fields.
                        GalleryActivity.showImage(getActivity(), new ImageInfo("https://images.example/donate_qr.jpg",
                                "https://images.example/donate_qr.jpg"));
                    }
                })
                .show();
    }

    private void checkForUpdate() {
        // With the flag off, which is also the case when it was never set, the store web page
        // opens at once. With the flag on, a dialog offers either that web page (negative button)
        // or the market app (positive button).
        if (!AppPrefs.getBoolean("billing_service_enable", false)) {
            IntentUtils.openUrl(getActivity(), "https://www.coolapk.com/apk/com.example.share");
        } else {
            DialogUtils.createThemedBuilder(getActivity())
                    .setTitle(R.string.title_is_go_to_start_check_update)
                    .setContentText("是否前往Google Play检查更新？")
                    .setNegativeButton("外链检查更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IntentUtils.openUrl(getActivity(), "https://www.coolapk.com/apk/com.example.share");
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IntentUtils.openAppInMarket();
                        }
                    }).show();
        }
    }

    private void showDeveloperDialog() {
        // An official account skips the password dialog entirely.
        if (AccountManager.isOfficialAccount()) {
            openDeveloperOptions();
            return;
        }
        if (developerDialog == null) {
            developerDialog = DialogUtils.createThemedBuilder(getActivity())
                    .setTitle(R.string.title_developer)
                    .setNegativeButton(R.string.button_cancel, null)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            verifyDeveloperPassword();
                        }
                    })
                    .setContentLayout(R.layout.dialog_developer_password_input).build();
            // The EditText is part of the dialog's content layout, so it is looked up once the
            // dialog is showing. Each later show of the reused dialog assigns the field again.
            developerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    passwordInput = (EditText) developerDialog.findViewById(R.id.edit_password);
                }
            });
        }
        DialogUtils.showDialogSafely(developerDialog);
    }

    /**
     * The typed text is captured in a final local. The asynchronous callback therefore compares
     * against the text present when OK was tapped, even if the field changes afterwards.
     */
    private void verifyDeveloperPassword() {
        if (passwordInput != null) {
            final String password = passwordInput.getText().toString();
            if (developerPassword.equals(password)) {
                openDeveloperOptions();
            } else {
                // The remote value is queried only after a local mismatch. The request runs on the
                // io scheduler, and its callbacks run on the main thread.
                ApiClients.getSdkService().queryKeyValue("{\"key\":\"developerOrder\"}")
                        .subscribeOn(RxSchedulers.io())
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new Observer() {

                            @Override
                            public void onNext(Object value) {
                                verifyResponse((SearchResponse) value);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                disposable = d;
                            }

                            public void verifyResponse(SearchResponse value) {
                                // A null remote value or any mismatch shows an error toast instead
                                // of opening developer options.
                                String firstValue = value.getFirstValue();
                                if (firstValue != null && firstValue.equals(password)) {
                                    openDeveloperOptions();
                                } else {
                                    ToastUtils.show(R.string.toast_operation_error);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Request failures are shown through ErrorUtil and open nothing.
                                ErrorUtil.showError(e);
                            }

                            @Override
                            public void onComplete() {
                            }

                        });
            }
        }
    }

    private void openDeveloperOptions() {
        startActivity(new Intent(getActivity(), DeveloperOptionsActivity.class));
    }
}
