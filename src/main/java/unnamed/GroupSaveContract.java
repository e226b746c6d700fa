/*
 * Declares a presenter that saves a group's text fields or its avatar, and view callbacks that
 * return the saved values with an error; GroupSavePresenter passes null when the save succeeds.
 */
package unnamed;

public interface GroupSaveContract {

    interface View2 extends BaseView{
        public void onGroupSaved(String name,String summary, Throwable e);

        public void onAvatarSaved(String avatar, Throwable e);
    }

    interface Presenter extends Detachable<View2> {
        public void saveGroup(String name,String summary,String gid);

        public void saveAvatar(String avatar, String gid);
    }
}
