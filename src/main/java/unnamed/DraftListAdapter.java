/*
 * Shows saved status drafts in a RecyclerView list, reusing the status view holder with repost
 * display turned off. Both view-holder factory hooks build the same DraftViewHolder. That holder
 * adds an action button to the footer and rewrites the footer text to show the draft's content and
 * when it was saved.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.List;
import android.support.v4.app.FragmentActivity;

public class DraftListAdapter extends BaseListAdapter<StatusDraft> {

    public DraftListAdapter(FragmentActivity context, List<StatusDraft> list) {
        super(context, list);
        // Built once per adapter and handed to every holder, so all rows share the same media
        // options.
        config = MediaViewOptions.create(context).setShowRepost(false);

    }

    private MediaViewOptions config;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createDraftHolder(parent, viewType);
    }

    public DraftViewHolder createDraftHolder(ViewGroup parent, int viewType) {
        return new DraftViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_draft_status, parent, false), config);
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createDraftHolder(parent, viewType);
    }

    public static class DraftViewHolder extends StatusViewHolders.StatusViewHolder<StatusDraft> {
        Button actionButton;

        public DraftViewHolder(View itemView, MediaViewOptions viewConfig) {
            super(itemView, viewConfig);
            // The footer's extra slot is emptied before the accept_btn layout is inflated into it,
            // so the holder shows only that one view there.
            FrameLayout footerLayout = (FrameLayout) footerHolder.itemView.findViewById(R.id.footer_extra);
            footerLayout.removeAllViews();
            actionButton = (Button) LayoutInflater.from(itemView.getContext()).inflate(R.layout.accept_btn, footerLayout, false);
            footerLayout.addView(actionButton);
            // The field is then pointed at the view with id timeline_item_delete_btn, which is
            // made visible and is what bind passes to bindClick.
            actionButton = (Button) findView(R.id.timeline_item_delete_btn);
            actionButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(Context context, StatusDraft item, int listItemPosition) {
            Logger.logInfo("topicDraft id : %s", item.getId());
            // Done on each bind, so a recycled holder gets its button wired again for the new
            // draft.
            bindClick(actionButton);

            Status status = item.getStatusModel();
            if (status != null) {
                footerHolder.bindStatus(context, status, false);
                // The content text the footer just bound is read back and replaced: non-empty
                // content is formatted with content_draft, and a draft that has an id gets its
                // saved time appended after two spaces.
                String postContent = footerHolder.contentView.getText().toString();
                StringBuilder builder = new StringBuilder();
                boolean contentIsEmpty = EmptyUtils.isEmpty(postContent);
                if (!contentIsEmpty) {
                    builder.append(ResourceUtils.formatString(R.string.content_draft, postContent));
                }
                boolean hasDraft = item.hasId();
                //保存草稿时间
                if (hasDraft) {
                    footerHolder.contentView.getText().toString();

                    if (builder.length() != 0) {
                        builder.append("  ");
                    }

                    TimeUtils.TimeText timestamp = TimeUtils.describeRelative(item.getTimestamp(), false);
                    String dateText = timestamp.getText();
                    // When the relative time equals the text of TimeUtils.EMPTY, the generic
                    // empty-draft string is shown in place of a date.
                    if (TimeUtils.EMPTY.getText().equals(dateText)) {
                        builder.append(ResourceUtils.getString(R.string.content_empty_draft));
                    } else {
                        builder.append(ResourceUtils.formatString(R.string.content_draft_saved_date, dateText));
                    }
                }
                footerHolder.contentView.setText(builder.toString());
            }
            // The body and retweet are bound even when status is null, with the draft's target
            // status used as the retweet.
            bodyHolder.bind(context, status);
            bodyHolder.bindRetweet(context, item.getTargetStatus());
        }
    }
}
