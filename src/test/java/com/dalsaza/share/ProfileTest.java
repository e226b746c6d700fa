package com.dalsaza.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import unnamed.TextLayoutView;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileTest {

    @Test
    public void bobsHomepageShowsHimAndFollowingChangesTheServer() throws Exception {
        localserver.LocalServers.start();
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        Intent bob = PersonalHomepageActivity.createIntent(RuntimeEnvironment.getApplication(), "1000000002", "bob");
        Activity page = Start.run(bob, "");
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertEquals("bob", text(page, R.id.phpi_title));
        assertTrue(statusTexts(root).contains("My first clip from the hills"));
        page.findViewById(R.id.btn_follow).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Start.settle();
        assertEquals("Follow", text(page, R.id.btn_follow));
        assertEquals("Fans 1", text(Start.run(bob, ""), R.id.tv_fans_count));
        page.findViewById(R.id.btn_follow).performClick();
        Start.settle();
        assertEquals("Mutual", text(page, R.id.btn_follow));
        assertEquals("Fans 2", text(Start.run(bob, ""), R.id.tv_fans_count));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String statusTexts(View view) {
        String out = view instanceof TextLayoutView ? ((TextLayoutView) view).getTextForAccessibility() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out += statusTexts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }
}
