package com.dalsaza.share;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yalantis.ucrop.UCrop;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.TextLayoutView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bobsHomepageShowsHimAndFollowingChangesTheServer() throws Exception {
        localserver.LocalServers.start();
        Activity main = Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        unnamed.AppSettings.setBoolean("auto_night_mode", false); // the day theme at any hour, as the counts' colour was chosen for it
        unnamed.ThemeManager.getInstance().setThemeName((android.support.v7.app.AppCompatActivity) main, "green");
        Intent bob = PersonalHomepageActivity.createIntent(RuntimeEnvironment.getApplication(), "1000000002", "bob");
        Activity page = Start.run(bob, "");
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertEquals("bob", text(page, R.id.phpi_title));
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        for (int id : new int[]{R.id.tv_following_count, R.id.tv_fans_count, R.id.btn_follow}) {
            TextView count = (TextView) page.findViewById(id);
            int[] at = new int[2];
            count.getLocationInWindow(at); // its padding shows the cover behind it
            double contrast = ColorUtils.calculateContrast(count.getCurrentTextColor(), shot.getPixel(at[0] + 1, at[1] + 1));
            assertTrue(count.getText() + " " + contrast, contrast >= 3);
        }
        assertTrue(statusTexts(root).contains("My first clip from the hills"));
        TextView album = find(root, TextView.class, R.id.album_title).get(0);
        assertEquals("All statuses", album.getText().toString());
        assertTrue(statusTexts(root).contains("Great shots!"));
        for (int i = 1; i < 4; i++) {
            ((View) album.getParent()).performClick();
            MaterialDialog types = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(4, types.getItems().size());
            View rows = types.getWindow().getDecorView();
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            rows.layout(0, 0, 480, rows.getMeasuredHeight());
            types.getRecyclerView().getChildAt(i).performClick();
            Start.settle();
            String shown = statusTexts(layout(page));
            assertTrue(album.getText() + shown, !shown.contains("Great shots!") && shown.contains("My first clip") == (i != 2)
                    && shown.contains("A quiet minute") == (i == 1));
        }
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

    @Test
    public void aStatusAuthorOpensTheHomepageWithInfoAndStatuses() throws Exception {
        Activity main = signIn();
        for (TextView name : find(layout(main), TextView.class, R.id.name_view)) {
            if (name.getText().toString().equals("bob")) {
                name.performClick();
                break;
            }
        }
        Activity page = Start.run(started(main), "");
        assertTrue(page instanceof PersonalHomepageActivity);
        assertEquals("Short videos from the hills.", text(page, R.id.tv_info_description));
        assertTrue(statusTexts(layout(page)).contains("My first clip from the hills"));
        shadowOf(page).clickMenuItem(R.id.menu_search);
        Activity search = Start.run(started(page), "");
        EditText input = ((com.dalsaza.share.ui.widget.SearchView) search.findViewById(R.id.searchView)).getSearchEditText();
        input.setText("clip");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Start.settle();
        assertTrue(statusTexts(layout(search)), statusTexts(layout(search)).contains("My first clip from the hills"));
        input.setText("no such words");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Start.settle();
        assertTrue(texts(search).toString(), texts(search).contains(search.getString(R.string.empty_page_text)));
    }

    @Test
    public void followersAndFansList() throws Exception {
        signIn();
        Activity bob = Start.run(PersonalHomepageActivity.createIntent(RuntimeEnvironment.getApplication(), "1000000002", "bob"), "");
        bob.findViewById(R.id.tv_fans_count).performClick();
        List<String> fans = texts(Start.run(started(bob), ""));
        assertTrue(fans.toString(), fans.contains("alice") && fans.contains("dave"));
        bob.findViewById(R.id.tv_following_count).performClick();
        List<String> following = texts(Start.run(started(bob), ""));
        assertTrue(following.toString(), following.contains("alice"));
        Activity me = Start.run(PersonalHomepageActivity.createIntent(RuntimeEnvironment.getApplication(), "1000000001", "alice"), "");
        me.findViewById(R.id.tv_following_count).performClick();
        Activity friends = Start.run(started(me), "");
        ((ViewPager) friends.findViewById(R.id.view_pager)).setCurrentItem(2);
        Start.settle();
        texts(friends);
        List<String> all = Start.visibleTexts(page(friends, 0), new ArrayList<String>());
        List<String> favorite = Start.visibleTexts(page(friends, 2), new ArrayList<String>());
        assertTrue(all + " " + favorite, all.contains("bob") && all.contains("carol") && favorite.contains("carol") && favorite.indexOf("carol") < favorite.indexOf("bob"));
    }

    @Test
    public void editingMyDescriptionAndAvatarUpdatesTheServer() throws Exception {
        signIn();
        Activity me = Start.run(PersonalHomepageActivity.createIntent(RuntimeEnvironment.getApplication(), "1000000001", "alice"), "");
        for (ViewPager tabs : find(layout(me), ViewPager.class)) {
            tabs.setCurrentItem(tabs.getAdapter().getCount() == 3 ? 2 : tabs.getCurrentItem());
        }
        Start.settle();
        List<RecyclerView> lists = find(layout(me), RecyclerView.class);
        assertEquals(3, lists.get(lists.size() - 1).getAdapter().getItemCount());
        View photo = lists.get(lists.size() - 1).getChildAt(0); // a column of the grid
        assertEquals(photo.getWidth() + "x" + photo.getWidth(), photo.findViewById(R.id.image).getWidth() + "x" + photo.findViewById(R.id.image).getHeight());
        String avatar = server("users/show.json?uid=1000000001").get("avatar_large").getAsString();
        shadowOf(me).clickMenuItem(R.id.menu_edit);
        Activity edit = Start.run(started(me), "");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).callOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture)));
        Start.settle();
        assertNotEquals(avatar, server("users/show.json?uid=1000000001").get("avatar_large").getAsString());
        ((TextView) edit.findViewById(R.id.info)).setText("Walks, photos and maps.");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        Start.settle();
        JsonObject saved = server("users/show.json?uid=1000000001");
        assertEquals("Walks, photos and maps.", saved.get("description").getAsString());
        assertTrue(edit.isFinishing());
        // the stored account keeps each value where its readers look: the description, and the location untouched
        unnamed.ShareItem account = unnamed.AccountManager.reloadCurrentUser();
        assertEquals(saved.get("description").getAsString(), account.getStatus());
        assertEquals(saved.get("location").getAsString(), account.getLocation());
    }

    @Test
    public void aGroupIsCreatedRenamedGivenAUserAndDeleted() throws Exception {
        signIn();
        Activity bob = Start.run(PersonalHomepageActivity.createIntent(RuntimeEnvironment.getApplication(), "1000000002", "bob"), "");
        shadowOf(bob).clickMenuItem(R.id.menu_homepage_group);
        Start.settle();
        Start.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Activity manage = Start.run(started(bob), "");
        assertEquals(manage.getString(R.string.group_manage), Start.title(manage));
        Start.settle();
        shadowOf(manage).clickMenuItem(R.id.add);
        editDialog("Hikers");
        assertNotNull(group("groups.json?", "Hikers"));
        for (View title : find(layout(manage), TextView.class, R.id.title)) {
            if ("Friends".equals(((TextView) title).getText().toString())) {
                ((View) title.getParent()).performClick();
            }
        }
        List<String> members = texts(Start.run(started(manage), ""));
        assertTrue(members.toString(), members.contains("bob") && members.contains("carol"));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(manage);
        List<View> rows = find(layout(manage), View.class, R.id.edit);
        android.widget.ImageView pen = (android.widget.ImageView) rows.get(rows.size() - 1), bin = ((View) pen.getParent()).findViewById(R.id.delete);
        assertTrue(pen.isShown() && bin.isShown() && pen.getDrawable() != null && bin.getDrawable() != null && pen.getDrawable().getConstantState() != bin.getDrawable().getConstantState());
        ((View) rows.get(rows.size() - 1).getParent()).performLongClick();
        Intent edit = started(manage);
        Activity editor = Start.run(edit, "");
        assertEquals(editor.getString(R.string.title_edit_group), Start.title(editor));
        ((EditText) editor.findViewById(R.id.inputGroupName)).setText("Hill walkers");
        ((EditText) editor.findViewById(R.id.inputGroupSummary)).setText("Weekend walks");
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        Start.settle();
        assertEquals("Weekend walks", group("groups.json?", "Hill walkers").get("description").getAsString());
        shadowOf(manage).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(manage);
        assertEquals("Hill walkers", lastTitle(manage).getText().toString());
        List<View> edits = find(layout(manage), View.class, R.id.edit);
        edits.get(edits.size() - 1).performClick();
        Start.settle();
        assertEquals("Hill walkers", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.title_edit)).getText().toString());
        editDialog("Trail crew");
        assertEquals("Weekend walks", group("groups.json?", "Trail crew").get("description").getAsString());
        assertEquals("Trail crew", lastTitle(manage).getText().toString());
        ((View) lastTitle(manage).getParent()).performLongClick();
        assertEquals("Trail crew", text(Start.run(started(manage), ""), R.id.inputGroupName));

        shadowOf(bob).clickMenuItem(R.id.menu_homepage_group);
        Start.settle();
        Start.settle();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        int crew = -1;
        for (int i = 0; i < choose.getListView().getCount(); i++) {
            crew = "Trail crew".equals(String.valueOf(choose.getListView().getItemAtPosition(i))) ? i : crew;
        }
        choose.getListView().performItemClick(null, crew, crew);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertEquals(1, group("groups/listed.json?uid=1000000002", "Trail crew").get("ingroup").getAsInt());
        assertEquals(1, group("groups/listed.json?uid=1000000002", "Friends").get("ingroup").getAsInt()); // kept ticked

        List<View> deletes = find(layout(manage), View.class, R.id.delete);
        deletes.get(deletes.size() - 1).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Start.settle();
        assertNull(group("groups.json?", "Trail crew"));
    }

    @Test
    public void myQrCardIsDrawnAndSaved() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity me = Start.run(PersonalHomepageActivity.createIntent(RuntimeEnvironment.getApplication(), "1000000001", "alice"), "");
        shadowOf(me).clickMenuItem(R.id.menu_homepage_qr);
        Activity card = Start.run(started(me), "");
        assertNotNull(((ImageView) card.findViewById(R.id.image_qr)).getDrawable());
        layout(card).findViewById(R.id.button_save).performClick();
        Start.settle();
        String toast = ShadowToast.getTextOfLatestToast();
        String path = toast.substring(toast.indexOf('/'));
        assertTrue(toast, new File(path).length() > 0);
    }

    /** The view of the pager's page at position (the pager adapter tags its fragments so). */
    private static View page(Activity activity, int position) {
        return ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    private static Intent started(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        return next != null ? next.intent : shadowOf(activity).getNextStartedActivity();
    }

    private static Activity signIn() throws Exception {
        localserver.LocalServers.start();
        return Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
    }

    /** Fills the name of the list dialog on top and presses its positive button. */
    private static void editDialog(String name) throws Exception {
        Start.settle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title_edit)).setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Start.settle();
    }

    private static JsonObject server(String path) throws Exception {
        URL url = new URL(System.getProperty("share.api.cn") + path + "&access_token=tok-alice");
        return new JsonParser().parse(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject();
    }

    private static JsonObject group(String path, String name) throws Exception {
        for (JsonElement g : server(path).getAsJsonArray("lists")) {
            if (name.equals(g.getAsJsonObject().get("name").getAsString())) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    /** The texts of a list screen laid out tall enough for its first page. */
    private static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return Start.visibleTexts(root, new ArrayList<String>());
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        return find(view, type, View.NO_ID);
    }

    private static <T extends View> List<T> find(View view, Class<T> type, int id) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view) && (id == View.NO_ID || view.getId() == id)) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(find(((ViewGroup) view).getChildAt(i), type, id));
        }
        return out;
    }

    /** The title of the last row of the list manager, once a changed row's animation is over. */
    private static TextView lastTitle(Activity manage) {
        layout(manage);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        List<TextView> titles = find(layout(manage), TextView.class, R.id.title);
        return titles.get(titles.size() - 1);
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
