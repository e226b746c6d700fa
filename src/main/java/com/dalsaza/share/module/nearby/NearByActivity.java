/*
 * Shows nearby content for a place as two tabs, and both tab fragments receive the same PoiInfo.
 * The place comes from the launching intent when one was given. Otherwise the activity checks
 * location permissions, starts a location request, and on the first successful fix builds a
 * PoiInfo from its coordinates and sets up the tabs. Until then the tab strip and pager stay
 * hidden. Scrolling the app bar switches the tab strip and toolbar between raised and flat
 * elevation, and the location client is stopped when the activity is destroyed.
 */
package com.dalsaza.share.module.nearby;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.common.CommonTabLayout;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import unnamed.KeywordSearchFragment;
import android.support.design.widget.TabLayout;
import unnamed.LocationClient;
import unnamed.LocationHelper;
import unnamed.LocationListener;
import unnamed.LocationResult;
import unnamed.Logger;
import unnamed.BaseFragmentPagerAdapter;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;
import unnamed.PoiInfo;
import unnamed.ProfileFragment;
import unnamed.PullRefreshListFragment;
import unnamed.ResourceUtils;
import unnamed.ToastUtils;
import android.support.v4.view.ViewPager;

public class NearByActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, EasyPermissions.PermissionCallbacks{

    private View headerView;
    private TextView addressView;
    private AppBarLayout appBarLayout;
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Last elevation state applied. It starts false to match the flat toolbar set in onCreate, so
     * only real changes get applied.
     */
    private boolean elevated;
    /**
     * Pixel sizes read from dimension resources in onCreate and used by onOffsetChanged for the
     * tab strip.
     */
    private int elevatedElevation;
    private int flatElevation;
    /**
     * Place the tabs are built for. It is null until it arrives from the intent or from a location
     * fix.
     */
    private PoiInfo address;
    private NearByPagerAdapter pagerAdapter;
    LocationClient locationClient;
    /**
     * Kept so onDestroy can stop updates for the same listener instance that was registered.
     */
    private LocationListener locationListener;

    /**
     * Passing a null address makes the activity locate the device itself instead.
     */
    public static void start(Context context, PoiInfo address) {
        Intent intent = new Intent(context, NearByActivity.class);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Read into the field that onCreate checks to choose between showing the given place
            // and locating the device.
            address = intent.getParcelableExtra("address");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        getToolBar().setElevation(false);
        elevatedElevation = ResourceUtils.getDimensionPixelSize(2131165510);
        flatElevation = ResourceUtils.getDimensionPixelSize(2131165534);

        headerView = findViewById(R.id.id_headview);
        addressView = findViewById(R.id.id_address);
        appBarLayout = findViewById(R.id.id_appbarlayout);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);

        // Hidden until setupTabs runs, because the pager's fragments need an address to be created
        // with.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        appBarLayout.addOnOffsetChangedListener(this);

        if (address != null) {
            addressView.setText(address.getAddress());
            setupTabs(address);
        } else {
            addressView.setText(R.string.nearby_my_address);
            // Permissions are checked first, and the location request itself starts only once they
            // are held.
            startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the address came from the intent or permissions were never granted, since only
        // requestLocation assigns it.
        if (locationClient != null) {
            locationClient.stopLocation(locationListener);
        }
        super.onDestroy();
    }

    private void onTabPageSelected(int position) {
        // Looks up the page already created for this position, and does nothing when the adapter
        // returns null for it.
        PullRefreshListFragment fragment = (PullRefreshListFragment) pagerAdapter.getFragment(position);
        if (fragment != null) {
            fragment.onToolbarCreated((Toolbar) null);
        }
    }

    private void requestLocation() {
        // The listener is stored in its field and passed to the client in one expression, so
        // onDestroy can later stop exactly this listener.
        locationClient = LocationHelper.createClient(this, locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(LocationResult location) {
                // An error code of 0 counts as a successful fix, and any other code or a null
                // result is treated as failure.
                if (location != null && location.getErrorCode() == 0) {
                    // Updates are stopped before the tabs are built, so later fixes do not call
                    // setupTabs again and replace the adapter.
                    locationClient.stopLocation(this);
                    address = new PoiInfo();
                    // Only the coordinates are kept, narrowed from double to float. The readable
                    // address is shown in the header but not stored in the PoiInfo.
                    address.setLongitude((float) location.getLongitude());
                    address.setLatitude((float) location.getLatitude());
                    addressView.setText(location.getAddressText());
                    setupTabs(address);
                    Logger.logInfo("定位成功 : %s", location);
                } else {
                    // The listener is not stopped on failure, and the header just shows the
                    // failure text.
                    addressView.setText(R.string.nearby_location_failed);
                    Logger.logInfo("定位失败");
                    if (location != null) {
                        Logger.logInfo("错误信息 : %s", location);
                    }
                }
            }
        });
    }

    private void setupTabs(final PoiInfo address) {
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

        // A new adapter is created and kept in the field so onTabPageSelected can reach its
        // fragments.
        viewPager.setAdapter(pagerAdapter = new NearByPagerAdapter(getSupportFragmentManager(), address));
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate either page.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        // Only selection is handled, and reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab loadingText) {
                onTabPageSelected(loadingText.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab loadingText) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab loadingText) {

            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_nearby;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }

    /**
     * Fixed two-page adapter: position 0 is a keyword search page and every other position is a
     * profile page, both built with the same address.
     */
    static class NearByPagerAdapter extends BaseFragmentPagerAdapter {

        PoiInfo address;

        public NearByPagerAdapter(FragmentManager fm, PoiInfo address) {
            super(fm);
            this.address = address;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        public BaseFragment createFragment(int position) {
            return (position == 0) ? KeywordSearchFragment.newInstance(address) : ProfileFragment.newInstance(address);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, which stay stable because the page count and order never
            // change.
            return position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ResourceUtils.getString(position == 0 ? R.string.nearby_status : R.string.nearby_user);
        }
    }

    /**
     * Called as the app bar scrolls. The offset is 0 when fully expanded and becomes negative as
     * the bar collapses. For example, with a 300 px header, an offset of -120 leaves 180 visible
     * and stays raised, while -300 leaves 0 and goes flat.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Raised while the header is still at least partly visible
        boolean elevated = (verticalOffset + headerView.getHeight()) > 0;
        // Elevation is only reapplied when the state flips, not on every scroll step.
        if (elevated == this.elevated) {
            return;
        }
        this.elevated = elevated;
        if (this.elevated) {
            tabLayout.setElevation(elevatedElevation);
            getToolBar().setElevation(true);
        } else {
            tabLayout.setElevation(flatElevation);
            getToolBar().setElevation(false);
        }
    }

    /**
     * EasyPermissions calls this method again once all permissions for request code 122 are
     * granted, and the second pass then reaches onLocationPermitted.
     */
    @AfterPermissionGranted(122)
    private void startLocation() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            onLocationPermitted();
        } else {
            // May show a rationale with the given button texts before the system prompt, and
            // results come back through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, getString(R.string.nearby_location_not_permitted_permission), R.string.permission_ask_rationale, R.string.permission_ask_sure, 122, permissions);
        }
    }

    private void onLocationPermitted() {
        requestLocation();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsDenied:" + requestCode + ":" + perms.size());
        // No retry is made, so the header keeps the my-address text and no tabs appear.
        ToastUtils.show(R.string.nearby_location_not_permitted_permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions, which reports back through onPermissionsGranted
        // and onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
