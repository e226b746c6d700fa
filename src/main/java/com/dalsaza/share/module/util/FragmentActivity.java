/*
 * Hosts one support Fragment whose class arrives in the intent as the "fragment_class" extra.
 * createIntent packs that class and any arguments into the extras. onCreate builds the fragment
 * from them before the base setup runs and places it into R.id.container_frame. The title comes
 * from a "title" extra read in onHandleIntent, or otherwise from the fragment when it is a
 * BaseFragment.
 */
package com.dalsaza.share.module.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaza.share.R;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import android.support.v4.app.Fragment;

/**
 * fragment承载容器
 */
public class FragmentActivity extends BaseActivity {

    /**
     * Set once by createFragment. It stays null if the class extra is missing or cannot be
     * instantiated, and then nothing is attached.
     */
    protected Fragment fragment;
    private String title;

    public static <T extends Fragment> Intent createIntent(Context context, Class<T> clazz) {
        return createIntent(context, clazz, null);
    }

    public static <T extends Fragment> Intent createIntent(Context context, Class<T> clazz, Bundle args) {
        return createIntent(context, clazz, args, FragmentActivity.class);
    }

    /**
     * args are merged into the top-level extras beside "fragment_class", so an args key of that
     * name would overwrite the class. The whole extras bundle later becomes the fragment's
     * arguments.
     */
    public static <T extends Fragment, A extends FragmentActivity> Intent createIntent(Context context, Class<T> clazz, Bundle args, Class<A> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("fragment_class", clazz);
        if (args != null)
            intent.putExtras(args);
        return intent;
    }

    @Override
    protected boolean useWrapperLayout() {
        // An explicit title extra wins over whatever the fragment reports.
        if (title != null) return true;
        else if (fragment != null && fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).hasTitleString();
        }

        return false;
    }

    @Override
    protected CharSequence getTitleText() {
        if (title != null) return title;
        else if (fragment != null && fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).getTitleString();
        }

        return "";
    }

    protected void createFragment() {
        if (fragment == null) {
            try {
                // newInstance needs a public no-argument constructor. A null class from
                // getFragmentClass throws here and is caught like any other failure.
                fragment = (Fragment) getFragmentClass().newInstance();
                fragment.setArguments(getIntent().getExtras());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected Class<? extends BaseFragment> getFragmentClass() {
        try {
            // The cast only checks that the extra is a Class. A non-Class value throws and yields
            // null. A class that is no BaseFragment passes here and is checked only by the
            // Fragment cast in createFragment.
            return (Class<? extends BaseFragment>) getIntent().getSerializableExtra("fragment_class");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        if (intent.getExtras() != null) {
            title = intent.getStringExtra("title");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so any call the base setup makes to useWrapperLayout or
        // getTitleText already sees the fragment.
        createFragment();

        super.onCreate(savedInstanceState);

        // On a fresh start, or when a restored state has no fragment in the container, the new
        // fragment is attached. When the fragment manager already restored one there, that one is
        // kept and the instance built above is left unattached.
        boolean attach = savedInstanceState == null || getSupportFragmentManager().findFragmentById(R.id.container_frame) == null;
        if (attach && fragment != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, fragment).commit();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_frame_layout;
    }
}
