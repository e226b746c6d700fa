/*
 * View holders for chat message rows, one class per kind of row: plain text, sent text, voice and
 * image. Each message holder keeps the chat's ChatParams. Holders with a sender delegate avatar
 * and name to a UserInfoHolder built over the same root view. Each holder finds its views and
 * wires clicks once in its constructor, and bind fills the views from a ChatMessage.
 * setTimeVisibility is shared by the holders that show a time.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.AvatarImageView;
import com.dalsaza.share.ui.widget.image.BubbleImageView;

public class MessageViewHolders {

    /**
     * Base for message rows, giving subclasses the ChatParams passed at construction.
     */
    public abstract static class BaseMessageHolder extends ClickViewHolder<ChatMessage> {
        public ChatParams params;

        public BaseMessageHolder(View itemView, ChatParams params) {
            super(itemView);
            this.params = params;
        }
    }

    public static class TextViewHolder extends ClickViewHolder<String> {

        /**
         * Field initializers run after super(itemView) returns, so findView already has the item
         * view to search.
         */
        TextView textView = (TextView) findView(R.id.text_text);

        public TextViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Context context, String item, int position) {
            textView.setText(item);
        }
    }

    /**
     * Only outgoing messages show the time. Incoming ones get INVISIBLE, which keeps the view's
     * space in the layout, unlike GONE. Layouts without a time view pass null and are skipped.
     */
    public static void setTimeVisibility(ChatMessage message, TextView timeView) {
        if (timeView != null) {
            timeView.setVisibility(message.isOutgoing() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Not a view holder itself: it finds the avatar and name views inside the root it is given,
     * and decides once whether the name shows.
     */
    public static class UserInfoHolder {
        public TextView nameView;

        ChatParams params;
        boolean outgoing;

        public AvatarImageView avatarView;

        /**
         * The image builder is handed to the avatar view so it can load images through it.
         */
        public UserInfoHolder(View root, ChatParams params, boolean outgoing, ImageRequestManagerBuilder imageBuilder) {
            this.params = params;
            this.outgoing = outgoing;
            avatarView = (AvatarImageView) root.findViewById(R.id.avatar_img);
            avatarView.setImageBuilder(imageBuilder);
            nameView = (TextView) root.findViewById(R.id.user_name_txt);
            // The name is visible only when params ask for names and the row is incoming.
            if (params.isShowName() && !outgoing) {
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }
        }

        public void bind(ChatUser member) {
            avatarView.setUrl(member.getAvatarUrl());
            // Name text is set only when the name is visible, so hidden names are never filled.
            if (nameView.getVisibility() == View.VISIBLE) {
                nameView.setText(member.getName());
            }
        }
    }

    /**
     * Row that shows only the message description, with no sender info or time.
     */
    public static class PlainTextHolder extends BaseMessageHolder {

        TextView textView = (TextView) findView(R.id.content_txt);

        public PlainTextHolder(View itemView, ChatParams params) {
            super(itemView, params);
        }

        @Override
        public void bind(Context context, ChatMessage item, int position) {
            textView.setText(item.getDescription());
        }
    }

    public static class SentTextHolder extends BaseMessageHolder {

        UserInfoHolder userInfoHolder;

        TextView timeView;
        TextView textView;
        View bubbleView;
        boolean outgoing;

        /**
         * Builds the sender info, finds the row's views, wires avatar click and text long click,
         * and installs the touch listener.
         */
        public SentTextHolder(View itemView, ChatParams params, boolean outgoing, ImageRequestManagerBuilder
                loaderBuilder) {
            super(itemView, params);
            this.outgoing = outgoing;
            userInfoHolder = new UserInfoHolder(itemView, params, outgoing, loaderBuilder);

            timeView = (TextView) findView(R.id.time_txt);
            textView = (TextView) findView(R.id.title_txt);
            bubbleView = findView(R.id.bubble_view);

            bindClick(userInfoHolder.avatarView);
            bindLongClick(textView);

            // touchListener is already set here, because field initializers run before the
            // constructor body, whatever their position in the class.
            textView.setOnTouchListener(touchListener);

            // Outgoing bubbles are tinted with the theme's app bar color; incoming ones keep the
            // layout's background.
            if (outgoing) {
                bubbleView.setBackground(DrawableTints.getColorTintedDrawable(R.drawable.bg_bubble_sent, ThemeManager.getInstance().getAppBarColor()));
            }
        }

        private View.OnTouchListener touchListener = new View.OnTouchListener()  {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On the text view, TouchHelper's disabled instance gets the event first; if it
                // consumes it, handling stops there.
                if (v.getId() == R.id.title_txt) {
                    if (TouchHelper.getDisabledInstance().onTouch(v, event)) {
                        return true;
                    }
                }
                // Let the bubble view receive the touch as well
                bubbleView.onTouchEvent(event);
                return false;
            }
        };

        @Override
        public void bind(final Context context, ChatMessage item, int position) {
            setTimeVisibility(item, timeView);
            userInfoHolder.bind(item.getSenderMember());
            // The spannable text is built for the view's current text size and the row's
            // direction.
            textView.setText(item.getSpannableText(textView.getTextSize(), outgoing));
        }
    }

    /**
     * Voice message row for either direction, despite the class name; outgoing is passed in.
     */
    public static class ReceivedVoiceHolder extends BaseMessageHolder {

        UserInfoHolder userInfoHolder;

        TextView timeView;
        TextView durationView;
        ImageView voiceIcon;
        View bubbleView;
        boolean outgoing;

        public ReceivedVoiceHolder(View itemView, ChatParams params, boolean outgoing, ImageRequestManagerBuilder
                loaderBuilder) {
            super(itemView, params);
            this.outgoing = outgoing;
            userInfoHolder = new UserInfoHolder(itemView, params, outgoing, loaderBuilder);

            timeView = (TextView) findView(R.id.time_txt);
            durationView = (TextView) findView(R.id.duration_txt);
            voiceIcon = (ImageView) findView(R.id.voice_icon);
            bubbleView = findView(R.id.bubble_view);

            bindClick(userInfoHolder.avatarView);
            // The bubble takes both click and long click; the avatar takes click only.
            bindClick(bubbleView);
            bindLongClick(bubbleView);

            if (outgoing) {
                bubbleView.setBackground(DrawableTints.getColorTintedDrawable(R.drawable.bg_bubble_sent, ThemeManager.getInstance().getAppBarColor()));
            }
        }

        @Override
        public void bind(final Context context, ChatMessage item, int position) {
            setTimeVisibility(item, timeView);
            userInfoHolder.bind(item.getSenderMember());
            // A message without voice data clears the duration, so a recycled row does not keep
            // the previous message's text.
            if (item.getVoice() != null) {
                durationView.setText(item.getVoice().getDurationText(outgoing));
            } else {
                durationView.setText(null);
            }
        }

        /**
         * Switches the icon between an animated playing drawable and a static icon for the row's
         * direction.
         */
        public void setPlaying(boolean playing) {
            if (playing) {
                Drawable drawable = ResourceUtils.getDrawable(outgoing ? R.drawable.voice_play_sent : R.drawable
                        .voice_play_received);
                voiceIcon.setImageDrawable(drawable);
                // The animation is started only when the resource loads as an AnimationDrawable.
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            } else {
                // The running drawable is stopped before the static icon replaces it.
                Drawable drawable = voiceIcon.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                }
                voiceIcon.setImageResource(outgoing ? R.drawable.connection_message_voice_out : R
                        .drawable.connection_message_voice_in);
            }
        }
    }

    /**
     * Image row whose size limits come from the maxSize passed in.
     */
    public static class ImageMessageHolder extends BaseMessageHolder {

        int minSize;
        int maxSize;

        UserInfoHolder userInfoHolder;

        TextView timeView;
        BubbleImageView imageView;
        View bubbleView;

        public ImageMessageHolder(View itemView, ChatParams params, boolean outgoing, int maxSize, ImageRequestManagerBuilder
                loaderBuilder) {
            super(itemView, params);
            userInfoHolder = new UserInfoHolder(itemView, params, outgoing, loaderBuilder);

            timeView = (TextView) findView(R.id.time_txt);
            imageView = (BubbleImageView) findView(R.id.image_img);
            imageView.setImageBuilder(loaderBuilder);
            bubbleView = findView(R.id.bubble_view);

            bindClick(userInfoHolder.avatarView);
            bindClick(imageView);
            bindLongClick(imageView);

            this.maxSize = maxSize;
            // The smallest size is a third of the largest; for example, maxSize 600 gives minSize
            // 200.
            minSize = maxSize / 3;
            imageView.setMinimumWidth(minSize);
            imageView.setMinimumHeight(minSize);
            imageView.setMaxWidth(maxSize);
            imageView.setMaxHeight(maxSize);

            // The bubble shape follows the row's direction.
            imageView.setBubbleResId(outgoing ? R.drawable.bg_bubble_sent : R.drawable.bg_bubble_received);
        }

        @Override
        public void bind(Context context, ChatMessage item, int position) {
            setTimeVisibility(item, timeView);
            userInfoHolder.bind(item.getSenderMember());
            // Width and height come from getChannels and getSampleRate of the message's voice
            // object.
            int width = item.getVoice().getChannels();
            int height = item.getVoice().getSampleRate();
            // Both sides must lie strictly between minSize and maxSize to be used. With max 600
            // and min 200, a 300×400 image uses 300×400, while 150×400 or 600×300 falls back to
            // 200×200.
            if (maxSize > width && width > minSize && maxSize > height && height > minSize) {
                imageView.setMinimumWidth(width);
                imageView.setMinimumHeight(height);
            } else {
                imageView.setMinimumWidth(minSize);
                imageView.setMinimumHeight(minSize);
            }
            // The image URL is read from the voice object's getTag.
            imageView.setUrl(item.getVoice().getTag());
        }
    }
}
