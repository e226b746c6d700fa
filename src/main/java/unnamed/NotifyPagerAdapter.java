package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dalsaza.share.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentLoader.MessageListArg;
import unnamed.CommentLoader.MessageType;

/**
 * The pages of the notification pager: comments to me, comments mentioning me, likes to me, new
 * followers (the current account's fans), statuses mentioning me, comments by me and the statuses
 * I liked.
 */
public class NotifyPagerAdapter extends CommentPagerAdapter {

    public static final int TAB_COMMENTS = 0;
    public static final int TAB_MENTIONS = 1;
    public static final int TAB_LIKES = 2;
    public static final int TAB_FOLLOWERS = 3;

    public NotifyPagerAdapter(FragmentManager fm) {
        super(fm, createGroups());
    }

    private static List<MessageListArg> createGroups() {
        List<MessageListArg> groups = new ArrayList<>();
        groups.add(new MessageListArg(MessageType.COMMENT_TO_ME));
        groups.add(new MessageListArg(MessageType.COMMENT_AT_ME));
        groups.add(new MessageListArg(MessageType.LIKE_TO_ME));
        groups.add(null);
        groups.add(new MessageListArg(MessageType.STATUS_AT_ME));
        groups.add(new MessageListArg(MessageType.COMMENT_BY_ME));
        groups.add(new MessageListArg(MessageType.LIKE_BY_ME));
        return groups;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == TAB_FOLLOWERS) {
            FansFragment fragment = new FansFragment();
            fragment.setArguments(UserListFragment.createUidArgs(AccountManager.getCurrentUid()));
            return fragment;
        }
        return super.getItem(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == TAB_FOLLOWERS) {
            return ResourceUtils.getString(R.string.message_follower_list_title);
        }
        return super.getPageTitle(position);
    }
}
