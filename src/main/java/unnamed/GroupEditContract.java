/*
 * Declares a group editing view and presenter. The presenter loads a group, its members and its
 * statuses, saves a group, and updates or checks a permission string. The view gets one callback
 * per operation carrying a Throwable, and the member and status callbacks also carry the refresh
 * flag.
 */
package unnamed;

public interface GroupEditContract {

    interface View2 extends BaseView{
        void onGroupLoaded(GroupInfo groupInfo, Throwable throwable);

        void onMembersLoaded(boolean isRefresh, Throwable throwable);

        void onStatusesLoaded(boolean isRefresh, Throwable throwable);

        void onPermissionUpdated(Throwable throwable);

        void onPermissionChecked(Throwable e);
    }

    interface Presenter extends Detachable<View2>{
        void loadGroup(String gid);

        void saveGroup(GroupInfo group);

        void loadMembers(boolean isRefresh, String gid);

        void loadStatuses(boolean isRefresh, String gid);

        void updatePermission(String permission);

        void checkPermission(String permission);
    }
}
