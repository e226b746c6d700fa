/*
 * Shows privacy settings in which each item opens another screen when clicked. Three items open
 * only when WAUtils.isAd() is true and otherwise show an upgrade dialog labelled with the feature.
 * The status-history item exists only for official accounts.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.module.privacy.StatusHistoryActivity;
import com.dalsaza.share.module.util.FragmentActivity;

public class PrivacySettingFragment extends PreferenceListFragment implements Preference.OnPreferenceClickListener {

    @Override
    public String getTitle2() {
        return ResourceUtils.getString(R.string.setting_privacy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_privacy);
        Preference blockUserPreference = findPreference("blacklist");
        blockUserPreference.setOnPreferenceClickListener(this);

        Preference blockKeywordPreference = findPreference("black_content");
        blockKeywordPreference.setOnPreferenceClickListener(this);

        Preference blockStatusPreference = findPreference("block_status");
        blockStatusPreference.setOnPreferenceClickListener(this);

        Preference repostPreference = findPreference("repost_direct");
        repostPreference.setOnPreferenceClickListener(this);

        Preference statusHistoryPreference = findPreference("status_history");
        // For other accounts the item is removed from the screen, not just left without a
        // listener, so it never appears.
        if(AccountManager.isOfficialAccount()){
            statusHistoryPreference.setOnPreferenceClickListener(this);
        }else{
            getPreferenceScreen().removePreference(statusHistoryPreference);
        }
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // A preference without a key is reported as unhandled.
        if(key == null){
            return false;
        }

        switch (key){
            case "blacklist":
                // Opens FansListFragment inside the generic FragmentActivity host; block_status
                // does the same with CommentListFragment.
                startActivity(FragmentActivity.createIntent(getActivity(), FansListFragment.class));
                return true;

            case "black_content":
                // The string passed to showUpgradeDialog labels the locked feature in the dialog.
                if(WAUtils.isAd()){
                    KeywordFilterFragment.start(getActivity());
                }else{
                    StatusDialogs.showUpgradeDialog(getActivity(), "微博关键词屏蔽");
                }
                return true;

            case "block_status":
                startActivity(FragmentActivity.createIntent(getActivity(), CommentListFragment.class));
                return true;

            case "repost_direct":
                if(WAUtils.isAd()){
                    startActivity(FragmentActivity.createIntent(getActivity(), DraftListFragment.class));
                }else{
                    StatusDialogs.showUpgradeDialog(getActivity(), "自定义微博快转");
                }
                return true;

            case "status_history":
                if(WAUtils.isAd()){
                    startActivity(new Intent(getActivity(), StatusHistoryActivity.class));
                }else{
                    StatusDialogs.showUpgradeDialog(getActivity(), "微博浏览历史");
                }
                return true;
        }
        // Unknown keys return false, so the click is not consumed.
        return false;
    }
}
