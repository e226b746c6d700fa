package com.dalsaza.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.statusdetail.StatusDetail2Activity;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import localserver.LocalServers;
import unnamed.TextLayoutView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StatusDetailTest {
    private static final String PHOTOS = "4900000000000003";
    @Test
    public void detailShowsTextAndCommentsAndLikingReachesTheServer() throws Exception {
        LocalServers.start();
        Activity main = Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        StatusDetailActivity.launchByStatusId(main, PHOTOS);
        Activity detail = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        assertTrue(detail instanceof StatusDetail2Activity);
        List<String> texts = collectTexts(detail.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Three pictures from the trail #Travel# @bob"));
        assertTrue(texts.toString(), texts.contains("On the north ridge."));
        assertEquals(false, serverStatus().get("liked").getAsBoolean());
        detail.findViewById(R.id.favoriteIcon).performClick();
        Start.settle();
        assertEquals(true, serverStatus().get("liked").getAsBoolean());
    }

    private static JsonObject serverStatus() throws Exception {
        URL url = new URL(System.getProperty("share.api.cn") + "statuses/show.json?access_token=tok-alice&id=" + PHOTOS);
        return new JsonParser().parse(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject();
    }
    private static List<String> collectTexts(View view, List<String> texts) {
        if (view.isShown() && view instanceof TextLayoutView && ((TextLayoutView) view).getLayout() != null) {
            texts.add(((TextLayoutView) view).getLayout().getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        return texts;
    }
}
