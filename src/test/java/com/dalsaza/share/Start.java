package com.dalsaza.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import unnamed.TextLayoutView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, under Robolectric as the host: with the local servers of stubs/server up, starts the manifest's
 * launcher (or the activity named by -Dstart.activity, or the launcher with the data URI of -Dstart.uri),
 * follows the activities it starts, then prints the visible texts of the screen it ends on and writes a PNG
 * of it to target/screen.png.
 * -Dstart.signin=NAME:PASSWORD plays the browser on the sign-in page with that local account.
 * Run: mvn -q test -Dtest=Start [-Dstart.activity=CLASS] [-Dstart.uri=URI] [-Dstart.signin=NAME:PASSWORD]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {

    @Test
    public void start() throws Exception {
        localserver.LocalServers.start();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name = System.getProperty("start.activity", "");
        String uri = System.getProperty("start.uri", "");
        if (!name.isEmpty()) {
            intent.setClassName(RuntimeEnvironment.getApplication(), name);
        } else if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setClassName(RuntimeEnvironment.getApplication(), "com.dalsaza.share.module.other.GuidanceActivity");
        } else {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            String target = info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
            intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), target));
        }
        Activity activity = run(intent, System.getProperty("start.signin", ""));
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        for (String text : visibleTexts(root, new ArrayList<String>())) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    /**
     * Starts the intent and plays the activity manager for what it starts: each activity started in
     * the app is set up on top, and a finished one hands its result to the one below. Returns the
     * activity it ends on.
     */
    static Activity run(Intent intent, String signIn) throws Exception {
        Deque<Activity> stack = new ArrayDeque<>();
        Deque<Integer> requestCodes = new ArrayDeque<>();
        stack.push(launch(intent));
        for (int step = 0; step < 40; step++) {
            Activity top = stack.peek();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(top.getPackageName())) {
                requestCodes.push(next.requestCode);
                stack.push(launch(next.intent));
            } else if (next != null) {
                System.out.println("start: hands on " + next.intent);
            } else if (top.isFinishing() && stack.size() > 1) {
                stack.pop();
                int requestCode = requestCodes.pop();
                if (requestCode >= 0) {
                    shadowOf(stack.peek()).callOnActivityResult(requestCode, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                settle();
            } else if (!signIn.isEmpty() && top.getClass().getSimpleName().equals("WeiboWebAuthorizeActivity")) {
                browseSignIn(top, signIn);
            } else {
                break;
            }
        }
        settle();
        return stack.peek();
    }

    private static Activity launch(Intent intent) throws Exception {
        System.out.println("start: " + intent.getComponent().getClassName() + (intent.getData() != null ? " " + intent.getData() : ""));
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the app's background requests answer and their results reach the main thread. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Plays the browser on the sign-in page, which Robolectric's WebView doesn't load: the page's script
     * reports the form, the form is posted to the local server, and its redirect goes to the page's client.
     */
    private static void browseSignIn(Activity page, String account) throws Exception {
        String[] nameAndPassword = account.split(":", 2);
        WebView webView = findWebView(page.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(webView);
        Object form = shadow.getJavascriptInterface("signInForm");
        if (form != null) {
            form.getClass().getMethod("onSubmit", String.class, String.class).invoke(form, nameAndPassword[0], nameAndPassword[1]);
        }
        Uri uri = Uri.parse(shadow.getLastLoadedUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getEncodedPath()).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        String body = uri.getEncodedQuery() + "&userId=" + URLEncoder.encode(nameAndPassword[0], "UTF-8")
                + "&passwd=" + URLEncoder.encode(nameAndPassword[1], "UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        System.out.println("start: signed in as " + nameAndPassword[0] + " on " + uri.getEncodedPath());
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, location);
        settle();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The title that the screen's toolbar shows. */
    static String title(Activity activity) {
        return ((unnamed.BaseActivity) activity).getToolBar().getTitleView().getText().toString();
    }

    /** The text a view shows: a text view's, or the laid-out text of the app's own text layout view; else null. */
    static CharSequence shownText(View view) {
        return view instanceof TextView ? ((TextView) view).getText()
                : view instanceof TextLayoutView && ((TextLayoutView) view).getLayout() != null ? ((TextLayoutView) view).getLayout().getText() : null;
    }

    /** The texts a person sees: those of shown text views and of the app's own text layout views. */
    static List<String> visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return texts;
        }
        CharSequence text = shownText(view);
        if (text != null && text.length() > 0) {
            texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
