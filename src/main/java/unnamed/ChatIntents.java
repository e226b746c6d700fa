package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaza.share.module.util.FragmentActivity;

/**
 * Intents of the chat screens.
 */
public class ChatIntents {

    /**
     * The chat history screen of the chat with uid.
     */
    public static Intent createIntent(Context context, String uid) {
        Bundle args = new Bundle();
        args.putString("uid", uid);
        return FragmentActivity.createIntent(context, ChatRecordFragment.class, args);
    }
}
