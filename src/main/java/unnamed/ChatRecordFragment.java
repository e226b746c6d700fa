package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dalsaza.share.R;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

/**
 * The history of one chat: deleting it removes the conversation and empties the open chat.
 */
public class ChatRecordFragment extends BaseFragment {

    private String uid;

    @Override
    protected void onInitData(Bundle extras) {
        uid = extras.getString("uid");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_chat_record;
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.chat_record_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewInContent(R.id.clear_chat_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.chat_record_clear_confirm)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearRecord();
                            }
                        })
                        .show();
            }
        });
    }

    private void clearRecord() {
        addSubscription(DirectMessageApi.deleteMessage(uid, false, false)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean deleted) {
                        if (!deleted) {
                            ErrorUtil.showError(ApiException.DEFAULT_ERROR);
                            return;
                        }
                        EventBus.getDefault().post(new DeleteChatRecordEvent(uid));
                        EventBus.getDefault().post(new ChatListChangedEvent());
                        ToastUtils.show(R.string.chat_record_cleared);
                        finishHost();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ErrorUtil.showError(throwable);
                    }
                }));
    }
}
