package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.profile.EditProfileActivity;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;

/**
 * The info tab of a user's home page: counts that open the following and fans lists, the
 * description, verification, location and gender; for the signed-in user also the profile editor
 * and the QR card.
 */
public class HomepageInfoFragment extends BaseFragment implements View.OnClickListener {

    View contentView;
    User userInfo;

    public static HomepageInfoFragment newInstance(User user) {
        HomepageInfoFragment fragment = new HomepageInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("wbUserInfo", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle args) {
        userInfo = (User) args.getSerializable("wbUserInfo");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_homepage_info;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = findViewInContent(R.id.scroll_view);
        findViewInContent(R.id.tv_info_following).setOnClickListener(this);
        findViewInContent(R.id.tv_info_fans).setOnClickListener(this);
        findViewInContent(R.id.tv_info_edit).setOnClickListener(this);
        findViewInContent(R.id.tv_info_qr).setOnClickListener(this);
        bindUserInfo();
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
        if (getView() != null) {
            bindUserInfo();
        }
    }

    private void bindUserInfo() {
        if (userInfo == null) {
            return;
        }
        setText(R.id.tv_info_following, ResourceUtils.formatString(R.string.homepage_following_count, new Object[]{NumberUtils.formatCount(userInfo.getFriendsCount())}));
        setText(R.id.tv_info_fans, ResourceUtils.formatString(R.string.homepage_fans_count, new Object[]{NumberUtils.formatCount(userInfo.getFollowersCount())}));
        setText(R.id.tv_info_statuses, ResourceUtils.formatString(R.string.homepage_statuses_count, new Object[]{NumberUtils.formatCount(userInfo.getStatusesCount())}));
        setText(R.id.tv_info_description, EmptyUtils.isEmpty(userInfo.getDescription()) ? ResourceUtils.getString(R.string.homepage_no_description) : userInfo.getDescription());
        setText(R.id.tv_info_verified, userInfo.isVerified() && !EmptyUtils.isEmpty(userInfo.getVerifiedReason())
                ? ResourceUtils.formatString(R.string.homepage_verified, new Object[]{userInfo.getVerifiedReason()}) : null);
        setText(R.id.tv_info_location, EmptyUtils.isEmpty(userInfo.getLocation()) ? null
                : ResourceUtils.formatString(R.string.homepage_location, new Object[]{userInfo.getLocation()}));
        String gender = userInfo.getGender();
        setText(R.id.tv_info_gender, "m".equals(gender) ? ResourceUtils.getString(R.string.homepage_gender_male)
                : "f".equals(gender) ? ResourceUtils.getString(R.string.homepage_gender_female) : null);
        int own = AccountManager.isCurrentUser(userInfo.getUid()) ? View.VISIBLE : View.GONE;
        findViewInContent(R.id.tv_info_edit).setVisibility(own);
        findViewInContent(R.id.tv_info_qr).setVisibility(own);
    }

    private void setText(int id, CharSequence text) {
        TextView textView = findViewInContent(id);
        textView.setText(text);
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (userInfo == null || getActivity() == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_info_following) {
            FollowersFragment.launch(getActivity(), userInfo.getUid());
        } else if (id == R.id.tv_info_fans) {
            FansFragment.launch(getActivity(), userInfo.getUid());
        } else if (id == R.id.tv_info_edit) {
            getActivity().startActivityForResult(EditProfileActivity.createIntent(getActivity(), ChatUser.convert(userInfo)),
                    PersonalHomepageActivity.REQUEST_EDIT_PROFILE);
        } else if (id == R.id.tv_info_qr) {
            startActivity(QrCardFragment.newIntent(getActivity(), PersonalHomepageActivity.createQrCardData(userInfo)));
        }
    }
}
