/*
 * Base for tab pages that share one search keyword. The keyword comes from the arguments and is
 * pushed to the current tab once the view exists. It is pushed again to each tab the user swipes
 * to, and it is replaced whenever submitKeyword receives a non-empty value. Only tabs that are
 * added and implement KeywordReceiver receive it.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.support.v4.view.ViewPager;

/**
 * 带关键词的Tab
 */
public abstract class KeywordTabFragment extends TabFragment implements KeywordReceiver {

    private String keyword;//关键词

    public static Bundle createArguments(String keyword){
        Bundle bundle = new Bundle();
        bundle.putString("keywords", keyword);
        return bundle;
    }

    public String getKeyword(){
        return keyword;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        keyword = bundle.getString("keywords");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getTabLayout().applyThemeColors(true);
        getTabLayout().setElevation(true);

        if(!TextUtils.isEmpty(keyword)){
            submitKeyword(keyword,true);
        }

        // With fewer than four pages, the tab layout is set to tab mode 1.
        if(getViewPager().getAdapter().getCount() < 4) {
            getTabLayout().setTabMode(1);
        }

        getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Sending again on each page change lets a tab that missed the last submit catch
                // up. SearchResultFragment, for one, ignores a keyword equal to its last accepted
                // one.
                if(!TextUtils.isEmpty(keyword)) {
                    BaseFragment fragment = getFragment(pos);
                    if(fragment != null && fragment.isAdded() && fragment instanceof KeywordReceiver){
                        KeywordReceiver KeywordReceiver = (KeywordReceiver) fragment;
                        KeywordReceiver.submitKeyword(keyword,true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }
        });
    }

    @Override
    public void submitKeyword(String keyword, boolean force) {
        // An empty keyword only shows a toast and keeps the previous keyword.
        if (EmptyUtils.isEmpty(keyword)) {
            ToastUtils.showInfo(2131755284);
            return;
        }

        this.keyword = keyword;

        BaseFragment current = getCurrentFragment();
        // Only the current tab gets the keyword here; the other tabs get it when they are
        // selected.
        if (current != null && current.isAdded() && current instanceof KeywordReceiver) {
            KeywordReceiver eywordReceiver = (KeywordReceiver) current;
            eywordReceiver.submitKeyword(keyword, force);
        }
    }

    @Override
    protected int getOffscreenPageLimit() {
        return 3;
    }
}
