/*
 * Preference screen that themes its background, adjusts the inner ListView, sets the toolbar title
 * while resumed, and can listen to default SharedPreferences changes. Listening is opt-in through
 * shouldRegisterPrefs, and registration in onResume is matched by unregistration in onPause.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalsaza.share.module.util.SystemFragmentActivity;

public abstract class PreferenceListFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, SystemFragmentActivity.TitledFragment{

    private ListView listView;

    /** 返回该页面的ListView，在View创建时赋值 */
    protected ListView getPreferenceListView() {
        return listView;
    }

    /** 当View创建时调用,初始化相关View */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            // The background color is read from ThemeManager each time the view is created.
            v.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
        }

        if (hasListView() && v != null) {
            listView = (ListView) v.findViewById(android.R.id.list);
            if (listView != null) {
                listView.setVerticalScrollBarEnabled(false);
                setupListView(listView);
            }
        }

        return v;
    }

    private void setupListView(ListView listView) {
    }

    /** 恢复时调用，注册偏好变化时的监听器 */
    @Override
    public void onResume() {
        super.onResume();

        // Only a BaseActivity host gets the title; other hosts are left alone.
        if(getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).setToolbarTitle(getTitle2());
        }

        // shouldRegisterPrefs must give the same answer here and in onPause, or the listener stays
        // registered after the fragment pauses.
        if (shouldRegisterPrefs()) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        }
    }

    /** 暂停时调用，注销偏好变化时的监听器 */
    @Override
    public void onPause() {
        super.onPause();
        if (shouldRegisterPrefs()) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public abstract String getTitle2();

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {}

    /**
     * Off by default, so onSharedPreferenceChanged is not called unless a subclass returns true.
     */
    protected boolean shouldRegisterPrefs() {
        return false;
    }

    public boolean hasListView(){
        return true;
    }

    @Override
    public boolean isBackHandled() {
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
