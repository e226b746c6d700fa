/*
 * View interface that adds nothing to BaseView.
 */
package unnamed;

public interface FollowListView extends BaseView {
}
