/*
 * Shows a bottom sheet for sharing one piece of content. It has a grid of apps that accept the
 * content and a header above it holding a label, optional copy and mention actions, and a
 * horizontal row of recent contacts. newInstance packs the content and a bitmap into the
 * arguments, and onCreate unpacks them into one ShareParams3 that every click handler then changes
 * and records. Whether the content is a String decides whether the grid lists image or plain-text
 * targets. The copy, mention and grid paths dismiss the sheet right away; the contact path
 * dismisses it only from the confirm dialog's callback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.share.module.publish.AtUserActivity;

import java.io.Serializable;
import java.util.ArrayList;
import android.support.design.widget.BottomSheetDialogFragment;

/**
 * Also serves as the click listener for the app grid, so grid taps arrive in onItemClick below.
 */
public class ShareTargetFragment extends BottomSheetDialogFragment implements OnItemClickListener {

    /**
     * Created in buildContentView, so onItemClick relies on onCreateView having run first.
     */
    private ShareTargetAdapter adapter;
    /**
     * Built fresh in onCreate and shared by all click handlers, each of which sets a share type on
     * it before recording or saving it.
     */
    private ShareParams3 shareData;
    /**
     * Stays false when there are no arguments; when true, the grid queries image targets and
     * onItemClick skips the package-based share type mapping.
     */
    private boolean isImagePath;

    /**
     * Serializable is checked first, so an object that is both Serializable and Parcelable is
     * stored only under objS. An object that is neither is not stored, and onCreate then reads
     * null content. The bitmap is stored as given, null included.
     */
    public static ShareTargetFragment newInstance(Object obj, Bitmap bitmap) {
        ShareTargetFragment fragment = new ShareTargetFragment();
        Bundle bundle = new Bundle();
        if (obj instanceof Serializable) {
            bundle.putSerializable("objS", (Serializable) obj);
        } else if (obj instanceof Parcelable) {
            bundle.putParcelable("objP", (Parcelable) obj);
        }

        bundle.putParcelable("bitmap", bitmap);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareData = new ShareParams3();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // objS is read first, mirroring the order newInstance writes the keys; objP is read
            // only when objS is absent.
            Object obj = bundle.getSerializable("objS");
            if (obj == null) {
                obj = bundle.getParcelable("objP");
            }

            shareData.setBitmap((Bitmap) bundle.getParcelable("bitmap"));
            shareData.setContent(obj);

            // Only String content counts as an image path, so null or any other type leaves this
            // false.
            isImagePath = obj instanceof String;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildContentView(inflater, container);
    }

    /**
     * Builds the whole sheet in code. The outer RecyclerView is the app grid, and everything above
     * the apps is one header view registered with the adapter at the end, so the header scrolls
     * with the grid.
     */
    private View buildContentView(LayoutInflater inflater, ViewGroup container) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (ThemeManager.getInstance().isTransparentMode()) {
            recyclerView.setBackgroundColor(ThemeManager.getInstance().getToolbarIconColor());
        } else {
            recyclerView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
        }

