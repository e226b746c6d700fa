/*
 * Builds the app's menu, confirmation, picker and captcha dialogs for statuses, comments, links,
 * direct messages, accounts and settings, mostly through DialogUtils.createThemedBuilder. Menu
 * builders clear and refill a keys list supplied by the caller in step with the item list, so
 * dialog position i carries the action code keys.get(i), and the caller's listener maps a tap back
 * through that list. Some methods return the built Dialog for the caller to show; others show it
 * themselves and hold their click handling inside. Several actions run only when WAUtils.isAd() is
 * true and otherwise route to showUpgradeDialog. One-time tips are tracked with AppPrefs boolean
 * flags that are cleared as soon as the tip is shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalsaza.share.module.directmessage.DirectMessageChatActivity;
import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.module.pay.SharePurchaseActivity;
import com.dalsaza.share.module.publish.AtUserActivity;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.util.FragmentActivity;
import com.dalsaza.share.module.util.TextDetailActivity;
import com.dalsaza.share.service.StatusPublishService;
import com.dalsaza.share.ui.widget.image.AvatarImageView;
import com.dalsaza.share.ui.widget.image.ShareImageView;
import com.sina.weibo.security.WeiboSecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.support.v7.app.AppCompatActivity;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import io.reactivex.disposables.Disposable;

/**
 * 菜单选择窗口
 *
 */
public class StatusDialogs {

    /**
     * Picks the owner menu or the general menu. Both clear and refill keys, so the caller should
     * read keys only after this returns, and one keys list should serve only one open menu at a
     * time, because building a second menu overwrites the codes of the first.
     */
    public static Dialog showStatusMenu(Context context, DialogInterface.OnClickListener listener, ArrayList<Integer> keys, boolean isOwnStatus, Status status) {
        if (isOwnStatus) {
            return buildOwnStatusMenu(context, listener, keys, status);
        } else {
            return buildStatusMenu(context, listener, keys, status);
        }
    }

    /**
     * 显示当前微博菜单选择列表对话框
     */
    public static Dialog buildOwnStatusMenu(Context context, DialogInterface.OnClickListener listener, ArrayList<Integer> keys, Status status) {
        // Clearing first keeps keys aligned with items from index 0. Without it, codes left from
        // an earlier menu would sit in front and shift every position the listener looks up.
        keys.clear();

        ArrayList<String> items = new ArrayList<>();

        // The favorite label depends on the current favorited state, but the key is 1 either way,
        // so the listener must check the status itself to decide between adding and removing.
        String favoriteItem = status.isFavorited() ? context.getString(2131755326) : context.getString(2131755325);
        items.add(favoriteItem);
        keys.add(1);

        // Codes 13 and 14 appear only when the status allows them, so the positions of every later
        // item depend on these two checks.
        if (status.canEditComment()) {
            items.add(context.getString(2131755886));
            keys.add(13);
        }

        if (status.isEditable()) {
            items.add(context.getString(2131755347));
            keys.add(14);
        }

        // With no title info, or with type 0, three entries are added under keys 2, 3 and 4. Type
        // 1 adds only key 2 with a different label, and any other type adds none of them. Example:
        // title info null, neither comment editing nor editing allowed, gives seven items with
        // keys [1, 2, 3, 4, 10, 11, 5].
        if (status.getTitleInfo() == null || status.getTitleInfo().getType() == 0) {
            items.add(context.getString(2131755393));
            keys.add(2);
            items.add(context.getString(2131755403));
            keys.add(3);
            items.add(context.getString(2131755404));
            keys.add(4);
        } else if (1 == status.getTitleInfo().getType()) {
            items.add(context.getString(2131755396));
            keys.add(2);
        }

        // The last three items are added unconditionally, so this menu is never shorter than four
        // entries.
        String deleteItemContent = context.getString(2131755337);
        items.add(deleteItemContent);
        keys.add(10);

        items.add(context.getString(2131755295));
        keys.add(11);

        items.add(context.getString(2131755338));
        keys.add(5);

        // The CharSequence array keeps the same order as keys. The dialog is built but not shown
        // here.
        return DialogUtils.createThemedBuilder(context)
                .setItems(items.toArray(new CharSequence[items.size()]), listener)
                .build();
    }

