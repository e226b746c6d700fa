/*
 * Adapts a list of Status items to RecyclerView rows and turns clicks on their child views into
 * actions. getItemViewType2 picks a layout per item, createItemViewHolder builds the matching
 * holder, and bindItem adds divider and footer-listener work on top of the base binding. A long
 * press records the row and retweet flag in lastPosition and showRetweet, then opens a menu whose
 * choice comes back through onClick(DialogInterface, int), so those two fields must be set before
 * the menu is shown. Status changes are forwarded to actionListener and userActionListener, which
 * stay unset until their setters are called; the optional SwipeHelper scroll listener is detached
 * by release().
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.module.nearby.NearByActivity;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentActivity;

public class StatusListAdapter2 extends BaseListAdapter<Status>  implements OnItemClickListener,
        OnItemLongClickListener, OnClickListener, SwipeHelper.Callback{

    /**
     * View type ids are layout resource ids, so createItemViewHolder inflates straight from the
     * view type; getItemViewType2 maps TYPE_HOME data to TYPE_FOOTER_ITEM and TYPE_FAVORITE data
     * to TYPE_FAVORITE_ITEM.
     */
    private static final int TYPE_DEFAULT_ITEM = R.layout.item_status_original;
    private static final int TYPE_FAVORITE_ITEM = R.layout.item_status_original_retweet;
    private static final int TYPE_PADDING_ITEM = R.layout.item_padding;
    private static final int TYPE_FOOTER_ITEM = R.layout.item_load_state;

	/**
	 * Set together with lastPosition on each long press; onClick uses it to choose the retweeted
	 * status over the row's own one.
	 */
	private boolean showRetweet;
	/**
	 * When false, createActionDialog never treats a status as the current user's own.
	 */
	private boolean enableDetail;
    /**
     * Row that the last long press opened the action menu for; the menu's onClick reads it back.
     */
    private int lastPosition;
	/**
	 * Passed with this adapter to StatusDialogs.showStatusMenu; onClick maps the picked menu index
	 * to the action code stored at that index here.
	 */
	private ArrayList<Integer> menuItems = new ArrayList<>();
	/**
	 * Shared with every holder built here and with the SwipeHelper, so the setters below change it
	 * for all of them.
	 */
	private MediaViewOptions displayConfig;
	private StyleHelper styleHelper;
    /**
     * While true, openImage ignores clicks on content and images.
     */
    private boolean clickBlocked = false;
    /**
     * Last action dialog; onItemClick drops all clicks while it is showing.
     */
    private Dialog currentDialog;

    /**
     * Most recent ContentContainer built for a favorite-type row; replaced each time such a holder
     * is created.
     */
    private ContentContainer footerHolder;
    private FooterListener holderListener;

    /**
     * Only set when scroll-idle photo loading is on; release() removes it from recyclerView.
     */
    private RecyclerView.OnScrollListener touchListener;
    private RecyclerView recyclerView;
    /**
     * Null when the context is not a FragmentActivity, in which case the share action does
     * nothing.
     */
    private FragmentActivity fragmentActivity;
    private StatusActionContract.Presenter actionListener;
    private StatusContract.StatusView userActionListener;

    public StatusListAdapter2(Context context, List<Status> data, RecyclerView recyclerView, MediaViewOptions displayConfig) {
        super(context, data);
        if(context instanceof FragmentActivity){
            this.fragmentActivity = (FragmentActivity) context;
        }
        this.recyclerView = recyclerView;

        setOnItemClickListener(this);
		setOnItemLongClickListener(this);

        // The SwipeHelper gets the constructor parameter, not the field, because the field is
        // assigned only below.
        if(AppSettings.isScrollIdleLoadPhoto()){
            touchListener = new SwipeHelper(displayConfig, this.recyclerView, this);
            this.recyclerView.addOnScrollListener(touchListener);
        }

        this.displayConfig = displayConfig;
        this.displayConfig.getImageOptions().fromFragment(fragmentActivity);
        initialize();
    }

    /**
     * Lets the owner set up and bind the ContentContainer used for favorite-type rows.
     */
    public interface FooterListener {
        void onFooterCreated(ContentContainer holder);
        void onFooterBound(ContentContainer holder, int position);
    }

    public void setFooterListener(FooterListener listener){
        holderListener = listener;
    }

	/**
	 * Rebinds every row so layouts pick up the new configuration.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
        notifyDataSetChanged();
	}

	@Override
	public void replaceItems(List<Status> data) {
		super.replaceItems(data);
	}

	@Override
	public void addItemsAt(int pos, List<Status> data) {
		super.addItemsAt(pos, data);
	}

    @Override
    public int getItemViewType2(int position) {
        // A null item falls back to the default layout.
        Status info = getItem(position);
        if (info == null) {
            return TYPE_DEFAULT_ITEM;
        }

        // Data type is checked before folding, so a folded status whose data type is TYPE_FAVORITE
        // still gets TYPE_FAVORITE_ITEM. A row is padding when it is folded itself, or when
        // showLike is on and its retweeted status is folded; with showLike off, a folded retweet
        // alone leaves the row default.
        if (Status.TYPE_HOME == info.getDataType()) {
            return TYPE_FOOTER_ITEM;
        } else if(Status.TYPE_FAVORITE == info.getDataType()){
            return TYPE_FAVORITE_ITEM;
        }else if (info.hasFolded() || (displayConfig.getShowLike() && info.getRetweetedStatus() != null && info.getRetweetedStatus().hasFolded())) {
            return TYPE_PADDING_ITEM;
        } else {
            return TYPE_DEFAULT_ITEM;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        ClickViewHolder holder;
        // Any view type other than the three tested ones builds a padding holder.
        if (viewType == TYPE_DEFAULT_ITEM) {
            holder = new StatusViewHolders.TimelineStatusHolder(inflate(TYPE_DEFAULT_ITEM, parent), displayConfig);
        } else if (viewType == TYPE_FOOTER_ITEM) {
            View view = inflate(TYPE_FOOTER_ITEM, parent);
            BackgroundHelper.getInstance().setPressedRipple(view);
            holder = new ClickViewHolder<>(view);
        } else if (viewType == TYPE_FAVORITE_ITEM) {
            // The container is created from the context, not inflated into parent; the listener
            // sees it before its content view is shown.
            footerHolder = ContentContainer.createContainer(getContext());

            if(this.holderListener != null){
                this.holderListener.onFooterCreated(footerHolder);
            }

            footerHolder.contentView.show();
            holder = footerHolder;
        } else {
            holder = new StatusViewHolders.PaddingHolder(inflate(TYPE_PADDING_ITEM, parent), displayConfig.getShowUserInfo(), displayConfig.getShowLike());
        }

        return holder;
    }

    @Override
    public void bindItem(ClickViewHolder holder, int position) {
        super.bindItem(holder, position);
        // Only favorite and default rows get extra binding here; other rows rely on the base
        // binding alone.
        int itemViewType = getItemViewType2(position);
        if(itemViewType == TYPE_FAVORITE_ITEM){
            if(this.holderListener != null){
                this.holderListener.onFooterBound((ContentContainer)holder, position);
            }
        }else if(TYPE_DEFAULT_ITEM == itemViewType){
            StatusViewHolders.TimelineStatusHolder statusHolder = (StatusViewHolders.TimelineStatusHolder) holder;
            // The divider under a default row is hidden when the next row is a footer or favorite
            // row, e.g. the last status right before the load-state row.
            int nextViewType = getItemViewType2(position + 1);
            if(nextViewType == TYPE_FOOTER_ITEM || nextViewType == TYPE_FAVORITE_ITEM){
                statusHolder.divider.setVisibility(View.GONE);
            }else{
                statusHolder.divider.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // The position and retweet flag come from the long press that opened this menu.
        final Status statusInfo = getItem(lastPosition);
        if (statusInfo == null) {
            return;
        }

        Status dataStatus = showRetweet && statusInfo.getRetweetedStatus() != null ? statusInfo.getRetweetedStatus()
                : statusInfo;
		// An index beyond the recorded action list is ignored.
		if(menuItems == null || item >= menuItems.size()) {
			return;
		}

        final int action = menuItems.get(item);
        switch (action) {
            case 1:
                dislike(dataStatus);
                break;
            case 2:
                actionListener.onDelete(dataStatus);
                break;
            // Both codes ask for confirmation first; code 3 then sends item action 2 and code 4
            // sends 1.
            case 3:
            case 4:
                final Status copy2 = dataStatus;
                DialogUtils.createThemedBuilder(getContext()).setTitle(R.string.title_delete).setContent(R.string.title_same_delete)
                        .setNegativeButton(null).setPositiveButton(new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                actionListener.onItemAction(action == 3 ? 2 : 1, copy2);
                            }
                        }).show();
                break;
            // After the retry dialog's button, deleteStatus forwards the status to
            // actionListener.onLike.
            case 5:
                final Status copy3 = dataStatus;
                StatusDialogs.showRetryDialog(getContext(), new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         deleteStatus(copy3);
                     }
                 });
                break;
            case 6:
                retweet(dataStatus);
                break;
            case 7:
                showStatusDialog(dataStatus);
                break;
            case 8:
                like(dataStatus);
                break;
            case 9:
                followUser(dataStatus);
                break;
            case 10:
                StatusDialogs.showUserActions(getContext(), dataStatus.getDescription(), dataStatus.getUserInfo());
                break;
            case 11:
                // Sharing needs the bound holder for the row and the activity; if either is
                // missing nothing happens.
                RecyclerView.ViewHolder viewHolder = findViewHolder(lastPosition);
                if(viewHolder instanceof StatusViewHolders.StatusViewHolder && fragmentActivity != null){
                    ShareHistory.share(fragmentActivity, dataStatus, ShareHistory.buildShareContent(dataStatus, (StatusViewHolders.StatusViewHolder) viewHolder, showRetweet));
                }
                break;
            case 12:
                HttpDispatchActivity.open(getContext(), WeiboUrls.buildStatusUrl(dataStatus.getLabel()), false);
                break;
            case 13:
                Status store = dataStatus;
                getContext().startActivity(StatusPublishActivity.createIntent(getContext(), PublishDraftFactory.fromStatus(store)));
                break;
            case 14:
                EmptyPageFragment.launchWithContainer(getContext(), dataStatus.getPicUrls().getPageId());
                break;
            // Confirming the block marks dataStatus folded with ContentTip(0, 1, 0), then
            // refreshes the outer row; when dataStatus is the retweet, getItemViewType2 turns the
            // row into padding only if showLike is on.
            case 15:
                final ChatUser user = dataStatus.getUserInfo();
                if (user == null) {
                    return;
                }
                final Status copy = dataStatus;
                StatusDialogs.showBlockKeywordDialog(getContext(), user.getScreenName(), new ActionListener() {
                    @Override
                    public void onAction() {
                        Status status = copy;
                        status.setFoldInfo(new ContentTip(0, 1, 0));
                        updateItem(statusInfo);
                    }
                });
                break;
        }
    }

    public void setEnableDetail(boolean enableDetail) {
		this.enableDetail = enableDetail;
	}

    public void setActionListener(StatusActionContract.Presenter listener) {
        this.actionListener = listener;
    }

    public void setUserActionListener(StatusContract.StatusView listener){
        this.userActionListener = listener;
    }

    /**
     * Each of these four setters writes one flag on the shared displayConfig and triggers no
     * rebind.
     */
    public void setCompactMode(boolean flag) {
        displayConfig.setShowImages(flag);
    }

    public void setHideMedia(boolean b) {
        displayConfig.setShowCommentBar(b);
    }

    public void setDisplayMode(int mode) {
        displayConfig.setMaxLines(mode);
    }

    public void setShowAvatar(boolean showAvatar) {
        displayConfig.setShowVideo(showAvatar);
    }

	public void setClickBlocked(boolean clickBlocked) {
		this.clickBlocked = clickBlocked;
	}

	@Override
	public boolean onItemLongClick(final View view, int position) {
		// Footer rows have no action menu, so the long press is not consumed.
		if (getItemViewType2(position) == TYPE_FOOTER_ITEM) {
			return false;
		}

		int id = view.getId();
		final Status data = getItem(position);
		// Long presses on these child views act at once instead of opening the menu.
		if (id == R.id.name) {
			retweet(data);
			return true;
		} else if (id == R.id.screenName) {
            reply(data);
			return true;
		} else if (id == R.id.translationIv) {
			// If a translated text already exists the press is left unconsumed; otherwise the
			// language picked in the dialog starts a translation.
			final Status item = getItem(position);
			if(item.getTranslationOrCreate().getTranslatedText() != null){
				return false;
			}

			StatusDialogs.showLanguagePicker(getContext(), new ResultCallback<String>() {

				@Override
				public void onResult(String lang) {
					translateStatus(view, item, lang);
				}

			});

			return true;
		}
		// Local copy of the retweet flag from the view's Boolean tag; a missing or non-Boolean tag
		// means the row's own status.
		boolean showRetweet = false;
		if (view.getTag() != null && view.getTag() instanceof Boolean) {
			showRetweet = (Boolean) view.getTag();
		}
		// Both fields must be stored before the menu is shown, because onClick reads them when an
		// entry is picked.
		this.lastPosition = position;
		this.showRetweet = showRetweet;

		if (data != null) {
			currentDialog = createActionDialog(showRetweet && data.getRetweetedStatus() != null ? data.getRetweetedStatus() : data);
			DialogUtils.showDialogSafely(currentDialog);
		}
		return true;
	}

	private Dialog createActionDialog(Status status){
		// A status counts as own only when enableDetail is on and its user id is the logged-in
		// account's.
		boolean isOwn = this.enableDetail && status != null && status.getUserInfo() != null &&
				AccountManager.isCurrentUser(status.getUserInfo().getUid());
        return StatusDialogs.showStatusMenu(getContext(), this, menuItems, isOwn, status);
	}

	@Override
	public void onItemClick(View view, int position) {
        int id = view.getId();
        // While an action dialog is on screen every click is dropped, so taps behind it start
        // nothing.
        if(currentDialog != null && currentDialog.isShowing()){
            return;
        }
        if(StatusItemHolder.isClickableId(id)){
            Status data = getItem(position);
            if(data == null){
                return;
            }
            StatusItemHolder.openProfile(getContext(), this, view, position, data.getUserInfo());
        }else if (id == R.id.contentItemLayout || id == R.id.immageGridView ||
                id == R.id.retweetedTextTv ||
                id == R.id.retweetedFullTextTv||
                id == R.id.retweetedTextLayout ||
                id == R.id.retweetedTextAndReferenceSource ||
                id == R.id.retweetedSourceTv ||
                id == R.id.textFl||
                id == R.id.padding_container
                ) {

            // The Boolean tag says whether the clicked part belongs to the retweeted status;
            // untagged views are ignored.
            Boolean isRetweetedView = (Boolean) view.getTag();
            if (isRetweetedView == null) {
                return;
            }

            openImage(isRetweetedView, position);
        } else if (id == R.id.immageIv) {
            openImage(false, position);
        } else if (id == R.id.name) {
            Status data = getItem(position);
            if (data == null) {
                return;
            }

            showStatusDialog(data);
        } else if (id == R.id.screenName) {
            Status data = getItem(position);
            if (data == null) {
                return;
            }

            if (data.getCommentsCount() == 0) {
                retweet(data);
            } else {
                getContext().startActivity(StatusDetailActivity.createIntentAt(getContext(), null, data, false, 1));
            }
        } else if (id == R.id.action) {
            Status data = getItem(position);
            if (data == null) {
                return;
            }

            // Only a not-yet-liked status plays the style 1 animation on the avatar icon before
            // like() forwards it to onStatusSelected.
            boolean liked = data.isLiked();
            if (!liked) {
                ImageView likeIv = (ImageView) view.findViewById(R.id.avatar);
                likeIv.setImageDrawable(ThemeResources.getSelectedIcon(true));
                getShareHelper().setStyle(1);
                getShareHelper().show(likeIv, null);
            }

            like(data);
        } else if (id == R.id.verifiedIcon) {
            Status data = getItem(position);
            if (data == null) {
                return;
            }

            // Only a not-yet-favorited status plays the style 2 effect, sized to 0.473 of the icon
            // height, e.g. a 100 px icon gives 47.3; dislike() then forwards the status to
            // onRepost.
            boolean selected = data.isFavorited();
            if (!selected) {
                ImageView likeIv = (ImageView) view.findViewById(R.id.verifiedIcon);
                likeIv.setImageDrawable(ThemeResources.getUnselectedIcon(true));
                getShareHelper().setStyle(2);
				int likeIvSide = likeIv.getHeight();
                getShareHelper().applyTo(likeIv, likeIvSide * 0.473F, null);
            }

            dislike(data);
        } else if (id == R.id.badge) {
            // Handled exactly like a long press, so it opens the action menu.
            onItemLongClick(view, position);
		}
        else if (id == 2131297067 || id == 2131297068 || id == 2131297069) {
            // the status and the comment are stored as view tags
            final Status status = (Status)view.getTag(2131296968);
            final Comment comment = (Comment)view.getTag(2131296969);
            // Without a comment tag there is nothing to act on; a missing status only disables the
            // first two choices.
            if(comment == null){
                return;
            }

            StatusDialogs.showTextChoiceDialog(getContext(), comment, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choice 0 starts a post from the status and comment, 1 a reply to the
                    // comment, 2 hands the comment to actionListener.
                    switch (which){
                        case 0:
                            if(status != null){
                                getContext().startActivity(StatusPublishActivity.createIntent(getContext(),
                                        PublishDraftFactory.fromStatusComment(status, comment)));
                            }
                            break;
                        case 1:
                            if(status != null){
                                getContext().startActivity(StatusPublishActivity.createIntent(getContext(),
                                        PublishDraftFactory.fromCommentReply(status, comment)));
                            }
                            break;
                        case 2:
                            actionListener.onCommentSelected(comment);
                            break;
                    }
                }
            }).show();

        } else if (id == R.id.placeLayout || id == R.id.retweetedPlaceLayout) {
            Boolean isRetweetedView = (Boolean) view.getTag();
            Status data = getItem(position);
            if (isRetweetedView == null || data == null) {
                return;
            }

			// A retweet-tagged place view uses the retweeted status's place.
			if (isRetweetedView) {
				data = data.getRetweetedStatus();
			}

			if (data.getPlaceInfo() != null) {
                NearByActivity.start(getContext(), data.getPlaceInfo().toPoiInfo());
			}
        } else if (id == 2131297114) {
            // Same tag rule as the place views: true means the retweeted status's card data is
            // used.
            Boolean isRetweetedView = (Boolean) view.getTag();
            Status data = getItem(position);
            if (isRetweetedView == null || data == null) {
                return;
            }

            if (isRetweetedView) {
                data = data.getRetweetedStatus();
            }

            // open the linked status if there is one, else its URL
            if (data.getPicUrls() != null) {
                if (!EmptyUtils.isEmpty(data.getPicUrls().getStatusId())) {
                    StatusDetailActivity.launchByStatusId(getContext(), data.getPicUrls().getStatusId());
                } else if (!EmptyUtils.isEmpty(data.getPicUrls().getUrl())) {
                    HttpDispatchActivity.open(getContext(), data.getPicUrls().getUrl());
                }
            }
        } else if(id == R.id.textTv){
            // Opens the detail screen with the same arguments the screenName click uses for a
            // status that has comments.
            Status data = getItem(position);
            getContext().startActivity(StatusDetailActivity.createIntentAt(getContext(), null, data, false, 1));
        } else if (id == R.id.translationIv){
            // A plain click translates into the language from AppSettings; a long press lets the
            // user pick one.
            translateStatus(view, getItem(position), AppSettings.getStatusTranslationLanguage());
        } else if(id == R.id.itemLayout){
            Logger.logInfo("onClick item margin");
        }
    }

	/**
	 * Toggles translation: a translated status is switched back, its layout cache cleared and the
	 * row updated with payload 3; otherwise the target language is set, the view (which must be a
	 * TextView) shows the translating text, and updateStatus passes the status to
	 * actionListener.onFavorite.
	 */
	private void translateStatus(View view, Status item, String lang){
		if(item.getTranslationOrCreate().isTranslated()){
			item.getTranslationOrCreate().setTranslated(false);
			item.clearLayoutCache();
			updateItem(item, Integer.valueOf(3));
		}else {
			item.getTranslationOrCreate().setTargetLanguage(lang);
            ((TextView) view).setText(R.string.status_translating_text);
			updateStatus(item);
		}

		Logger.logInfo("onClick Status Translation");
	}

    /**
     * Created lazily on first use; the context must be an Activity for the cast to hold.
     */
    private StyleHelper getShareHelper() {
        if (styleHelper == null) {
            styleHelper = StyleHelper.create((Activity) getContext());
        }

        return styleHelper;
    }

	private void showStatusDialog(Status data) {
		StatusDialogs.repostStatus(getContext(), data);
	}

    private void reply(Status data){
        IntentUtils.startActivitySafely(getContext(),
                StatusPublishActivity.createIntent(getContext(), PublishDraftFactory.fromStatusRepost(data)));
    }

	private void retweet(Status status) {
		IntentUtils.startActivitySafely(getContext(),
				StatusPublishActivity.createIntent(getContext(), PublishDraftFactory.forwardStatus(status)));
	}

	/**
	 * like, dislike, deleteStatus and updateStatus each do nothing without an actionListener and
	 * otherwise call onStatusSelected, onRepost, onLike and onFavorite respectively.
	 */
	private void like(final Status status){
		if(actionListener == null){
			return;
		}

		actionListener.onStatusSelected(status);
	}

	private void dislike(final Status status){
		if(actionListener == null){
			return;
		}

		actionListener.onRepost(status);
	}

	/**
	 * Needs both a userActionListener and a user; a user already followed gets a confirmation
	 * dialog before onStatusLoaded, others go straight through.
	 */
	private void followUser(final Status status){
        if(userActionListener == null || status.getUserInfo() == null){
            return;
        }

        if(status.getUserInfo().isFollowing()){
            StatusDialogs.showCancelDialog(getContext(), new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    userActionListener.onStatusLoaded(status.getUserInfo());
                }
            });
        }else{
            userActionListener.onStatusLoaded(status.getUserInfo());
        }
	}

    private void deleteStatus(Status status){
        if(actionListener == null){
            return;
        }

        actionListener.onLike(status);
    }

    private void updateStatus(Status status){
        if(actionListener == null){
            return;
        }

        actionListener.onFavorite(status);
    }

    /**
     * Resolves the retweeted status when the clicked part belongs to it and hands it to the
     * holder's openDetail; blocked clicks and missing items stop early.
     */
    private void openImage(boolean showRetweet, int position) {
        if (clickBlocked) {
            return;
        }

        Status data = getItem(position);
        if (data == null) {
            return;
        }

        if (showRetweet) {
            data = data.getRetweetedStatus();
        }
        StatusViewHolders.TimelineStatusHolder.openDetail(getContext(), showRetweet, data);
    }

    /**
     * SwipeHelper callback, as the SwipeHelper is built with this adapter: rebinds a row from its
     * data position, converted with toRealPosition, only for default-type statuses whose holder
     * implements ItemBinderContract.
     */
    @Override
    public void bindStatusHolder(final RecyclerView.ViewHolder vHolder, final int position) {
        int dataPosition = toRealPosition(position);
        Status data = getItem(dataPosition);
        if (data != null && data.isDefaultType()) {
            if(vHolder instanceof StatusViewHolders.ItemBinderContract){
                ((StatusViewHolders.ItemBinderContract) vHolder).rebind(data, dataPosition);
            }
        }

    }

    private void initialize(){

    }

    /**
     * Detaches the scroll listener added in the constructor; clearing the field makes a second
     * call do nothing.
     */
    public void release(){
        if(touchListener != null){
            recyclerView.removeOnScrollListener(touchListener);
            touchListener = null;
        }
    }


}
