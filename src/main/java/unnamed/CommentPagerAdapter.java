/*
 * Supplies one page per MessageListArg, titled with the group's own title. STATUS_AT_ME pages use
 * AtStatusFragment, LIKE_BY_ME pages use LikeListFragment, and every other type gets a
 * CommentFragment built with the group as its argument.
 */
package unnamed;

import java.util.List;

import unnamed.CommentLoader.MessageListArg;
import unnamed.CommentLoader.MessageType;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class CommentPagerAdapter extends FragmentPagerAdapter {

    private List<MessageListArg> groups;

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    public CommentPagerAdapter(FragmentManager fm, List<MessageListArg> mGroups) {
        super(fm);
        groups = mGroups;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groups.get(position).getTitle();
    }

    /**
     * The position must index into groups; the list is held by reference, so changes to it affect
     * the count and titles.
     */
    public BaseFragment createFragment(int position) {
        final MessageListArg group = groups.get(position);
        if (group.getType() == MessageType.STATUS_AT_ME) {
            return AtStatusFragment.resetBadge();

        } else if (group.getType() == MessageType.LIKE_BY_ME) {
            return LikeListFragment.getExtras();
        }
        return CommentFragment.newInstance(group);
    }

    @Override
    public int getCount() {
        return groups.size();
    }
}
