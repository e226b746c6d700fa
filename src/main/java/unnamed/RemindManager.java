package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dalsaza.share.R;
import com.dalsaza.share.service.SharePersistentService;
import com.dalsaza.share.module.statusnotify.StatusNotifyActivity;
import com.dalsaza.share.module.util.FragmentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * The unread counts of the current account, one per remind type (111 direct messages, 112
 * comments, 113 comment mentions, 114 status mentions, 115 followers, 116 likes, 117 message box).
 * Each count that is on in the notify settings is posted as a notification under its type as id;
 * reading a list clears its count and its notification.
 */
public class RemindManager {

    static final int FIRST_REMIND_TYPE = 111;
    static final int LAST_REMIND_TYPE = 117;

    private static final RemindManager instance = new RemindManager();

    private Remind counts = new Remind();

    public static RemindManager getInstance() {
        return instance;
    }

    public synchronized Remind getUnreadCounts() {
        return counts;
    }

    /**
     * Creates the notification channels and starts the polling of the counts: the persistent
     * service or, without it, the in-app task.
     */
    public void startReminders() {
        NotificationUtils.createNotificationChannels();
        if (AppSettings.isAppPersistent()) {
            SharePersistentService.start();
        } else {
            RemindTask.getInstance().start();
        }
    }

