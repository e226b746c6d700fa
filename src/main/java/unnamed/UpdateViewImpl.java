/*
 * Turns update-check results into UI. A result with a URL gets an update dialog; a manual check
 * with no update or with an error gets a toast; an automatic check with no update or an error goes
 * to the startup dialogs. The startup path shows the user guide on first run, or else the release
 * notes once after the stored version code falls below 467, with AppPrefs values recording what
 * was shown. Each dialog is shown on BaseActivity.getCurrentActivity() and skipped when there is
 * none.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalsaza.share.module.setting.SettingChildActivity;
import com.dalsaza.share.module.util.FragmentActivity;
import com.dalsaza.share.module.util.SystemFragmentActivity;

public class UpdateViewImpl implements UpdateContract.UpdateView {

    @Override
    public void onCheckStart() {
    }

    @Override
    public void onCheckUpdateComplete(final UpdateInfo info, boolean check) {
        Logger.logInfo("onCheckUpdateComplete invoke");
        // A non-null URL marks an available update. Otherwise manual checks get a toast and
        // automatic ones go on to the startup dialogs.
        if (info.getUrl() != null) {
            final BaseActivity activity = BaseActivity.getCurrentActivity();
            if (activity == null) {
                return;
            }
            showUpdateDialog(activity, info);
        } else if (check) {
            ToastUtils.show(R.string.main_no_update);
        } else {
            showStartupDialog();
        }
    }

    private void showStartupDialog() {
        // The flag is cleared before the guide is scheduled, so the guide is attempted at most
        // once, even if no activity exists when its delay ends.
        if (AppPrefs.getBoolean("showUserGuide1.0", true)) {
            AppPrefs.putBoolean("showUserGuide1.0", false);
            showUserGuideDialog();
        } else {
            // The release notes show once per version code. A stored 0 is below 467, so 467 is
            // saved and the dialog shown; on later starts 467 < 467 is false. The first-run branch
            // stores no code, so the notes appear on the next start after the guide.
            int code = AppPrefs.getInt("versionCode", 0);
            int currentCode = 467;
            Logger.logInfo("local code : %s, current code : %s", code, currentCode);
            if (code < currentCode) {
                AppPrefs.putInt("versionCode", currentCode);
                showUpgradeDialog();
            }
        }
    }

    @Override
    public void onCheckError(int errType, boolean check) {
        // Failed automatic checks still go through the startup dialogs, so the first-run and
        // upgrade dialogs do not depend on the network.
        if (check) {
            ToastUtils.show(ErrorUtil.getErrorMessage(errType));
        } else {
            showStartupDialog();
        }
    }

    private void showUpdateDialog(final Activity activity, final UpdateInfo bean) {
        // The positive label depends on billing_service_enable, but either label opens the app in
        // the market.
        String button1 = AppPrefs.getBoolean("billing_service_enable", false) ? "前往Google Play" : ResourceUtils.getString(R.string.detail);
        // Without a server description, the text is built from R.string.main_update with a fixed
        // version string and the offered version name.
        String desc = bean.getDesc() != null ? bean.getDesc() : ResourceUtils.formatString(R.string.main_update, "2.9.8.5", bean.getVersionName());
        DialogUtils.createThemedBuilder(activity).setCancelable(true).setTitleText(activity.getString(R.string.main_update_tile, bean.getVersionName())).setContentText(desc)
                .setPositiveButton(button1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IntentUtils.openAppInMarket();
                            }
                        }).setNeutralButton(R.string.main_download,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (bean.getUrl() == null) return;
                        IntentUtils.openUriOrToast(Uri.parse(bean.getUrl()), R.string.no_browser);
                    }
                }).setNegativeButton(R.string.ignore_version,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the offered version under ignore_version in AppPrefs.
                        AppPrefs.putString("ignore_version", bean.getVersion());
                    }
                }).setCancelable(false).show();
    }

    private void showUserGuideDialog() {
        // The guide is posted to the main handler with a delay of 1000 * 60 * 2 = 120000 ms, and
        // the activity is looked up only when the runnable runs.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = BaseActivity.getCurrentActivity();
                if (activity == null) {
                    return;
                }

                DialogUtils.createThemedBuilder(activity).setCancelable(false).setTitle(R.string.user_guide_title)
                        .setContent(R.string.user_guide_context)
                        .setPositiveButton(activity.getString(R.string.user_guide_go),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Its button opens ExpandListFragment, the expandable help
                                        // list loaded from R.raw.help_data.
                                        Intent intent = FragmentActivity.createIntent(activity, ExpandListFragment.class);
                                        activity.startActivity(intent);
                                    }
                                }).setNeutralButton(R.string.main_know,
                        null).setCancelable(false).show();
            }
        }, 1000 * 60 * 2);
    }

    private void showUpgradeDialog() {
        final Activity activity = BaseActivity.getCurrentActivity();
        if (activity == null) {
            return;
        }

        // Fixed release-notes text for this version, passed through NumberUtils.formatText before
        // it is shown.
        String content = "新增 私信-群信息设置；\n新增 超话列表增加已签标识；\n新增 侧栏-更多-熊猫守护者入口；\n新增 长按图片-作为表情发送微信；\n新增 个人/话题主页支持创建桌面快捷方式；\n新增 设置-阅读习惯-关闭热门微博评论预览；\n修复 超话帖子顺序排序问题；\n修复 一些可能会引起崩溃的bug；\n修复 无法分享图片到私信的bug；\n修复 附近的微博无法查看的bug；\n修复 自动切换日夜间主题可能会显示不正常的bug；\n修复 切换透明主题时微博位置会跳转不正确的bug；";
        DialogUtils.createThemedBuilder(activity).setCancelable(false).setTitleText("此版本更新内容").setContentText(NumberUtils.formatText(content))
                .setNeutralButton("支持一下",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The neutral button opens SettingFragment inside
                                // SettingChildActivity.
                                Intent intent = SystemFragmentActivity.createIntent(activity,
                                        SettingFragment.class, null, SettingChildActivity.class);
                                activity.startActivity(intent);
                            }
                        }).setPositiveButton(2131755086,
                null).setCancelable(false).show();
    }

    /**
     * This does nothing, so presenters that register here get no destroy callback from this view.
     */
    @Override
    public void addDestroyListener(Detachable presenter) {
    }
}
