/*
 * Shows the replies under one comment in a StatusCommentFragment, passing the intent's extras plus
 * a few flags as its arguments. The toolbar title shows the floor count. The reply menu item opens
 * the publish screen once a root comment is known. When the fragment reports the loaded root
 * comment, the activity adopts it and refreshes the title.
 */
package com.dalsaza.share.module.statusdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dalsaza.share.R;
import com.dalsaza.share.module.publish.StatusPublishActivity;

import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.Comment;
import unnamed.PublishDraftFactory;
import unnamed.FragmentTransactions;
import unnamed.ResourceUtils;
import unnamed.Status;
import unnamed.StatusCommentFragment;

public class StatusCommentFloorActivity extends BaseActivity implements StatusCommentFragment.CommentListener {

    private Status status;
    private Comment statusComment;
    private Comment anchorComment;
    private boolean sortEnabled = AppSettings.isShowCommentAvatar();

    /**
     * onHandleIntent reads these extras back under the keys "status", "statusComment" and
     * "anchorComment".
     */
    public static void start(Context context, Status status, Comment statusComment, Comment anchorComment) {
        Intent intent = new Intent(context, StatusCommentFloorActivity.class);
        intent.putExtras(StatusCommentFragment.newArguments(status, statusComment, anchorComment, false));
        context.startActivity(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        status = ((Status) intent.getParcelableExtra("status"));
        statusComment = intent.getParcelableExtra("statusComment");
        anchorComment = intent.getParcelableExtra("anchorComment");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_base;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.fragment_comment_floor_toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only when the container is empty, so a restored fragment survives
        // recreation.
        if(getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            StatusCommentFragment fragment = new StatusCommentFragment();

            Bundle extras = getIntent().getExtras();
            if(extras == null){
                extras = new Bundle();
            }
            // Floors with fewer than 50 replies are sorted by time: 49 sets the flag and 50 does
            // not. Without a root comment, no flag is set.
            if(statusComment != null && statusComment.getTotalFloorNumber() < 50) {
                extras.putBoolean("sortByTime", true);
            }
            extras.putParcelable("data", getIntent().getData());
            extras.putBoolean("commentHeader", true);
            fragment.setArguments(extras);
            FragmentTransactions.replaceFragmentInActivity(this, fragment, R.id.container);
        }

        // The title prefers the root comment's floor count and falls back to the anchor's; with
        // neither, it is left unchanged.
        if(statusComment == null) {
            if(anchorComment != null){
                getToolBar().setTitle(ResourceUtils.formatString(R.string.comment_floor_title_format, anchorComment.getTotalFloorNumber()));
            }
        }else {
            getToolBar().setTitle(ResourceUtils.formatString(R.string.comment_floor_title_format, statusComment.getTotalFloorNumber()));
        }
    }

    @Override
    public boolean isPositionExpanded(int id) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Replying needs the root comment; until one is known, the item only reaches the base
        // handler.
        if(item.getItemId() == R.id.menu_status_reply && statusComment != null){
            startActivity(StatusPublishActivity.getStartIntent(this, PublishDraftFactory.fromStatusComment(status, statusComment)));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRootCommentLoaded(Comment comment, long totalFloor){
        // A null comment changes nothing; otherwise the title uses the reported totalFloor, not
        // the comment's own count.
        if(comment != null) {
            statusComment = comment;
            getToolBar().setTitle(ResourceUtils.formatString(R.string.comment_floor_title_format, totalFloor));
        }
    }
}