        // Uses 3 columns when four recent_share_width cells would not fit across the screen, and 4
        // otherwise. For example, with a 90px cell width the limit is 360px, so a 320px screen
        // gets 3 columns and a 400px screen gets 4.
        int span = (DisplayUtils.getScreenWidth() < ResourceUtils.getDimensionPixelSize(R.dimen.recent_share_width) * 4) ? 3 : 4;
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), span));
        adapter = new ShareTargetAdapter(getContext(), isImagePath ? "image/*" : "text/plain");
        recyclerView.setAdapter(adapter);

        // Stacks the action row and the optional recent-contact list vertically; it becomes the
        // grid's header below.
        LinearLayout headerContainer = new LinearLayout(getContext());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout actionLayout = new FrameLayout(getContext());
        headerContainer.addView(actionLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = DisplayUtils.resDpToPx(R.dimen.text_padding);

        TextView recentTextView = new TextView(getContext());
        recentTextView.setPadding(padding, padding, padding, padding);
        recentTextView.setText(R.string.recent_auto_shared);
        recentTextView.setTextColor(ThemeManager.getInstance().getTextPrimaryColor());
        recentTextView.setTextSize(ResourceUtils.getFloatValue(R.dimen.font_primary_micro));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START;
        actionLayout.addView(recentTextView, params);

        // The copy and mention actions exist only when ShareHistory.isAvailable accepts the
        // current content; otherwise the row shows just the label.
        if (ShareHistory.isAvailable(shareData)) {
            LinearLayout tv3 = new LinearLayout(getContext());
            tv3.setOrientation(LinearLayout.HORIZONTAL);
            TextView tv1 = new TextView(getContext());
            tv1.setPadding(padding, padding, padding, padding);
            tv1.setText(R.string.copy_to_clipboard);
            tv1.setTextColor(ThemeManager.getInstance().getAppBarColor());
            tv1.setTextSize(ResourceUtils.getFloatValue(R.dimen.font_secondary_scale));

            BackgroundHelper.getInstance().setDefaultBackground(tv1);
            TextView tv2 = new TextView(getContext());
            tv2.setPadding(padding, padding, padding, padding);
            tv2.setText(R.string.use_at);
            tv2.setTextColor(ThemeManager.getInstance().getAppBarColor());
            tv2.setTextSize(ResourceUtils.getFloatValue(R.dimen.font_secondary_scale));

            BackgroundHelper.getInstance().setDefaultBackground(tv2);

            // tv2 is added first, so the mention action sits before the copy action in the
            // horizontal row, and the row is pinned to the end edge.
            tv3.addView(tv2);
            tv3.addView(tv1);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.END;
            actionLayout.addView(tv3, params2);

            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareData.setShareType(4);
                    ShareHistory.record(shareData);
                    // Copies the text content when it is non-empty; otherwise it falls back to the
                    // raw content object.
                    ClipboardUtils.copyWithToast(!EmptyUtils.isEmpty(shareData.getTextContent()) ? shareData.getTextContent() : shareData.getContent());
                    dismiss();
                }
            });

            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareData.setShareType(4);
                    ShareHistory.record(shareData);
                    // The mention screen gets a SendContent built from the same shareData, after
                    // its type was set to 4 and recorded.
                    Intent intent = AtUserActivity.createIntent(getContext(), null, new SendContent(shareData));
                    startActivity(intent);
                    dismiss();
                }
            });
        }

        addRecentShareList(headerContainer);

        // The header is made full span so it takes a whole grid row instead of a single cell.
        adapter.setHeaderFullSpan(true);
        adapter.addHeader(headerContainer);
        adapter.setOnItemClickListener(this);
        return recyclerView;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The intent comes from the adapter's ResolverList for this position and carries the
        // chosen target.
        Intent intent = adapter.appList.getIntent(position);
        String packageName;
        String className;
        // Without a component, both names stay null and the share type mapping below is skipped.
        if (intent.getComponent() != null) {
            packageName = intent.getComponent().getPackageName();
            className = intent.getComponent().getClassName();
            Logger.logInfo("click packageName : %s", packageName);
        } else {
            packageName = className = null;
        }

        // Share types are mapped from the target package and activity only for statuses and links.
        // A picture's path keeps whatever type shareData already holds.
        if (!isImagePath && !EmptyUtils.isEmpty(packageName)) {
            // Only two packages change the type, and only when their handler matches the target
            // class. For example, a class that WeChatShareHandler.isShareTimelineUi accepts sets
            // type 12, while any other package leaves the type shareData already holds.
            switch (packageName) {
                case "com.tencent.mobileqq":
                    if (QqShareHandler.isJumpActivity(className) || QqShareHandler.isQfavActivity(className)) {
                        shareData.setShareType(3);
                    }
                    break;
                case "com.tencent.mm":
                    if (WeChatShareHandler.isShareImgUi(className)) {
                        shareData.setShareType(11);
                    } else if (WeChatShareHandler.isShareTimelineUi(className)) {
                        shareData.setShareType(12);
                    } else if (WeChatShareHandler.isAddFavoriteUi(className)) {
                        shareData.setShareType(13);
                    }
                    break;

            }
        }

        // Saving receives the intent as well, so the chosen target travels with the recorded share
        // data.
        ShareHistory.save(getActivity(), shareData, intent);
        dismiss();
    }

    /**
     * Refreshes the status cache before reading it. When the list is empty the method returns
     * early, so neither the contact row nor its divider is added.
     */
    private void addRecentShareList(LinearLayout layout) {
        StatusCache2 statusCache2 = StatusCache2.getInstance();
        statusCache2.refresh();
        ArrayList<ChatUser> users = statusCache2.getStatuses();

        if (EmptyUtils.isEmpty(users)) {
            return;
        }

        RecyclerView recyclerView = new RecyclerView(getContext());
        // Nested scrolling is turned off so the horizontal list does not take part in nested
        // scrolling with the outer grid.
        recyclerView.setNestedScrollingEnabled(false);
        int spaceHorizontal = DisplayUtils.resDpToPx(R.dimen.default_padding);
        int spaceBottom = DisplayUtils.resDpToPx(R.dimen.default_padding_small);
        // Padding is kept out of clipping so items can scroll into the side padding instead of
        // being cut at its edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(spaceHorizontal, 0, spaceHorizontal, spaceBottom);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        final UserListAdapter5 userAdapter = new UserListAdapter5(this);
        userAdapter.replaceItems(users);
        recyclerView.setAdapter(userAdapter);
        layout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        userAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                shareData.setShareType(4);
                ShareHistory.record(shareData);
                SendContent content = new SendContent(shareData);
                // The sheet is dismissed only from the dialog's action callback, so it stays open
                // while the confirmation is showing.
                StatusDialogs.showDirectMessageConfirm(getContext(), (ChatUser) userAdapter.getItem(position), content, new ActionListener() {
                    @Override
                    public void onAction() {
                        dismiss();
                    }
                });
            }
        });

        // The divider is created only after a non-empty contact list, so it always separates that
        // list from the app grid.
        View divider = new View(getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.resDpToPx(R.dimen.divider));
        params.setMargins(0, 0,
                0, DisplayUtils.resDpToPx(R.dimen.default_padding_micro));
        divider.setLayoutParams(params);
        divider.setBackgroundColor(ColorUtils.withAlpha(ThemeManager.getInstance().getHeaderColor(), 0.87890625F));
        layout.addView(divider);
    }

    /**
     * Adapter for the app grid. It lists the ResolverList entries for one MIME type and leaves
     * header handling to BaseRecyclerAdapter.
     */
    public static class ShareTargetAdapter extends BaseRecyclerAdapter {
        /**
         * Kept for the holders, which load each app's icon and label through it.
         */
        private PackageManager packageManager;
        private final ResolverList appList;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * Items are ResolveInfo entries taken from appList by position.
         */
        @Override
        public Object getItem(int position) {
            return getResolveInfo(position);
        }

        public ShareTargetAdapter(Context context, String mimeType) {
            super(context);
            packageManager = context.getPackageManager();
            appList = ResolverList.create(mimeType);
        }

        public ResolveInfo getResolveInfo(int position) {
            return this.appList.getInfo(position);
        }

        @Override
        public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ShareTargetFragment.ShareTargetAdapter.ShareTargetHolder(inflate(R.layout.item_recent_share, parent));
        }

        /**
         * Counts only the resolved apps; the header is not part of this number.
         */
        @Override
        public int getRealItemCount() {
            return this.appList.size();
        }

        /**
         * One grid cell showing an app's icon and label, themed with the secondary text color and
         * a ripple background.
         */
        public class ShareTargetHolder extends ClickViewHolder<ResolveInfo> {

            ImageView icon;
            TextView label;

            public ShareTargetHolder(View itemView) {
                super(itemView);
                icon = (ImageView) findView(R.id.imageView);
                label = (TextView) findView(R.id.tv_label);

                label.setTextColor(ThemeManager.getInstance().getTextSecondaryColor());
                itemView.setBackground(BackgroundHelper.getInstance().createDefaultRipple());
            }

            /**
             * Icon and label are loaded from the ResolveInfo through the adapter's PackageManager
             * each time the cell is bound.
             */
            @Override
            public void bind(final Context context, ResolveInfo data, int position) {
                try {
                    icon.setImageDrawable(data.loadIcon(packageManager));
                    label.setText(data.loadLabel(packageManager));
                } catch (Exception e) {
                }
            }
        }
    }

}
