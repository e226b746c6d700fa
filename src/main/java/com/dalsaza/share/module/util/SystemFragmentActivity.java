/*
 * Hosts a framework android.app.Fragment named by the "fragment_class" extra. loadFragment
 * instantiates the class before super.onCreate and gives it the whole extras bundle as arguments.
 * onCreate then places it into R.id.container_frame unless a restored fragment is already there.
 * Title and wrapper layout come from the fragment only when it implements TitledFragment.
 */
package com.dalsaza.share.module.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaza.share.R;

import unnamed.BaseActivity;

/**
 * fragment承载容器
 */
public class SystemFragmentActivity extends BaseActivity {

    protected Fragment fragment;

    /**
     * args are merged into the top-level extras, so an args key named "fragment_class" would
     * replace the class.
     */
    public static <T extends Fragment, A extends SystemFragmentActivity> Intent createIntent(Context context, Class<T> clazz, Bundle args, Class<A> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("fragment_class", clazz);
        if (args != null)
            intent.putExtras(args);
        return intent;
    }

    @Override
    protected boolean useWrapperLayout() {
        // A null fragment, or one that doesn't implement TitledFragment, gets no wrapper layout.
        if (fragment != null && fragment instanceof TitledFragment) {
            return ((TitledFragment) fragment).isBackHandled();
        }

        return false;
    }

    @Override
    protected CharSequence getTitleText() {
        if (fragment != null && fragment instanceof TitledFragment) {
            return ((TitledFragment) fragment).getTitle2();
        }

        return "";
    }

    protected void loadFragment() {
        if (fragment == null) {
            try {
                // Needs a public no-argument constructor. A missing class extra makes
                // getFragmentClass return null, the call throws, and fragment stays null, so
                // nothing is attached.
                fragment = getFragmentClass().newInstance();
                fragment.setArguments(getIntent().getExtras());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected Class<? extends Fragment> getFragmentClass() {
        try {
            return (Class<? extends Fragment>) getIntent().getSerializableExtra("fragment_class");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        loadFragment();

        super.onCreate(savedInstanceState);

        // A fragment already restored into the container is kept; only a fresh start or an empty
        // container gets the new instance.
        boolean attach = savedInstanceState == null || getFragmentManager().findFragmentById(R.id.container_frame) == null;
        FragmentManager fragmentManager = getFragmentManager();
        if (attach && fragment != null)
            fragmentManager.beginTransaction().replace(R.id.container_frame, fragment).commit();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_frame_layout;
    }

    /**
     * Implemented by hosted fragments to supply the toolbar title and the value that decides
     * whether the wrapper layout is used.
     */
    public interface TitledFragment {

        String getTitle2();

        boolean isBackHandled();
    }
}