    /**
     * Asks the server for the counts and takes them in.
     */
    public Observable<Remind> fetchUnreadCounts() {
        return ApiClient.getApiClient().flatMap(new Function<String, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> apply(String s) {
                UrlBuilder params = new UrlBuilder();
                WeiboUrls.putCommonParams(params.getParams());
                return ApiClients.getIpService().getUnreadCount(params.getParams());
            }
        }).map(new Function<JsonElement, Remind>() {
            @Override
            public Remind apply(JsonElement json) {
                Remind remind = parse(json.getAsJsonObject());
                updateNotifications(remind);
                return remind;
            }
        });
    }

    /**
     * Fetches the counts on the io thread; failures only leave the old counts.
     */
    public void refresh() {
        if (AccountManager.isUidEmpty()) {
            return;
        }
        fetchUnreadCounts().subscribeOn(RxSchedulers.io()).subscribe(new Consumer<Remind>() {
            @Override
            public void accept(Remind remind) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private static Remind parse(JsonObject o) {
        Remind remind = new Remind();
        remind.setUid(AccountManager.getCurrentUid());
        remind.setDmCount(getInt(o, "dm"));
        remind.setDmBoxCount(getInt(o, "msgbox"));
        remind.setFollowerCount(getInt(o, "follower"));
        remind.setCommentCount(getInt(o, "cmt"));
        remind.setCommentMentionCount(getInt(o, "mention_cmt"));
        remind.setStatusMentionCount(getInt(o, "mention_status"));
        remind.setAttitudeCount(getInt(o, "attitude"));
        return remind;
    }

    private static int getInt(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    /**
     * Takes in new counts: posts them (and a NewStatusEvent when the direct messages grew) on the
     * event bus and renews the notifications.
     */
    public void updateNotifications(Remind remind) {
        int oldDmCount;
        synchronized (this) {
            oldDmCount = counts.getDmCount();
            remind.setNewRemind(remind.isNewRemind() || remind.getDmCount() > 0);
            counts = remind;
        }
        EventBus.getDefault().post(remind);
        if (remind.getDmCount() > oldDmCount) {
            EventBus.getDefault().post(new NewStatusEvent(true));
        }
        refreshNotifications();
    }

    /**
     * Posts a notification for every nonzero count whose type is on, and removes the others.
     */
    public void refreshNotifications() {
        Remind remind = getUnreadCounts();
        Set<String> notifyTypes = AppSettings.getRemindNotifyTypes();
        for (int type = FIRST_REMIND_TYPE; type <= LAST_REMIND_TYPE; type++) {
            int count = remind.getCountByType(type);
            if (count > 0 && AppSettings.isNotifyOpen() && isTypeEnabled(notifyTypes, type)) {
                notify(type, count);
            } else {
                NotificationUtils.cancelNotification(type);
            }
        }
    }

    private void notify(int type, int count) {
        Context context = AppHolder.getApplication();
        Intent intent = createIntent(context, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1")
                .setSmallIcon(R.drawable.ic_logo_white)
                .setContentTitle(ResourceUtils.getString(R.string.remind_title))
                .setContentText(ResourceUtils.formatString(getTextRes(type), count))
                .setNumber(count)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationUtils.setNotificationPriority(builder);
        NotificationUtils.notifyNotification(builder.build(), type);
    }

    private static Intent createIntent(Context context, int type) {
        switch (type) {
            case 112:
                return StatusNotifyActivity.start(context, 0);
            case 113:
            case 114:
                return StatusNotifyActivity.start(context, 1);
            case 115:
                return StatusNotifyActivity.start(context, 3);
            case 116:
                return StatusNotifyActivity.start(context, 2);
            default:
                return FragmentActivity.createIntent(context, ConversationListFragment.class);
        }
    }

    private static int getTextRes(int type) {
        switch (type) {
            case 112:
                return R.string.remind_comments;
            case 113:
                return R.string.remind_comment_mentions;
            case 114:
                return R.string.remind_status_mentions;
            case 115:
                return R.string.remind_followers;
            case 116:
                return R.string.remind_likes;
            case 117:
                return R.string.remind_message_box;
            default:
                return R.string.remind_direct_messages;
        }
    }

    /**
     * Whether a remind type is among the chosen setting values: "1" mentions, "2" comments, "3"
     * direct messages, "4" followers, "5" likes.
     */
    public boolean isTypeEnabled(Set<String> types, int type) {
        return types != null && types.contains(getSettingValue(type));
    }

    private static String getSettingValue(int type) {
        switch (type) {
            case 112:
                return "2";
            case 113:
            case 114:
                return "1";
            case 115:
                return "4";
            case 116:
                return "5";
            default:
                return "3";
        }
    }

    /**
     * The list of this type has been read: its count and notification go, and the server is told.
     */
    public void markTypeRead(int type) {
        clearCount(type);
        if (AccountManager.isUidEmpty()) {
            return;
        }
        final UrlBuilder params = new UrlBuilder();
        WeiboUrls.putCommonParams(params.getParams());
        params.put("type", getServerType(type));
        ApiClient.getApiClient().flatMap(new Function<String, Observable<BooleanResult>>() {
            @Override
            public Observable<BooleanResult> apply(String s) {
                return ApiClients.getIpService().resetUnreadCount(params.getParams());
            }
        }).subscribeOn(RxSchedulers.io()).subscribe(new Consumer<BooleanResult>() {
            @Override
            public void accept(BooleanResult result) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private static String getServerType(int type) {
        switch (type) {
            case 112:
                return "cmt";
            case 113:
                return "mention_cmt";
            case 114:
                return "mention_status";
            case 115:
                return "follower";
            case 116:
                return "attitude";
            case 117:
                return "msgbox";
            default:
                return "dm";
        }
    }

    /**
     * Sets the count of this type to zero here only, and removes its notification.
     */
    public void clearCount(int type) {
        setCount(type, 0);
    }

    /**
     * A conversation has been read: the direct message count drops by its unread count.
     */
    public void decreaseCount(int count) {
        setCount(111, Math.max(0, getUnreadCounts().getDmCount() - count));
    }

    private void setCount(int type, int count) {
        Remind remind;
        synchronized (this) {
            remind = counts;
            switch (type) {
                case 112:
                    remind.setCommentCount(count);
                    break;
                case 113:
                    remind.setCommentMentionCount(count);
                    break;
                case 114:
                    remind.setStatusMentionCount(count);
                    break;
                case 115:
                    remind.setFollowerCount(count);
                    break;
                case 116:
                    remind.setAttitudeCount(count);
                    break;
                case 117:
                    remind.setDmBoxCount(count);
                    break;
                default:
                    remind.setDmCount(count);
                    remind.setNewRemind(count > 0);
                    break;
            }
        }
        if (count == 0) {
            NotificationUtils.cancelNotification(type);
        }
        EventBus.getDefault().post(remind);
    }

    /**
     * Forgets every count and removes every remind notification, e.g. when another account
     * becomes current.
     */
    public void clearAllNotifications() {
        synchronized (this) {
            counts = new Remind();
        }
        for (int type = FIRST_REMIND_TYPE; type <= LAST_REMIND_TYPE; type++) {
            NotificationUtils.cancelNotification(type);
        }
    }
}
