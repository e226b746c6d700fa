package com.dalsaza.share.module.directmessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalsaza.share.module.util.FragmentActivity;

import unnamed.ChatFragment;
import unnamed.ChatUser;
import unnamed.DirectMessageUser;
import unnamed.SendContent;

/**
 * The chat with one user or group, in a ChatFragment. Without a user it shows the message box.
 */
public class DirectMessageChatActivity extends FragmentActivity {

    public static void start(Context context, DirectMessageUser user) {
        start(context, user, null, false);
    }

    public static void start(Context context, ChatUser user) {
        start(context, user, null, false);
    }

    /**
     * The content is sent as soon as the chat is shown.
     */
    public static void start(Context context, ChatUser user, SendContent sendContent) {
        start(context, user, sendContent, false);
    }

    public static void start(Context context, ChatUser user, SendContent sendContent, boolean isStranger) {
        Intent intent = createIntent(context, ChatFragment.class,
                ChatFragment.newArguments(user, sendContent, isStranger), DirectMessageChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
