package com.dalsaza.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.status.StatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;

import localserver.LocalServers;
import unnamed.AppSettings;
import unnamed.ThemeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TimelineTest {

    @Test
    public void signedInStartShowsTheHomeTimelineFromTheServer() throws Exception {
        LocalServers.start();
        AppSettings.setBoolean("auto_night_mode", false);
        AppSettings.setThemeName(AppSettings.getNightTheme());
        Activity end = Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        assertTrue(end instanceof StatusActivity);
        View root = end.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        String texts = Start.visibleTexts(root, new ArrayList<String>()).toString();
        assertTrue(texts, texts.contains("Coffee first, then code.") && texts.matches("(?s).*\\S from local client.*"));
        // A row sits on the theme's background, not on a fill of its own.
        int row = ((ColorDrawable) root.findViewById(R.id.contentItemLayout).getBackground().getCurrent()).getColor();
        assertEquals(ThemeManager.getInstance().getBackgroundColor(), row);
    }
}
