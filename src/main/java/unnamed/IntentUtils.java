/*
 * Starts activities and URLs with an error toast on failure, checks installed packages and whether
 * an intent resolves, downloads videos into the save directory, and builds image picker and square
 * crop requests. Extending AppHolder gives static access to getApplication, which is used to
 * resolve intents and to launch without an Activity. Most launch helpers call isIntentResolvable
 * first and show a toast instead when nothing handles the intent. openUrl hands off to openUri,
 * which picks a Custom Tab or an external app from a setting.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dalsaza.share.module.util.HttpDispatchActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import android.support.customtabs.CustomTabsIntent;

public class IntentUtils extends AppHolder {

  public static boolean isPackageInstalled(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    // Scans the whole installed list; flag 0 asks for no extra package details.
    List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
    if (packageInfoList != null) {
      for (PackageInfo pi : packageInfoList) {
        String pn = pi.packageName;
        if (packageName.equals(pn)) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean isIntentResolvable(Intent intent) {
    if (intent == null) {
      return false;
    }

    // Resolution uses the application's PackageManager, not the caller's context.
    PackageManager packageManager = getApplication().getPackageManager();
    ComponentName componentName = intent.resolveActivity(packageManager);
    return componentName != null;
  }

  public static void startActivitySafely(Context context, Intent intent) {
    context.startActivity(intent);
  }

  public static void startActivityForResultSafely(Activity activity, Intent requestDocumentIntent,
      int requestReadPhotoOnKitKat) {
    activity.startActivityForResult(requestDocumentIntent, requestReadPhotoOnKitKat);
  }


  public static void startActivityOrToast(Context context, Intent intent) {
    startActivityWithToast(context, intent, 2131755603);
  }

  public static void startActivityWithToast(Context context, Intent intent, int errorTipId) {
    try {
      if (isIntentResolvable(intent)) {
        context.startActivity(intent);
      } else {
        // An id of 0 means no toast; the same toast also covers an exception thrown by the launch.
        if (errorTipId != 0) {
          ToastUtils.showError(errorTipId);
        }
      }
    } catch (Exception e) {
      if (errorTipId != 0) {
        ToastUtils.showError(errorTipId);
      }
    }
  }

  public static void openUrl(Context context, String url) {
    try {
      Uri uri = Uri.parse(url);
      openUri(context, uri);
    } catch (Exception e) {
      ToastUtils.showError(2131755603);
    }
  }

  public static void openUri(Context context, Uri uri) {
    if (AppSettings.isCustomTabsUi()) {
      openInCustomTab(context, uri);
    } else {
      openInExternalApp(context, uri);
    }
  }

  private static void openInCustomTab(Context context, Uri uri) {
    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
    int primaryColor = ThemeManager.getInstance().getPrimaryColor();
    // Both toolbars take the theme's primary color; the page title is shown and the URL bar can
    // hide.
    intentBuilder.setToolbarColor(primaryColor).setSecondaryToolbarColor(primaryColor).setInstantAppsEnabled(true).enableUrlBarHiding().setShowTitle(true).addDefaultShareMenuItem();
    CustomTabsIntent customTabsIntent = intentBuilder.build();
    try {
      customTabsIntent.launchUrl(context, uri);
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtils.showError(2131755276);
    }
  }

  private static void openInExternalApp(Context context, Uri uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    if (isIntentResolvable(intent)) {
      try {
        context.startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
        ToastUtils.showError(2131755276);
      }
    } else {
      ToastUtils.showError(2131755276);
    }
  }

  public static void openUriOrToast(Uri uri, int errorTip) {
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // The launch uses the application context, which is not an Activity, and Android requires
    // NEW_TASK there.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (isIntentResolvable(intent)) {
      AppHolder.getApplication().startActivity(intent);
    } else {
      ToastUtils.show(errorTip);
    }
  }

  public static void openUrlOrFallback(Context context, String url, String fallback) {
    boolean execute = false;
    if (url != null) {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.addFlags(
          Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

      if (IntentUtils.isIntentResolvable(intent)) {
        try {
          context.startActivity(intent);
          execute = true;
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }

    // The fallback opens when url is null, when no activity resolves the intent, or when starting
    // it throws.
    if (!execute) {
      HttpDispatchActivity.open(context, fallback);
    }
  }

  public static void openAppInMarket() {
    String uriData = String.format("market://details?id=%s", "com.example.share");
    Uri uri = Uri.parse(uriData);
    // A device with no market handler gets the given toast instead of a crash.
    openUriOrToast(uri, 2131755585);
  }

  public static void downloadVideo(String videoUrl) {
    if (videoUrl == null) {
      return;
    }

    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    // The name is "VIDEO_", a timestamp in yyyyMMdd_HHmmss form and "_", with the extension
    // appended below.
    String fileName = "VIDEO_" + sdf.format(new Date()) + "_";
    int position = videoUrl.indexOf("?");
    String extensionString = position != -1 ? videoUrl.substring(0, position) : videoUrl;
    position = extensionString.lastIndexOf(".");
    // A dot before the last path separator is not part of a file extension
    if (position < extensionString.lastIndexOf("/")) {
      position = -1;
    }
    String extension = position != -1 ? extensionString.substring(position, extensionString.length()) :
        ".mp4";
    File file = new File(AppSettings.getSaveVideoDir(), fileName + extension);
    // The download is handed three strings; the second one is formatted with the target file path.
    DownloadHelper.getInstance().download(videoUrl, file,
        ResourceUtils.getString(2131755629),
        ResourceUtils.formatString(2131755631, file.getPath()),
        ResourceUtils.getString(2131755632));
  }

  public static SelectionCreator configureImagePicker(Matisse builder) {
    // Allows one image only, with camera capture through the FileProvider authority from FileUtils
    // and the original-size option off.
    SelectionCreator pickerBuilder = builder.choose(MimeType.ofImage())
        .countable(true)
        .capture(true)
        .originalEnable(false)
        .maxSelectable(1)
        .restrictOrientation(-1)
        .thumbnailScale(0.85f)
        .imageEngine(new GlideImageLoader())
        .captureStrategy(new CaptureStrategy(true, FileUtils.getAuthority()));
    ThemeUtils.applyDialogTheme(pickerBuilder);
    return pickerBuilder;
  }

  public static UCrop buildCropRequest(Uri sourceUri) {
    File targetFile = FileUtils.createTempFile(false);
    UCrop.Options themeBuilder = ThemeUtils.buildThemeConfig();
    ThemeManager.CornerStyle cornerStyle = AppSettings.getAvatarStyle();
    // A round avatar style dims outside a circle, so the crop shows as it will appear.
    themeBuilder.setCircleDimmedLayer(cornerStyle == ThemeManager.CornerStyle.ROUND);
    // The output goes to a new temp file, cropped square and capped at 1024x1024.
    return UCrop.of(sourceUri, Uri.fromFile(targetFile))
        .withAspectRatio(1f, 1f)
        .withMaxResultSize(1024, 1024)
        .withOptions(themeBuilder);
  }

}
