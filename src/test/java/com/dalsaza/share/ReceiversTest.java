package com.dalsaza.share;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import com.dalsaza.share.module.base.BaseApplication;
import com.dalsaza.share.module.media.MediaPlayerService;
import com.dalsaza.share.module.other.GuidanceActivity;
import localserver.HttpDns;
import localserver.LocalServers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import unnamed.DnsResolver;
import unnamed.RemindManager;
import unnamed.Status;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Screen on/off and, with net_dns on (as in every test here), requests resolved through HTTP-DNS. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReceiversTest {
    private static final String VIDEO = "4900000000000002";
    private static final String HOST = "127.1";
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void netDnsOn() {
        LocalServers.start();
        // HTTP-DNS is used only in the time zones it serves. It takes a dotted quad and "localhost" as addresses and
        // asks nothing; "127.1" it asks for, and the system reads it as 127.0.0.1 without asking anyone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        for (String host : new String[] {"share.api.cn", "share.api.com"}) {
            System.setProperty(host, System.getProperty(host).replace("127.0.0.1", HOST));
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("net_dns", true).commit();
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        HttpDns.setSilent(false);
    }

    @Test
    public void withNetDnsOnRequestsResolveThroughHttpDns() throws Exception {
        Activity main = Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        assertTrue(HttpDns.ASKED.toString(), HttpDns.ASKED.contains(HOST));
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        List<String> texts = Start.visibleTexts(root, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Three pictures from the trail #Travel# @bob"));
    }

    @Test
    public void httpDnsIsLeftForTheSystemAfterThreeTimeoutsInARow() throws Exception {
        HttpDns.setSilent(true);
        DnsResolver resolver = new DnsResolver();
        int asked = HttpDns.ASKED.size();
        for (int i = 0; i < 3; i++) {
            assertTrue(resolver.lookup(HOST).get(0).isLoopbackAddress());
        }
        assertEquals(asked + 3, HttpDns.ASKED.size());
        assertTrue(resolver.lookup(HOST).get(0).isLoopbackAddress());
        assertEquals(asked + 3, HttpDns.ASKED.size());
    }

    @Test
    public void aNetworkChangeEmptiesTheHttpDnsCache() throws Exception {
        DnsResolver resolver = new DnsResolver();
        int asked = HttpDns.ASKED.size();
        resolver.lookup(HOST);
        resolver.lookup(HOST);
        assertEquals(asked + 1, HttpDns.ASKED.size());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Start.settle();
        assertEquals("127.0.0.1", resolver.lookup(HOST).get(0).getHostAddress());
        assertEquals(asked + 2, HttpDns.ASKED.size());
    }

    @Test
    public void screenOffPausesTheFloatingVideoAndScreenOnRefreshesNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = Start.run(new Intent(app, GuidanceActivity.class), "alice:alice123");
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        MediaPlayerService.play(main, VIDEO, new Status.VideoInfo());
        Robolectric.buildService(MediaPlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Start.settle();
        assertTrue(MediaPlayerService.isPlaying());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Start.settle();
        assertTrue(BaseApplication.getInstance().isScreenOff());
        assertFalse(MediaPlayerService.isPlaying());

        RemindManager.getInstance().refresh();
        Start.settle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Start.settle();
        assertFalse(BaseApplication.getInstance().isScreenOff());
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