    /**
     * 显示微博菜单选择列表对话框
     */
    public static Dialog buildStatusMenu(Context context, DialogInterface.OnClickListener listener, ArrayList<Integer> keys, Status status) {
        // Cleared for the same reason as in the owner menu, so that index 0 of keys matches the
        // first item.
        keys.clear();

        ArrayList<String> items = new ArrayList<>();

        // The comment, repost and like rows appear only for retweeted statuses or when status
        // options are switched off in settings. Each count is formatted by NumberUtils.formatCount
        // before it fills its format string, and the like label's resource follows isLiked().
        if (status.isRetweeted() || !AppSettings.isShowStatusOptions()) {
            String commentContent = context.getString(2131755334, NumberUtils.formatCount(status.getCommentsCount()));
            String repostContent = context.getString(2131755382, NumberUtils.formatCount(status.getRepostsCount()));
            String likeContent = context.getString(status.isLiked() ? 2131755317 : 2131755318, NumberUtils.formatCount(status.getAttitudesCount()));
            items.add(commentContent);
            keys.add(6);
            items.add(repostContent);
            keys.add(7);
            items.add(likeContent);
            keys.add(8);
        }

        String favoriteContent = context.getString(status.isFavorited() ? 2131755326 : 2131755325);
        String blockContent;

        // isBlocked is true when there is no user info or when isFollowing() returns true, and it
        // selects between the two labels for key 9.
        final ChatUser userInfo = status.getUserInfo();
        boolean isBlocked = userInfo == null || userInfo.isFollowing();
        blockContent = context.getString(isBlocked ? 2131755352 : 2131755351);

        items.add(favoriteContent);
        keys.add(1);

        items.add(context.getString(2131755337));
        keys.add(10);

        items.add(context.getString(2131755377));
        keys.add(12);

        items.add(context.getString(2131755295));
        keys.add(11);

        items.add(blockContent);
        keys.add(9);

        // The key 15 row needs a screen name, so it is added only when user info exists. Example:
        // a retweeted status that has a user gives keys [6, 7, 8, 1, 10, 12, 11, 9, 15].
        if (userInfo != null) {
            items.add(context.getString(2131755397, "@" + userInfo.getScreenName()));
            keys.add(15);
        }

        return DialogUtils.createThemedBuilder(context)
                .setItems(items.toArray(new CharSequence[items.size()]), listener)
                .build();
    }

    /**
     * There is no keys list here. The listener's which is the position itself, 0 to 2, and only
     * the third label changes, following comment.isLiked().
     */
    public static Dialog showTextChoiceDialog(Context context, Comment comment, DialogInterface.OnClickListener listener) {
        String[] items = new String[3];
        items[0] = context.getString(2131755335);
        items[1] = context.getString(2131755378);
        items[2] = context.getString(comment.isLiked() ? 2131755316 : 2131755315);

        return DialogUtils.createThemedBuilder(context)
                .setItems(items, listener).build();
    }

