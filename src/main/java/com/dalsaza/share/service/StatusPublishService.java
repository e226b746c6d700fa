package com.dalsaza.share.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dalsaza.share.R;

import java.util.Date;
import java.util.LinkedList;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import unnamed.AccountManager;
import unnamed.ErrorUtil;
import unnamed.NotificationUtils;
import unnamed.PublishDraftFactory;
import unnamed.ResourceUtils;
import unnamed.ResultEntry;
import unnamed.ShareItem;
import unnamed.StatusDraft;
import unnamed.StatusPublisher;
import unnamed.ToastUtils;

/**
 * Sends drafts one after another. A draft is stored with status 1 while it is being sent, deleted
 * once the server took it, and kept with status 2 and the failure reason when the send fails.
 */
public class StatusPublishService extends Service {

    public static final int STATUS_SENDING = 1;
    public static final int STATUS_FAILED = 2;
    private static final int NOTIFICATION_ID = 5001;

    private static boolean running;

    private final StatusPublisher publisher = new StatusPublisher();
    private final LinkedList<StatusDraft> queue = new LinkedList<>();
    private StatusDraft sending;
    private Disposable disposable;

    public static void start(Context context, StatusDraft draft) {
        Intent intent = new Intent(context, StatusPublishService.class);
        intent.putExtra("draft", draft);
        context.startService(intent);
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // Drafts left in the sending state by an earlier process go back to the saved drafts.
        PublishDraftFactory.resetPendingDrafts();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StatusDraft draft = intent == null ? null : (StatusDraft) intent.getParcelableExtra("draft");
        // Started without a draft, it sends the first scheduled draft (status 4) whose time has come.
        if (draft == null) {
            draft = PublishDraftFactory.loadFirstPending();
            if (draft != null && !draft.isPublishTimingSoon()) {
                draft = null;
            }
        }
        if (draft != null) {
            queue.add(draft);
        }
        sendNext();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendNext() {
        if (sending != null) {
            return;
        }
        sending = queue.poll();
        if (sending == null) {
            stopSelf();
            return;
        }
        send(sending);
    }

    private void send(final StatusDraft draft) {
        if (draft.getUid() == null) {
            draft.setUid(AccountManager.getCurrentUid());
        }
        if (draft.getDate() == null) {
            draft.setDate(new Date());
        }
        PublishDraftFactory.setStatusAndSave(draft, STATUS_SENDING);
        showNotification(getString(R.string.publish_sending), true);

        ShareItem account = AccountManager.getUserOrCurrent(draft.getUid());
        if (account == null) {
            account = AccountManager.getCurrentUser();
        }
        ResultEntry entry = ResultEntry.create(draft, account.getUserId(), account.getSource());
        entry.setContext(account);

        Observable<?> call;
        try {
            call = createCall(entry);
        } catch (Exception e) {
            onSendFailed(draft, e);
            return;
        }
        call.subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Object result) {
            }

            @Override
            public void onError(Throwable e) {
                onSendFailed(draft, e);
            }

            @Override
            public void onComplete() {
                onSendDone(draft);
            }
        });
    }

    /**
     * Type 1 comments on the target status, type 2 replies to its comment, type 3 reposts it; any
     * other type is a status of its own.
     */
    private Observable<?> createCall(ResultEntry entry) throws Exception {
        Integer type = entry.getAccount().getType();
        int draftType = type == null ? 0 : type;
        switch (draftType) {
            case 1:
                return publisher.repost(entry, false);
            case 2:
                return publisher.repost(entry, true);
            case 3:
                return publisher.publishComment(entry);
            default:
                return publisher.publish(entry);
        }
    }

    private void onSendDone(StatusDraft draft) {
        PublishDraftFactory.deleteDraft(draft);
        NotificationUtils.cancelNotification(NOTIFICATION_ID);
        ToastUtils.show(getString(R.string.publish_done));
        sending = null;
        sendNext();
    }

    private void onSendFailed(StatusDraft draft, Throwable e) {
        draft.setShareParams(draft.getShareParams().setFailReason(ErrorUtil.getErrorText(e)));
        PublishDraftFactory.setStatusAndSave(draft, STATUS_FAILED);
        showNotification(ResourceUtils.getString(R.string.publish_failed_saved), false);
        sending = null;
        sendNext();
    }

    private void showNotification(String text, boolean ongoing) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "5")
                .setSmallIcon(R.drawable.ic_logo_white)
                .setContentTitle(getString(R.string.notification_channel_publish_result))
                .setContentText(text)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing);
        NotificationUtils.notifyNotification(builder.build(), NOTIFICATION_ID);
    }
}
