package com.dalsaza.share;

import android.content.Intent;

import com.dalsaza.share.module.other.GuidanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServers;
import localserver.push.PushGateway;
import unnamed.ChatParams;
import unnamed.DirectMessageList;
import unnamed.JsonUtils;
import unnamed.MessageRepository;
import unnamed.NetCoreManager;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NetCoreTest {

    @Test
    public void signedInAccountBindsTakesPushesAndLoadsChatsOverTheLongLink() throws Exception {
        LocalServers.start();
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        NetCoreManager.initOrRefresh();
        for (int i = 0; i < 100 && !PushGateway.isBound(1000000001L); i++) {
            Start.settle();
        }
        assertTrue(PushGateway.isBound(1000000001L));

        String id = PushGateway.push(1000000001L, "{\"type\":\"remind\"}");
        assertTrue(PushGateway.awaitAck(id, 10000));

        ChatParams chat = new ChatParams();
        chat.setToken("1000000002");
        final List<DirectMessageList> loaded = new ArrayList<>();
        new MessageRepository(chat).loadTimeline("0", false).subscribe(loaded::add, Throwable::printStackTrace);
        for (int i = 0; i < 50 && loaded.isEmpty(); i++) {
            Start.settle();
        }
        String messages = JsonUtils.toJson(loaded.get(0).getDirectMessages());
        assertTrue(messages, messages.contains("I will bring the map."));
    }
}