    public static void showRepostTip(final Context context, final Status status) {
        // The flag is cleared before the dialog is shown, so the tip appears once. When the
        // positive button then calls repostStatus again, the flag check there is false and the
        // quick-repost menu opens.
        AppPrefs.putBoolean("showStatusRepostTip1.1", false);

        // Not cancelable and with only a positive button, so the single way out is continuing into
        // repostStatus.
        DialogUtils.createThemedBuilder(context)
                .setCancelable(false)
                .setTitle(2131755089)
                .setContentText(NumberUtils.parseEmoticons("设置阅读习惯可以关闭快转选项，或者长按转发按钮可直接进入编辑转发。"))
                .setPositiveButton(2131755086, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        repostStatus(context, status);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Takes one of three paths. It opens the editor when direct repost is off, shows the one-time
     * tip when its flag is still set, and otherwise shows the quick-repost menu.
     */
    public static void repostStatus(final Context context, final Status status) {
        // With direct repost off, a forward draft opens in StatusPublishActivity through
        // startActivitySafely and nothing else runs.
        if (!AppSettings.isDirectRepost()) {
            final StatusDraft draft = PublishDraftFactory.forwardStatus(status);
            IntentUtils.startActivitySafely(context, StatusPublishActivity.createIntent(context, draft));
            return;
        }

        if (AppPrefs.getBoolean("showStatusRepostTip1.1", true)) {
            showRepostTip(context, status);
            return;
        }

        // choices holds the text shown for each row, and items holds the key and value behind it.
        // Both are filled in the same order, so the clicked which indexes items directly.
        final ArrayList<CharSequence> choices = new ArrayList<>();
        final ArrayList<ChoiceItem<Integer, Object>> items = new ArrayList<>();

        // Key 4 comes first, then up to three drafts under key 3, then keys 2, 5 and 1. Example:
        // with five saved drafts the keys are [4, 3, 3, 3, 2, 5, 1]; with no drafts they are [4,
        // 2, 5, 1].
        items.add(new ChoiceItem<>(4, (Object) context.getString(2131755345)));
        // Drafts are read from a new UserCache on every call, so the list reflects what is stored
        // at the moment the menu opens.
        UserCache preferenceStore = new UserCache();
        ArrayList<StatusDraft> drafts = preferenceStore.getDrafts();

        if (!EmptyUtils.isEmpty(drafts)) {
            // at most three recent drafts are offered
            for (int i = 0; i < drafts.size() && i < 3; i++) {
                StatusDraft draft = drafts.get(i);
                items.add(new ChoiceItem<>(3, (Object) draft));
            }
        }

        items.add(new ChoiceItem<>(2, (Object) context.getString(2131755344)));
        items.add(new ChoiceItem<>(5, (Object) context.getString(2131755379)));
        items.add(new ChoiceItem<>(1, (Object) context.getString(2131755378)));

        // The dimension resource is converted to pixels once and used as both width and height for
        // emoticon images in the draft labels.
        int imageSize = DisplayUtils.resDpToPx(2131165529);

        // Every value added above is either a String label or a StatusDraft, so each item adds
        // exactly one choice and the two lists stay the same length.
        for (ChoiceItem<Integer, Object> item : items) {
            Object value = item.getValue();

            if (value instanceof String) {
                choices.add(value.toString());
            } else if (value instanceof StatusDraft) {
                String content = ((StatusDraft) value).getContent();
                // Draft text longer than 25 characters is cut. Example: a 40-character draft shows
                // its first 25 characters followed by " ..."; shorter or null content passes
                // unchanged.
                if (content != null && content.length() > 25) {
                    content = content.substring(0, 25) + " ...";
                }
                // The truncated text fills a format resource, and emoticon codes in the result are
                // rendered as images of imageSize pixels.
                choices.add(NumberUtils.formatEmoticons(imageSize, imageSize, null, context.getString(2131755346, content)));
            }
        }

        DialogUtils.createThemedBuilder(context)
                .setItems(choices.toArray(new CharSequence[choices.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // items has the same order as choices, so which picks the item for the
                        // tapped row.
                        ChoiceItem<Integer, Object> item = items.get(which);

                        switch (item.getKey()) {
                            case 2:
                            case 3: {
                                // Key 3 reuses a draft's text and requires WAUtils.isAd().
                                // Otherwise the upgrade dialog is shown and nothing is posted.
                                if (item.getKey() == 3 && !WAUtils.isAd()) {
                                    showUpgradeDialog(context, "自定义微博快转");
                                    return;
                                }

                                String content;
                                // Key 2 uses a resource string as the repost text when the status
                                // is not itself a repost, and empty text when it is.
                                if (item.getKey() == 2) {
                                    content = status.getRetweetedStatus() == null ? ResourceUtils.getString(2131755362) : "";
                                } else {
                                    content = ((StatusDraft) item.getValue()).getContent();
                                }

                                // The draft gets the current account's uid before it is saved with
                                // status 0, so the stored copy and the one handed to
                                // StatusPublishService match. The repost is then sent without
                                // opening the editor.
                                final StatusDraft draft = PublishDraftFactory.fromStatusForward(status, content);
                                draft.setUid(AccountManager.getCurrentUid());
                                PublishDraftFactory.setStatusAndSave(draft, 0);
                                StatusPublishService.start(context, draft);
                            }
                            break;
                            case 4: {
                                // Opens DraftListFragment inside a FragmentActivity, with the
                                // status passed in its arguments.
                                Intent intent = FragmentActivity.createIntent(context, DraftListFragment.class, DraftListFragment.createArguments(null, status, true));
                                context.startActivity(intent);
                            }
                            break;
                            case 5: {
                                // Builds share content of type 1 that carries the status URL from
                                // WeiboUrls and hands it to AtUserActivity.
                                SendContent sendContent = new SendContent();
                                sendContent.setType(1);
                                sendContent.setUrl(WeiboUrls.buildStatusShareUrl(status));

                                Intent intent = AtUserActivity.createIntent(context, null, sendContent);
                                context.startActivity(intent);
                            }
                            break;
                            default: {
                                // Key 1 and any unmatched key land here and open the editor the
                                // same way as the non-direct path at the top.
                                StatusDraft draft = PublishDraftFactory.forwardStatus(status);
                                IntentUtils.startActivitySafely(context, StatusPublishActivity.createIntent(context, draft));
                            }
                            break;
                        }
                    }
                }).show();
    }

    /**
     * 获取评论菜单选择列表对话框
     */
    public static Dialog buildCommentMenu(Context context, boolean isOwner, Comment comment, ArrayList<Integer> keys, DialogInterface.OnClickListener listener) {
        // Cleared so that codes line up with items from index 0.
        keys.clear();

        ArrayList<String> items = new ArrayList<>();

        // Keys 0 to 3 are always present in this order. Then come 4 for the owner, 6 when
        // translation is on and 5 for a folded comment, so key 6 precedes key 5 when both appear.
        // Example: an owner with translation on and a folded comment gives [0, 1, 2, 3, 4, 6, 5].
        items.add(context.getString(2131755335));
        keys.add(0);
        items.add(context.getString(2131755378));
        keys.add(1);
        items.add(context.getString(2131755337));
        keys.add(2);
        items.add(context.getString(2131755377));
        keys.add(3);

        if (isOwner) {
            items.add(context.getString(2131755338));
            keys.add(4);
        }

        // When translation is on, comment.getTranslation() is dereferenced, so it must be
        // non-null. The label switches on whether the comment is already translated.
        if (AppSettings.isStatusTranslation()) {
            items.add(context.getString(comment.getTranslation().isTranslated() ? 2131755385 : 2131755383));
            keys.add(6);
        }

        if (comment.hasFolded()) {
            items.add(context.getString(2131755394));
            keys.add(5);
        }

        return DialogUtils.createThemedBuilder(context)
                .setItems(items.toArray(new CharSequence[items.size()]), listener).build();
    }

    public static Dialog showFourChoiceDialog(Context context, DialogInterface.OnClickListener listener) {
        // Four fixed rows with no keys list, so the listener reads which as position 0 to 3.
        String[] items = new String[4];
        items[0] = context.getString(2131755356);
        items[1] = context.getString(2131755378);
        items[2] = context.getString(2131755327);
        items[3] = context.getString(2131755337);

        return DialogUtils.createThemedBuilder(context)
                .setItems(items, listener).build();
    }

    public static Dialog showMentionMenu(Context context, String url, ArrayList<Integer> keys, DialogInterface.OnClickListener listener) {
        // A null url returns null without building a dialog and without clearing keys, so keys
        // keeps its previous codes and callers must check the result.
        if (url == null) {
            return null;
        }
        keys.clear();

        ArrayList<String> items = new ArrayList<>();

        // The mention branch gives keys [1, 2, 3, 9]. Its first row shows the bare username, and
        // the key 9 label is formatted with the same username.
        if (url.startsWith("com.dalsaza.share.mention:")) {
            // The username is everything after the mention prefix. For example,
            // "com.dalsaza.share.mention:abc" gives "abc".
            String username = url.substring("com.dalsaza.share.mention:".length());
            items.add(username);
            keys.add(1);
            items.add(context.getString(2131755437));
            keys.add(2);
            items.add(context.getString(2131755440));
            keys.add(3);
            items.add(context.getString(2131755397, username));
            keys.add(9);
        } else if (url.startsWith("com.dalsaza.share.topic:") || url.startsWith("sinaweibo://pageinfo")) {
            items.add(context.getString(2131755443));
            keys.add(4);
            items.add(context.getString(2131755442));
            keys.add(5);
            items.add(context.getString(2131755440));
            keys.add(3);
            items.add(context.getString(2131755439));
            keys.add(8);
        } else {
            // Any other url gets keys [7, 6, 3]. Key 3 appears in every branch with the same
            // label, so the listener can treat it uniformly.
            items.add(context.getString(2131755441));
            keys.add(7);
            items.add(context.getString(2131755438));
            keys.add(6);
            items.add(context.getString(2131755440));
            keys.add(3);
        }

        return DialogUtils.createThemedBuilder(context)
                .setItems(items.toArray(new CharSequence[items.size()]), listener)
                .build();
    }

    /**
     * Shows the menu directly and returns nothing, so the caller's listener reads keys at click
     * time after this call has filled them.
     */
    public static void showMessageMenu(Context context, boolean longClick, boolean isSelf, ChatMessage message, ArrayList<Integer> keys, DialogInterface.OnClickListener listener) {
        ArrayList<String> items = new ArrayList<>();
        keys.clear();

        // A long click puts key 3 first, which shifts the positions of every later item by one.
        if (longClick) {
            items.add(ResourceUtils.getString(2131755190));
            keys.add(3);
        }

        // Send status 1 adds key 2, and send status 3 adds key 4 with a label chosen by isSelf;
        // any other status adds neither. If longClick is false, neither status matches and the
        // group setting is off, the dialog opens with no items.
        if (message.getSendStatus() == 1) {
            items.add(ResourceUtils.getString(2131755437));
            keys.add(2);
        } else if (message.getSendStatus() == 3) {
            items.add(ResourceUtils.getString(isSelf ? 2131755444 : 2131755445));
            keys.add(4);
        }

        if (AppSettings.isDirectMessageGroup()) {
            items.add(ResourceUtils.getString(2131755189));
            keys.add(1);
        }

        DialogUtils.createThemedBuilder(context).setItems(items.toArray(new CharSequence[items.size()]), listener).show();
    }

    /**
     * One fixed row, so the listener only ever receives which 0.
     */
    public static void showSingleChoiceDialog(Context context, DialogInterface.OnClickListener listener) {
        String[] items = new String[1];
        items[0] = context.getString(2131755188);

        DialogUtils.createThemedBuilder(context)
                .setItems(items, listener).show();
    }

    public static void showSettingChoice(Context context) {
        // The options come from a resource array, and the stored watermark value is used as the
        // preselected index.
        final CharSequence[] options = ResourceUtils.getResources().getTextArray(2130903058);
        int currentValue = AppSettings.getImageWatermark();
        // Only values at or past the array length are reset to 0. Example: a stored 5 with three
        // options preselects the first option.
        if (currentValue >= options.length) {
            currentValue = 0;
        }

        DialogUtils.createThemedBuilder(context)
                .setTitle(2131755262)
                .setSingleChoiceItems(options, currentValue, new DialogInterface.OnClickListener() {
                    // The choice is saved as soon as it is tapped; this listener does not dismiss
                    // the dialog itself.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.setImageWatermark(which);
                    }
                }).show();
    }

    /**
     * Callback for showAccountPicker that receives the ShareItem of the tapped row.
     */
    public interface AccountSelectListener {
        void onAccountSelected(ShareItem shareItem);
    }

    public static void showAccountPicker(Context context, ShareItem shareItem, final AccountSelectListener listener) {
        final List<ShareItem> accounts = AccountManager.getAllUsers();
        // With no accounts the method returns without showing anything, and the listener is never
        // called.
        if (EmptyUtils.isEmpty(accounts)) {
            return;
        }

        // indexOf gives -1 when shareItem is not in the list. No row position equals -1, so in
        // that case no row shows its action button.
        final AccountAdapter adapter = new AccountAdapter(context, accounts, accounts.indexOf(shareItem));
        // The dialog is built before the click listener is attached so that the listener can
        // capture it and dismiss it right after reporting the choice.
        final Dialog dialog = DialogUtils.createThemedBuilder(context)
                .setTitle(2131755753)
                .setAdapter(adapter, new LinearLayoutManager(context))
                .build();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onAccountSelected(adapter.getItem(position));
                dialog.dismiss();
            }
        });

        DialogUtils.showDialogSafely(dialog);
    }

    /**
     * The negative button has no listener and only closes the dialog; the caller's listener runs
     * on the positive button.
     */
    public static void showConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
        DialogUtils.createThemedBuilder(context)
                .setTitle(2131755089)
                .setContent(2131755329)
                .setNegativeButton(null)
                .setPositiveButton(listener)
                .show();
    }

    /**
     * Same layout and button handling as showConfirmDialog, with a different content resource.
     */
    public static void showRetryDialog(Context context, DialogInterface.OnClickListener listener) {
        DialogUtils.createThemedBuilder(context)
                .setTitle(2131755089)
                .setContent(2131755340)
                .setNegativeButton(null)
                .setPositiveButton(listener)
                .show();
    }

    /**
     * Same layout and button handling as showConfirmDialog, with a different content resource.
     */
    public static void showCancelDialog(Context context, DialogInterface.OnClickListener listener) {
        DialogUtils.createThemedBuilder(context)
                .setTitle(2131755089)
                .setContent(2131755199)
                .setNegativeButton(null)
                .setPositiveButton(listener)
                .show();
    }

    /**
     * state is a SparseArray shared with the caller and used as slots. Slot 0 holds the captcha
     * value from a refreshed image, slot 1 the trimmed input, and slot 2 the Disposable of the
     * refresh request in flight.
     */
    public static void showCaptchaDialog(final Context context, ImageEntry imageEntry, final SparseArray<Object> state,
                                         final DialogInterface.OnDismissListener dismissListener, final DialogInterface.OnClickListener confirmListener) {
        View captchaView = View.inflate(context, 2131427440, null);
        final ShareImageView imageView = (ShareImageView) captchaView.findViewById(2131296648);
        // Disk caching is off, so a reloaded captcha is fetched again rather than served from
        // Glide's disk cache. The placeholder uses the theme's ink color while the image loads.
        imageView.setGlideRequest(ImageLoader2.with(context)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .placeholder(new ColorDrawable(ThemeManager.getInstance().getInkColor())));
        // The first image comes from the passed entry; this method writes slot 0 only after a
        // refresh succeeds.
        imageView.setUrlIntoView(imageEntry.getPic());

        TextView refreshView = (TextView) captchaView.findViewById(2131297052);
        final EditText inputText = (EditText) captchaView.findViewById(2131296506);

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap requests a new captcha with parameters c and i. The work runs on the io
                // scheduler, and results arrive on the main thread so the image view can be
                // updated.
                final Map<String, String> params = new HashMap<>();
                params.put("c", "YOUR_CLIENT_ID");
                params.put("i", WeiboSecurityUtils.getIValue());

                ApiClients.getIpService().fetch(params)
                        .subscribeOn(RxSchedulers.io())
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new ResultCallback() {

                            public void onImageLoaded(ImageEntry imageEntry) {
                                imageView.setUrlIntoView(imageEntry.getPic());
                                state.put(0, imageEntry.getCpt());
                            }

                            @Override
                            public void onSubscribe(Disposable call) {
                                // cancel the previous captcha request before tracking the new one
                                Object captchaCall = state.get(2);
                                if (captchaCall != null) {
                                    ((Disposable) captchaCall).dispose();
                                }

                                // Keeping the new Disposable in slot 2 lets the next refresh, or
                                // the dismiss listener, cancel it.
                                state.put(2, call);
                            }

                            @Override
                            public void onNext(Object value) {
                                // The emitted value is cast to ImageEntry. onImageLoaded then
                                // shows the new picture and stores its captcha value in slot 0.
                                onImageLoaded((ImageEntry) value);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // On failure the image is cleared and the error shown, and slot 0
                                // keeps its previous value.
                                imageView.setUrlIntoView(null);
                                ErrorUtil.showError(throwable);
                            }
                        });
            }
        });

        // Not cancelable, so the dialog closes only through its buttons, each of which ends in the
        // dismiss listener below.
        DialogUtils.createThemedBuilder(context)
                .setCancelable(false)
                .setTitle(2131755720)
                .setCustomView(captchaView)
                .setNegativeButton(null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A pending refresh is disposed first, so no callback touches the image
                        // view after the dialog is gone. Only then is the caller's
                        // dismissListener, which may be null, notified.
                        Object captchaCall = state.get(2);
                        if (captchaCall != null) {
                            ((Disposable) captchaCall).dispose();
                        }

                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                })
                .setNeutralButton("看不到验证码？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens a separate help dialog; this button does not submit the captcha.
                        showCaptchaHelp(context);
                    }
                })
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed text goes into slot 1 before confirmListener runs, so the
                        // listener can read it from state.
                        String text = inputText.getText().toString().trim();
                        state.put(1, text);

                        confirmListener.onClick(dialog, which);
                    }
                })
                .show();
    }

    /**
     * Fixed help text with a single positive button and no cancel-by-touch, so the user closes it
     * explicitly.
     */
    private static void showCaptchaHelp(Context context) {
        DialogUtils.createThemedBuilder(context)
                .setCancelable(false)
                .setTitle(2131755089)
                .setContentText("如果更换验证码也是一直看不到的话，请手机登录官方微博去设置账号安全里[绑定手机号]并[开启登录保护]再尝试。")
                .setPositiveButton(null)
                .show();
    }

    /**
     * List adapter for the account picker. selectedPosition is fixed at construction and marks at
     * most one row.
     */
    static class AccountAdapter extends BaseListAdapter<ShareItem> {

        private int selectedPosition;
        private ImageRequestManagerBuilder imageBuilder;

        public AccountAdapter(Context context, List<ShareItem> data, int selectedPosition) {
            super(context, data);
            this.selectedPosition = selectedPosition;
            // A single image request builder from the adapter's context is shared by every
            // holder's avatar view.
            this.imageBuilder = new ImageRequestManagerBuilder().fromContext(context);
        }

        @Override
        public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Inflates the row layout for each new holder and wraps it in an AccountViewHolder.
            return new AccountViewHolder(inflate(2131427500, parent));
        }

        public class AccountViewHolder extends ClickViewHolder<ShareItem> {

            AvatarImageView avatarView;
            TextView titleView;
            ImageButton actionButton;

            public AccountViewHolder(View itemView) {
                super(itemView);

                // Views are looked up once per holder and reused on every bind.
                avatarView = (AvatarImageView) findView(2131296643);
                avatarView.setImageBuilder(imageBuilder);

                titleView = (TextView) findView(2131297133);
                actionButton = (ImageButton) findView(2131296369);

                // Applies the shared solid background helper to the whole row view.
                BackgroundHelper.getInstance().setSolidBackground(itemView);
            }

            @Override
            public void bind(Context context, ShareItem item, int position) {
                avatarView.setUrl(item.getUserName());
                titleView.setText(item.getUserId());
                // Only the row whose position equals selectedPosition shows the action button;
                // every other row uses GONE, so the button takes no space there.
                actionButton.setVisibility(AccountAdapter.this.selectedPosition == position ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static void showUserActions(final Context context, final String userInfo, final ChatUser user) {
        // The last entry of the resource array is a format string that is filled with the screen
        // name, or with an empty string when user is null.
        String[] items = ResourceUtils.getResources().getStringArray(2130903061);
        final String name = user == null ? "" : user.getScreenName();
        items[items.length - 1] = String.format(items[items.length - 1], name);

        DialogUtils.createThemedBuilder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only positions 0 to 2 have actions; a tap on any other row does nothing
                        // in this listener.
                        switch (which) {
                            case 0: //copy
                                ClipboardUtils.copyWithToast(userInfo);
                                break;
                            case 1: //detail
                                TextDetailActivity.start(context, userInfo);
                                break;
                            case 2: //copy name
                                ClipboardUtils.copyWithToast(name);
                                break;
                        }
                    }
                })
                .show();
    }

    public static void showLanguagePicker(Context context, final ResultCallback<String> listener) {
        DialogUtils.createThemedBuilder(context)
                .setTitle(2131755425)
                .setItems(ResourceUtils.getResources().getStringArray(2130903062), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String to;

                        // Position 0 and any position above 3 map to zh, while 1, 2 and 3 map to
                        // en, ja and ko. Example: tapping the third entry, which 2, reports ja.
                        switch (which) {
                            case 1:
                                to = "en";
                                break;
                            case 2:
                                to = "ja";
                                break;
                            case 3:
                                to = "ko";
                                break;
                            default:
                                to = "zh";
                        }

                        // A null listener is allowed; the picked code is then discarded.
                        if (listener != null) {
                            listener.onResult(to);
                        }
                    }
                })
                .show();
    }

    public static void showUpgradeDialog(final Context context, String func) {
        // func is inserted into the message text. The dialog is not cancelable: the negative
        // button has no listener and only closes it, and the positive one opens
        // SharePurchaseActivity.
        DialogUtils.createThemedBuilder(context)
                .setTitle(2131755089)
                .setCancelable(false)
                .setContentText("为了支持Share的维护，该功能「" + func + "」需要订阅高级版，是否开通？")
                .setNegativeButton("打钱是不可能的", null)
                .setPositiveButton("我要充钱变强", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, SharePurchaseActivity.class));
                    }
                })
                .show();
    }

    public static void showBlockKeywordDialog(final Context context, final String keyword, final ActionListener listener) {
        // Blocking a keyword requires WAUtils.isAd(); otherwise only the upgrade dialog appears.
        if (WAUtils.isAd()) {
            DialogUtils.createThemedBuilder(context)
                    .setTitle(2131755089)
                    .setContentText(ResourceUtils.formatString(2131755400, keyword))
                    .setNegativeButton(null)
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener runs, and the tip check follows, only when
                            // addKeyword(1, keyword) returns true.
                            if (BlackListCache.addKeyword(1, keyword)) {
                                if (listener != null) {
                                    listener.onAction();
                                }

                                // The flag is cleared before the tip is shown, so the tip appears
                                // only the first time a keyword is added.
                                if (AppPrefs.getBoolean("showBlackListTip1.0", true)) {
                                    AppPrefs.putBoolean("showBlackListTip1.0", false);
                                    DialogUtils.createThemedBuilder(context)
                                            .setTitle(2131755089)
                                            .setContentText("屏蔽后可以到[设置-隐私设置-关键词屏蔽]进行取消")
                                            .setPositiveButton(null)
                                            .show();
                                }
                            }
                        }
                    }).show();
        } else {
            showUpgradeDialog(context, "屏蔽微博");
        }
    }

    public static void showStatusActions(final Context context, final Status status, final ActionListener listener) {
        // Without user info there is no name to offer, so nothing is shown.
        if (status.getUserInfo() == null) {
            return;
        }

        final String name = status.getUserInfo().getScreenName();
        // Three fixed rows. Row 0 is formatted with the author's screen name, and rows 1 and 2
        // come from plain resources.
        CharSequence[] items = new CharSequence[]{
                ResourceUtils.formatString(2131755397, "@" + name),
                ResourceUtils.getString(2131755322),
                ResourceUtils.getString(2131755321)
        };

        DialogUtils.createThemedBuilder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Blocks the author's screen name as a keyword with no follow-up
                                // listener. The WAUtils.isAd() check inside showBlockKeywordDialog
                                // still applies.
                                showBlockKeywordDialog(context, name, null);
                                break;
                            case 1:
                                // Opening the keyword filter screen also requires WAUtils.isAd().
                                if (WAUtils.isAd()) {
                                    KeywordFilterFragment.start(context);
                                } else {
                                    showUpgradeDialog(context, "微博关键词屏蔽");
                                }
                                break;
                            case 2:
                                // listener is called without a null check, so callers must pass a
                                // non-null listener for this row to work.
                                listener.onAction();
                                break;
                        }
                    }
                })
                .show();
    }

    public static void showDirectMessageConfirm(final Context context, final ChatUser user, final SendContent message, final ActionListener listener) {
        // A null user shows nothing and the listener is not called.
        if (user == null) {
            return;
        }

        DialogUtils.createThemedBuilder(context)
                .setTitle(2131755089)
                .setContentText(ResourceUtils.formatString(2131755401, user.getScreenName()))
                .setNegativeButton(null)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chat screen starts before the optional listener runs.
                        DirectMessageChatActivity.start(context, user, message);
                        if (listener != null) {
                            listener.onAction();
                        }
                    }
                }).show();
    }

    public static void showFollowDialog(Context context, CommentSettings item, DialogInterface.OnClickListener listener) {
        // Privilege 3 changes only the positive button's text; the same listener handles both
        // cases.
        String positiveText = item.commentPrivilege == 3 ? "我已关注" : "尝试评论";

        DialogUtils.createThemedBuilder(context)
                .setTitle(2131755089)
                .setContentText(item.getPrivilegeMessage())
                .setNegativeButton(null)
                .setPositiveButton(positiveText, listener)
                .show();
    }

    public static void showLoginHelp(Context context) {
        // A fixed help text with only a positive button.
        DialogUtils.createThemedBuilder(context)
                .setTitle(2131755236)
                .setContentText("Q:\u5982\u4f55\u6388\u6743\u767b\u5f55\uff1f\nA:\u8bf7\u8f93\u5165\u60a8\u7684\u5fae\u535a\u8d26\u53f7\u4ee5\u53ca\u5bc6\u7801\u767b\u5f55\u5373\u53ef\uff0c\u5fae\u535a\u8d26\u53f7\u662f\u6307\u90ae\u7bb1\u6216\u8005\u624b\u673a\u53f7\uff0c\u8bf7\u4e0d\u8981\u8f93\u5165\u60a8\u7684\u5fae\u535a\u540d\u5b57\u3002\n\nQ:\u53ef\u4ee5\u4f7f\u7528\u77ed\u4fe1\u9a8c\u8bc1\uff0cQQ\u6216\u5176\u4ed6\u7b2c\u4e09\u65b9\u767b\u5f55\u5417\uff1f\nA:\u4e0d\u652f\u6301\uff0c\u53ef\u4ee5\u5148\u7ed1\u5b9a\u624b\u673a\u53f7\u518d\u7528\u624b\u673a\u53f7\u767b\u5f55\uff0c\u5982\u679c\u8d26\u53f7\u6ca1\u6709\u8bbe\u7f6e\u5bc6\u7801\u767b\u5f55\u4f1a\u63d0\u793a\u767b\u5f55\u5931\u8d25\u3002\n\nQ:\u8f93\u5165\u8d26\u53f7\u5bc6\u7801\u540e\u63d0\u793a\u767b\u5f55\u5931\u8d25\uff1f\nA:\u5982\u679c\u662f\u65b0\u6ce8\u518c\u7684\u5fae\u535a\u8d26\u53f7\u8bf7\u7535\u8111\u767b\u5f55\u7f51\u9875\u7248\u5fae\u535a\u5230\u8d26\u53f7\u5b89\u5168\u8bbe\u7f6e\u5bc6\u7801\u3002\n\nQ:\u8f93\u5165\u8d26\u53f7\u5bc6\u7801\u540e\u63d0\u793a\u767b\u5f55\u5f02\u5e38\uff1f\nA:\u5fae\u535a\u5224\u5b9a\u5f53\u524d\u8d26\u53f7\u6709\u88ab\u76d7\u98ce\u9669\uff0c\u9700\u767b\u5f55\u5b98\u65b9\u5fae\u535a\u67e5\u770b\u5fae\u535a\u7ba1\u7406\u5458\u53d1\u7684\u79c1\u4fe1\u89e3\u9501\u6216\u8005\u5230\u8d26\u53f7\u5b89\u5168\u8fdb\u884c\u89e3\u9501\u3002\n\nQ:\u6388\u6743\u65f6\u63d0\u793a\u8bf7\u5148\u6fc0\u6d3b\u90ae\u7bb1\uff1f\nA:\u8bf7\u5148\u7535\u8111\u767b\u5f55\u7f51\u9875\u7248\u5fae\u535a\u5230\u8d26\u53f7\u5b89\u5168\u91cc\u6fc0\u6d3b\u6216\u8005\u7ed1\u5b9a\u90ae\u7bb1\u3002\n\nQ:\u767b\u5f55\u9875\u9762\u65e0\u6cd5\u6253\u5f00\u6216\u8005\u4e00\u76f4\u663e\u793a\u8fdb\u5ea6\u6761\uff1f\nA:\u7b2c\u4e09\u65b9\u5fae\u535a\u6388\u6743\u9700\u8981\u4f7f\u7528\u7cfb\u7edf\u7684WebView\u6253\u5f00\u7f51\u9875\u8fdb\u884c\u6388\u6743\uff0c\u8bf7\u786e\u4fdd\u624b\u673a\u7684WebView\u80fd\u6b63\u5e38\u4f7f\u7528\u3002\n\nQ:\u70b9\u51fb\u767b\u5f55\u540e\u6ca1\u6709\u4efb\u4f55\u53cd\u5e94\uff1f\nA:\u5fae\u535a\u6388\u6743\u6709\u65f6\u5019\u4e0d\u7a33\u5b9a\uff0c\u53ef\u9000\u51fa\u6388\u6743\u9875\u9762\u91cd\u65b0\u8fdb\u5165\uff0c\u6216\u8005\u8fc7\u6bb5\u65f6\u95f4\u518d\u5c1d\u8bd5\u3002\n\nQ:\u4e3a\u4ec0\u4e48\u9700\u8981\u767b\u5f55\u4e24\u6b21\uff1f\nA:\u90e8\u5206\u5fae\u535a\u63a5\u53e3\u9700\u8981\u9ad8\u7ea7\u6388\u6743\uff0c\u8bf7\u52ff\u4e2d\u65ad\u9ad8\u7ea7\u6388\u6743\uff0c\u5426\u5219\u5f71\u54cd\u6b63\u5e38\u4f7f\u7528\uff0c\u957f\u6309\u5f53\u524d\u8d26\u53f7\u5982\u679c\u51fa\u73b0[\u91cd\u65b0\u9ad8\u7ea7\u6388\u6743]\u8868\u793a\u5df2\u7ecf\u9ad8\u7ea7\u6388\u6743\u3002\n\nQ:\u4e3a\u4ec0\u4e48\u8001\u662f\u63d0\u793a\u767b\u5f55\u8fc7\u671f\uff0c\u9700\u8981\u91cd\u65b0\u767b\u5f55\uff1f\nA:\u8bf7\u786e\u4fdd\u8d26\u53f7\u5df2\u7ecf\u9ad8\u7ea7\u6388\u6743\uff0c\u5982\u679c\u9891\u7e41\u63d0\u793a\uff0c\u5efa\u8bae\u9000\u51fa\u8d26\u53f7\u91cd\u65b0\u767b\u5f55\uff0c\u4e0d\u8981\u4e2d\u65ad\u9ad8\u7ea7\u6388\u6743\u3002")
                .setPositiveButton(null)
                .show();
    }

    /**
     * The neutral button copies content to the clipboard with a toast, the positive button runs
     * listener, and the negative button only closes the dialog.
     */
    public static void showDeleteConfirm(final String content, Context context, DialogInterface.OnClickListener listener) {
        DialogUtils.createThemedBuilder(context)
                .setTitle(2131755089)
                .setContent(2131755630)
                .setNegativeButton(null)
                .setNeutralButton(2131755296, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardUtils.copyWithToast(content);
                    }
                })
                .setPositiveButton(listener)
                .show();
    }

    public static void showExitDialog(Context context, final DialogInterface.OnClickListener listener) {
        DialogUtils.createThemedBuilder(context)
                .setTitle(2131755089)
                .setContent(2131755583)
                .setNegativeButton(null)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The caller's listener runs first and synchronously, because the process
                        // is killed right after; anything it schedules for later will not run.
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }

                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                })
                .show();
    }

    /**
     * The activity must be both an AppCompatActivity and a ColorChooserDialog.ColorCallback, which
     * the library uses to report the chosen color. launchCount becomes the preselected color, and
     * the dialog runs in accent mode with custom color input disabled.
     */
    public static <ActivityType extends AppCompatActivity & ColorChooserDialog.ColorCallback> void showColorPicker(ActivityType activity, int launchCount) {
        ColorChooserDialog ratingDialog = new ColorChooserDialog.Builder(activity, 2131755168)
                .titleSub(2131755169)
                .customButton(2131755166)
                .presetsButton(2131755167)
                .doneButton(2131755086)
                .cancelButton(2131755085)
                .backButton(2131755533)
                .preselect(launchCount)
                .accentMode(true)
                .dynamicButtonColor(true)
                .allowUserColorInput(false).build();

        // Not cancelable, so the dialog ends only through its done or cancel buttons.
        ratingDialog.setCancelable(false);
        ratingDialog.show(activity);
    }
}
