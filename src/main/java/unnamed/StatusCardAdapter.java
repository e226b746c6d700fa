/*
 * Adapter for a grid that mixes section title strings with CardPic pictures. CardPic items get
 * view type 2, and every other item gets type 1 and spans the full row, so titles stretch across
 * all grid columns. Image holders share the image request builder given at construction.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.StatusImageView;

import java.util.List;

import me.zhanghai.android.materialprogressbar.R;

import unnamed.CardList.Card.CardPic;
import android.support.v4.app.Fragment;

public class StatusCardAdapter extends BaseListAdapter<Object> {

    private ImageRequestManagerBuilder imageBuilder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public StatusCardAdapter(Fragment fragment, ImageRequestManagerBuilder imageRequestManageBuilder, List<Object> list) {
        super(fragment.getContext(), list);
        imageBuilder = imageRequestManageBuilder;
    }

    /**
     * A CardPic gives 2; a String title, or any other item, gives 1.
     */
    @Override
    public int getItemViewType2(int position) {
        Object item = getItem(position);
        if (item instanceof CardPic) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    protected boolean isFullSpanItem(int position) {
        return getItemViewType2(position) == 1;
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new ImageHolder(inflate(2131427553, parent), imageBuilder);
        } else {
            return new TextHolder(inflate(2131427490, parent));
        }
    }

    /**
     * Bound as a String, so every item that is not a CardPic must be a String.
     */
    public static class TextHolder extends ClickViewHolder<String> {

        TextView titleView;

        public TextHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(2131297060);
        }

        @Override
        public void bind(Context context, String title, int position) {
            titleView.setText(title);
        }
    }

    public static class ImageHolder extends ClickViewHolder<CardPic> {

        StatusImageView imageView;
        TextView captionView;

        public ImageHolder(View itemView, ImageRequestManagerBuilder imageBuilder) {
            super(itemView);
            imageView = (StatusImageView) findView(R.id.image);
            imageView.setImageBuilder(imageBuilder);
            imageView.setForceShow(true);
            imageView.setAutoSize(true);
            captionView = (TextView) findView(2131297064);
        }

        /**
         * Loads picMiddle. The caption shows a formatted duration only when card content exists
         * with a non-zero duration, and is hidden otherwise, so a recycled holder never keeps an
         * old caption.
         */
        @Override
        public void bind(Context context, CardPic pic, int position) {
            imageView.setUrl(pic.picMiddle);
            if (pic.getCardContent() != null) {
                if (pic.getCardContent().getDuration() != 0L) {
                    captionView.setText(pic.getCardContent().getFormatDuration());
                    captionView.setVisibility(View.VISIBLE);
                } else {
                    captionView.setVisibility(View.GONE);
                }
            } else {
                captionView.setVisibility(View.GONE);
            }
        }
    }
}
