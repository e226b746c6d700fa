package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.ShareImageView;

import java.util.ArrayList;

/**
 * Rows of an article: cover, body blocks (text, images, rules), the pay or follow-to-read button,
 * the author, and the comments with their sort header. Comment rows are built and handled by a
 * StatusListAdapter3 that has this adapter as its parent.
 */
public class ArticleAdapter extends BaseListAdapter<ArticleItem> {

    public interface Listener {
        void bindSortLabel(HeaderHolder holder);
    }

    private final ImageRequestManagerBuilder imageBuilder;
    private final StatusListAdapter3 holderProvider;
    private Listener listener;
    private DetailInfo detail;

    public ArticleAdapter(Fragment fragment) {
        super(fragment.getContext(), new ArrayList<ArticleItem>());
        imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(fragment);
        holderProvider = new StatusListAdapter3(fragment, new ArrayList<Comment>(), AppSettings.isShowCommentAvatar(), null);
        holderProvider.setParentAdapter(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public StatusListAdapter3 getHolderProvider() {
        return holderProvider;
    }

    public void setDetail(DetailInfo detail) {
        this.detail = detail;
    }

    public boolean isCommentHeader(int position) {
        ArticleItem item = getItem(position);
        return item != null && item.getType() == ArticleItem.ItemType.comment_header;
    }

    public void scrollTo(int position) {
        if (position >= 0) {
            scrollToPosition(toAdapterPosition(position));
        }
    }

    @Override
    public int getItemViewType2(int position) {
        return getItem(position).getType().ordinal();
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ArticleItem.ItemType type = ArticleItem.ItemType.values()[viewType];
        switch (type) {
            case cover:
                return new CommentHolder(inflate(R.layout.item_article_cover, parent), imageBuilder);
            case img:
                return new CommentHolder(inflate(R.layout.item_article_image, parent), imageBuilder);
            case hr:
                return new ClickViewHolder<ArticleItem>(inflate(R.layout.item_article_divider, parent));
            case author:
                return new AuthorHolder(inflate(R.layout.item_article_author, parent), imageBuilder);
            case follow_to_read:
                return new ButtonHolder(inflate(R.layout.item_article_follow, parent), R.id.follow_text);
            case pay_btn:
                return new ButtonHolder(inflate(R.layout.item_article_pay, parent), R.id.group_text);
            case comment_header:
                return new HeaderHolder(inflate(R.layout.item_article_comment_header, parent));
            case comment:
                return new StatusListAdapter3.ItemHolder(inflate(R.layout.item_comment, parent),
                        AppSettings.isShowCommentAvatar(), true, imageBuilder);
            default:
                return new TextHolder(inflate(R.layout.item_article_text, parent), type);
        }
    }

    @Override
    public void bindItem(ClickViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            if (listener != null) {
                listener.bindSortLabel((HeaderHolder) holder);
            }
            return;
        }
        if (holder instanceof CommentHolder) {
            ((CommentHolder) holder).bind(getContext(), getItem(position), detail);
            return;
        }
        if (holder instanceof AuthorHolder) {
            ((AuthorHolder) holder).bind(detail);
            return;
        }
        if (holder instanceof ButtonHolder) {
            ((ButtonHolder) holder).bind(detail);
            return;
        }
        super.bindItem(holder, position);
    }

    /**
     * An image row: the cover (with the title and the meta line) or an image of the body.
     */
    public static class CommentHolder extends ClickViewHolder<ArticleItem> {
        public ImageView imageView;
        TextView titleView;
        TextView subtitleView;
        TextView textView;

        public CommentHolder(View itemView, ImageRequestManagerBuilder builder) {
            super(itemView);
            imageView = findView(R.id.image);
            ((ShareImageView) imageView).setImageBuilder(builder);
            titleView = findView(R.id.title);
            subtitleView = findView(R.id.subtitle);
            textView = findView(R.id.text);
            bindClick(imageView);
        }

        void bind(Context context, ArticleItem item, DetailInfo detail) {
            if (item.getType() == ArticleItem.ItemType.cover) {
                String coverUrl = detail == null ? null : detail.getDescription();
                imageView.setVisibility(coverUrl == null ? View.GONE : View.VISIBLE);
                if (coverUrl != null) {
                    ((ShareImageView) imageView).setUrl(coverUrl);
                }
                titleView.setText(detail == null ? null : detail.getTitle());
                subtitleView.setText(detail == null ? null : ResourceUtils.formatString(R.string.article_meta_format,
                        detail.getCode() == null ? "" : detail.getCode(), detail.getUrl() == null ? "0" : detail.getUrl()));
            } else {
                ((ShareImageView) imageView).setUrl(item.getUrl());
                textView.setText(item.getText());
                textView.setVisibility(EmptyUtils.isEmpty(item.getText()) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * A block of body text; headings are larger, quotes are indented and list items get a bullet.
     */
    public static class TextHolder extends ClickViewHolder<ArticleItem> {
        TextView textView;

        public TextHolder(View itemView, ArticleItem.ItemType type) {
            super(itemView);
            textView = findView(R.id.text);
            switch (type) {
                case h1:
                case h2:
                case h3:
                    textView.setTextSize(20);
                    textView.getPaint().setFakeBoldText(true);
                    break;
                case h4:
                case h5:
                case h6:
                    textView.setTextSize(17);
                    textView.getPaint().setFakeBoldText(true);
                    break;
                case blockquote:
                    textView.setPaddingRelative(textView.getPaddingStart() * 2, textView.getPaddingTop(),
                            textView.getPaddingEnd(), textView.getPaddingBottom());
                    textView.setTextColor(ThemeManager.getInstance().getTextSecondaryColor());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void bind(Context context, ArticleItem item, int position) {
            String text = item.getText() == null ? "" : item.getText();
            CharSequence content = Html.fromHtml(text);
            if (item.getType() == ArticleItem.ItemType.li) {
                content = "• " + content;
            }
            textView.setText(content);
        }
    }

    public static class AuthorHolder extends ClickViewHolder<ArticleItem> {
        ShareImageView avatarView;
        TextView nameView;
        TextView followView;

        public AuthorHolder(View itemView, ImageRequestManagerBuilder builder) {
            super(itemView);
            avatarView = findView(R.id.avatar_image);
            avatarView.setImageBuilder(builder);
            nameView = findView(R.id.name);
            followView = findView(R.id.follow_text);
            bindClick(avatarView);
            bindClick(followView);
        }

        void bind(DetailInfo detail) {
            ChatUser user = detail == null ? null : detail.getInfo();
            if (user == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            avatarView.setUrl(user.getAvatarUrl());
            nameView.setText(user.getScreenName());
            followView.setText(user.isFollowing() ? R.string.article_followed : R.string.article_follow);
        }
    }

    /**
     * The follow-to-read or the pay button; the click goes to the item click listener by its id.
     */
    public static class ButtonHolder extends ClickViewHolder<ArticleItem> {
        TextView buttonView;
        TextView textView;

        public ButtonHolder(View itemView, int buttonId) {
            super(itemView);
            buttonView = findView(buttonId);
            textView = findView(R.id.text);
            bindClick(buttonView);
        }

        void bind(DetailInfo detail) {
            if (detail == null) {
                return;
            }
            if (textView != null) {
                textView.setText(detail.getAddress());
            } else if (!EmptyUtils.isEmpty(detail.getTag())) {
                buttonView.setText(detail.getTag());
            }
        }
    }

    public static class HeaderHolder extends ClickViewHolder<ArticleItem> {
        public TextView sortLabel;

        public HeaderHolder(View itemView) {
            super(itemView);
            sortLabel = findView(R.id.sort_label);
            bindClick(itemView);
        }
    }
}
