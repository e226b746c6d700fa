package com.dalsaza.share;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.sso.ThirdPartyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServers;
import localserver.push.PushGateway;
import unnamed.AccountManager;
import unnamed.ChatParams;
import unnamed.DirectMessageList;
import unnamed.JsonUtils;
import unnamed.MessageRepository;
import unnamed.NetCoreManager;
import unnamed.RemindManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NetCoreTest {

    @Test
    public void signedInAccountBindsBeatsTakesPushesAndLoadsChatsOverTheLongLink() throws Exception {
        LocalServers.start();
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        NetCoreManager.initOrRefresh();
        for (int i = 0; i < 100 && !PushGateway.isBound(1000000001L); i++) {
            Start.settle();
        }
        assertTrue(PushGateway.isBound(1000000001L));

        // the heartbeat after the bind is answered, and the next one is due 270 s later on the alarm's clock
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        for (int i = 0; i < 20 && alarms.peekNextScheduledAlarm() == null; i++) {
            Start.settle();
        }
        assertEquals(1, PushGateway.heartbeats(1000000001L));
        ShadowAlarmManager.ScheduledAlarm heartbeat = alarms.peekNextScheduledAlarm();
        assertTrue(heartbeat.getTriggerAtMs() <= SystemClock.elapsedRealtime() + 270000);
        alarms.fireAlarm(heartbeat);
        for (int i = 0; i < 20 && PushGateway.heartbeats(1000000001L) < 2; i++) {
            Start.settle();
        }
        assertEquals(2, PushGateway.heartbeats(1000000001L));

        // a push reaches the app's listener, which fetches the unread counts of the local server again
        RemindManager.getInstance().clearAllNotifications();
        String id = PushGateway.push(1000000001L, "{\"type\":\"remind\"}");
        assertTrue(PushGateway.awaitAck(id, 10000));
        for (int i = 0; i < 5 && RemindManager.getInstance().getUnreadCounts().getDmCount() == 0; i++) {
            Start.settle();
        }
        assertEquals(2, RemindManager.getInstance().getUnreadCounts().getDmCount());

        ChatParams chat = new ChatParams();
        chat.setToken("1000000002");
        final List<DirectMessageList> loaded = new ArrayList<>();
        new MessageRepository(chat).loadTimeline("0", false).subscribe(loaded::add, Throwable::printStackTrace);
        for (int i = 0; i < 50 && loaded.isEmpty(); i++) {
            Start.settle();
        }
        String messages = JsonUtils.toJson(loaded.get(0).getDirectMessages());
        assertTrue(messages, messages.contains("I will bring the map."));

        // a second account signed in moves the long link to it
        Start.run(ThirdPartyLoginActivity.createShareIntent(RuntimeEnvironment.getApplication(), false), "bob:bob123");
        for (int i = 0; i < 20 && !PushGateway.isBound(1000000002L); i++) {
            Start.settle();
        }
        assertEquals("1000000002", AccountManager.getCurrentUid());
        assertEquals(AccountManager.getCurrentUser().getContent(), PushGateway.boundToken(1000000002L));
    }
}
