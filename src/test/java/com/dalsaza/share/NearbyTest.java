package com.dalsaza.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import com.dalsaza.share.module.nearby.NearByActivity;
import com.dalsaza.share.module.other.GuidanceActivity;
import localserver.LocalServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import java.util.ArrayList;
import java.util.List;
import unnamed.AccountManager;
import unnamed.AnalyticsUser;
import unnamed.PoiInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NearbyTest {
    private static final String NEAR_STATUS = "The whole valley in one picture";

    @Test
    public void openedWithAPlaceListsTheStatusesAndUsersNearIt() throws Exception {
        Activity main = signIn();
        PoiInfo place = new PoiInfo();
        place.setAddress("Lake cafe, Shore street 5");
        place.setLongitude(116.40f);
        place.setLatitude(39.90f);
        NearByActivity.start(main, place);
        Activity nearby = Start.run(shadowOf(main).getNextStartedActivity(), "");
        List<String> texts = texts(nearby);
        assertTrue(texts.toString(), texts.contains("Lake cafe, Shore street 5"));
        assertTrue(texts.toString(), texts.contains(NEAR_STATUS));
        assertFalse(texts.toString(), texts.contains("Hello everyone, new here.")); // dave's, far away
        ((TabLayout) nearby.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Start.settle();
        texts = texts(nearby);
        assertTrue(texts.toString(), texts.contains("Short videos from the hills.") && texts.contains("carol") && !texts.contains("dave"));
    }

    @Test
    public void openedWithoutAPlaceAsksForLocationAndListsWhatIsNearTheFix() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        Activity nearby = Start.run(new Intent(app, NearByActivity.class), "");
        ShadowActivity.PermissionsRequest request = shadowOf(nearby).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        nearby.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Start.settle();
        List<String> texts = texts(nearby);
        assertTrue(texts.toString(), texts.contains("39.90000, 116.40000"));
        assertTrue(texts.toString(), texts.contains(NEAR_STATUS));
    }

    @Test
    public void theStartTagsAnalyticsWithTheSignedInAccount() throws Exception {
        signIn();
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "");
        assertEquals(AccountManager.getCurrentScreenName(), AnalyticsUser.getToken());
        assertEquals("1000000001", AnalyticsUser.getUid());
    }

    private static Activity signIn() throws Exception {
        LocalServers.start();
        return Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
    }

    private static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return Start.visibleTexts(root, new ArrayList<String>());
    }
}
