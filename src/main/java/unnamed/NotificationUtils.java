/*
 * Creates the app's notification channels on Android O and later, posts and cancels notifications
 * by id, and tints notification builders. Channels "1" and "2" have high importance, with lights
 * and vibration taken from AppSettings; "4" and "5" have low importance, with no lights or
 * vibration. After they are created, the legacy channel ids are deleted unless
 * AppState.keepsLegacyChannels returns true. Posting and tinting swallow exceptions.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationUtils extends AppHolder {

  public static void createNotificationChannels() {
    // Notification channels exist only from API 26.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
      if (notificationManager == null) {
        return;
      }

      NotificationChannel channelMessage = new NotificationChannel(
          "1",
          ResourceUtils.getString(2131755064),
          NotificationManager.IMPORTANCE_HIGH);
      channelMessage.setDescription(ResourceUtils.getString(2131755063));
      channelMessage.enableLights(AppSettings.isRemindByLights());
      channelMessage.setLightColor(Color.WHITE);

      NotificationChannel channelPost = new NotificationChannel(
          "2",
          ResourceUtils.getString(2131755060),
          NotificationManager.IMPORTANCE_HIGH);
      channelPost.setDescription(ResourceUtils.getString(2131755059));
      channelPost.enableLights(AppSettings.isRemindByLights());
      channelPost.setLightColor(Color.WHITE);

      NotificationChannel channelPlayMusic = new NotificationChannel(
          "4",
          ResourceUtils.getString(2131755066),
          NotificationManager.IMPORTANCE_LOW);
      channelPlayMusic.setDescription(ResourceUtils.getString(2131755065));
      channelPlayMusic.enableLights(false);
      channelPlayMusic.enableVibration(false);

      NotificationChannel channelPublishResult = new NotificationChannel(
          "5",
          ResourceUtils.getString(2131755062),
          NotificationManager.IMPORTANCE_LOW);
      channelPublishResult.setDescription(ResourceUtils.getString(2131755061));
      channelPublishResult.enableLights(false);
      channelPublishResult.enableVibration(false);

      if (AppSettings.isVibrationFeedback()) {
        // The pattern alternates wait and vibrate times in ms: wait 0, vibrate 100, wait 0,
        // vibrate 100.
        channelMessage.setVibrationPattern(new long[]{0, 100, 0, 100});
        channelPost.setVibrationPattern(new long[]{0, 100, 0, 100});
      } else {
        channelMessage.enableVibration(false);
        channelPost.enableVibration(false);
      }

      // Android keeps the importance, lights and vibration of a channel that already exists, so
      // changing these settings later does not alter channels created earlier.
      try {
        notificationManager.createNotificationChannel(channelMessage);
        notificationManager.createNotificationChannel(channelPost);
        notificationManager.createNotificationChannel(channelPlayMusic);
        notificationManager.createNotificationChannel(channelPublishResult);

        if (!AppState.keepsLegacyChannels()) {
          notificationManager.deleteNotificationChannel("publish_result");
          notificationManager.deleteNotificationChannel("message");
          notificationManager.deleteNotificationChannel("tip");
          notificationManager.deleteNotificationChannel("music");
          notificationManager.deleteNotificationChannel("3");
        }
      } catch (Exception e) {
        // ignore
      }
    }
  }

  public static void notifyNotification(Notification notification, int id) {
    try {
      NotificationManager nm = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
      if (nm != null) {
        // Posting again with the same id replaces that notification, and cancelNotification with
        // the id removes it.
        nm.notify(id, notification);
      }
    } catch (Exception e) {
      // ignore
    }
  }

  public static void cancelNotification(int id) {
    NotificationManager nm = (NotificationManager) getApplication().
        getSystemService(Context.NOTIFICATION_SERVICE);
    if (nm != null) {
      nm.cancel(id);
    }
  }

  public static void setNotificationPriority(NotificationCompat.Builder bulTimeLineNotificationHelper) {
    // Sets the builder's accent color to the theme's separator color, only above API level M.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      try {
        bulTimeLineNotificationHelper.setColor(ThemeManager.getInstance().getSeparatorColor());
      } catch (Exception e) {
        // ignore
      }
    }
  }
}
