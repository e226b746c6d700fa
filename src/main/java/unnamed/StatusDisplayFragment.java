/*
 * Settings screen for how statuses are displayed, loaded from an XML preference resource, with a
 * sample status pinned above the list as a live preview. onCreateView inflates the preview, and
 * setupListView fills it with fixed sample values. After that, onSharedPreferenceChanged maps each
 * changed key to a cache reset in AppSettings, followed by an update of only the affected part of
 * the preview. statusHolder, collectBtnPreference and the lazily created styleHelper are the state
 * shared by these updaters, so most updates expect onCreate and onCreateView to have run.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalsaza.share.module.util.FragmentActivity;

public class StatusDisplayFragment extends PreferenceListFragment {

    /**
     * Holds the preview's views. It is set in setupListView and used without a null check by every
     * updater except updateUserName.
     */
    StatusViewHolders.TimelineStatusHolder statusHolder;
    /**
     * Enabled only while status options are shown, because the collect button belongs to the
     * options row.
     */
    Preference collectBtnPreference;

    @Override
    public String getTitle2() {
        return ResourceUtils.getString(R.string.status_setting);
    }

    @Override
    protected boolean shouldRegisterPrefs() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be loaded before the findPreference lookups below can return them.
        addPreferencesFromResource(R.xml.settings_status_display);

        collectBtnPreference = findPreference("show_status_collect_btn");
        collectBtnPreference.setEnabled(AppSettings.isShowStatusOptions());

        Preference publishSourcePreference = findPreference("publish_source");
        // Opens the source list screen; returning true marks the click as handled.
        publishSourcePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(FragmentActivity.createIntent(getActivity(), SourceListFragment.class));
                return true;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super runs first so that the preference list view exists before the header is attached
        // to it.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ListView listView = getPreferenceListView();
        View header = setupListView(listView);
        if (listView != null) {
            // The header is added as not selectable, so the preview does not act as a clickable
            // list row.
            listView.addHeaderView(header, null, false);
        }

        return view;
    }

    // Builds a sample status item used as a live preview of the display settings.
    private View setupListView(ListView listView) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_status, listView, false);

        MediaViewOptions config = new MediaViewOptions();
        config.getImageOptions().fromActivity(getActivity());
        statusHolder = new StatusViewHolders.TimelineStatusHolder(header, config);
        // The action row starts out visible; refreshCollectButton below then sets its real
        // visibility from the setting.
        statusHolder.headerHolder.rootView.setVisibility(View.VISIBLE);

        statusHolder.footerHolder.nameView.setText("示例用户");
        statusHolder.footerHolder.avatarView.setUrl("https://avatar.example/sample.jpg");
        // This subtitle is only the first value, because onResume replaces it through
        // updateUserName.
        statusHolder.footerHolder.subtitleView.setText(ResourceUtils.formatString(R.string.the_source, ResourceUtils.getString(R.string.my), "Share微博客户端"));

        updateSampleText();

        // Fixed placeholder values fill the header row of the sample.
        statusHolder.headerHolder.timeView.setText("6");
        statusHolder.headerHolder.nameView.setText("6");
        statusHolder.headerHolder.screenNameView.setText("6");
        statusHolder.headerHolder.avatarView.setImageDrawable(ThemeResources.getSelectedIcon(true));
        statusHolder.headerHolder.verifiedIcon.setImageDrawable(ThemeResources.getUnselectedIcon(true));
        statusHolder.bodyHolder.contentHolder.defaultHolder.setVisible(false);

        // Needs collectBtnPreference, which onCreate has already looked up by the time
        // onCreateView runs.
        refreshCollectButton();
        setCollectIconVisible(AppSettings.isShowStatusCollectButton());

        // One listener is shared by the avatar, name and subtitle, so tapping any of them opens
        // the same homepage.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiboUrls.openPersonalHomepage(getActivity());
            }
        };
        statusHolder.footerHolder.avatarView.setOnClickListener(onClickListener);
        statusHolder.footerHolder.nameView.setOnClickListener(onClickListener);
        statusHolder.footerHolder.subtitleView.setOnClickListener(onClickListener);

        return header;
    }

    /**
     * Builds the preview subtitle from the current account's publish source. An empty label gives
     * just the R.string.my text; otherwise that text is followed by a space, R.string.the_source
     * and the label.
     */
    private void updateUserName() {
        ClientInfo sign = AppSettings.getPublishSource(AccountManager.getCurrentUid());
        String source = sign.getLabel();
        String defaultSource = ResourceUtils.getString(R.string.my);
        if (!EmptyUtils.isEmpty(source)) {
            defaultSource += " " + ResourceUtils.getString(R.string.the_source) + source;
        }

        // statusHolder is still null until onCreateView has built the preview.
        if (statusHolder != null) {
            statusHolder.footerHolder.subtitleView.setText(defaultSource);
        }
    }

    /**
     * Keeps the collect preference's enabled state and the preview's action row in step with the
     * same setting.
     */
    private void refreshCollectButton() {
        boolean visibility = AppSettings.isShowStatusOptions();
        collectBtnPreference.setEnabled(visibility);
        setActionVisibility(visibility);
    }

    private void setCollectIconVisible(boolean show) {
        // INVISIBLE rather than GONE keeps the icon's space, so hiding it does not shift the
        // header row.
        statusHolder.headerHolder.verifiedIcon.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            ImageView imageView = statusHolder.headerHolder.verifiedIcon;
            imageView.setImageDrawable(ThemeResources.getUnselectedIcon(true));
            getStyleHelper().setStyle(2);
            getStyleHelper().applyTo(imageView, imageView.getHeight() * 0.473f, null);
        }
    }

    private StyleHelper styleHelper;

    /**
     * Created on first use and reused by each later call.
     */
    private StyleHelper getStyleHelper() {
        if (styleHelper == null) {
            styleHelper = StyleHelper.create(getActivity());
        }
        return styleHelper;
    }

    private void updateSpaceLayout(boolean space) {
        View content = statusHolder.bodyHolder.primaryText.getView();
        int left = space ? ViewLayoutHelper.getInstance().getIndent() : 0;

        MarginUtils.setMarginStart2(content, left);
        content.setLayoutParams(content.getLayoutParams());

        View body = statusHolder.bodyHolder.bodyContainer;
        if (body != null) {
            MarginUtils.setMarginStart2(body, left);
            body.setLayoutParams(body.getLayoutParams());
        }

        int star = DisplayUtils.resDpToPx(R.dimen.default_padding);
        int actionOffset = star + (space ? ViewLayoutHelper.getInstance().getIndent() - DisplayUtils.resDpToPx(R.dimen.action_layout_indent) : 0);
        MarginUtils.setMarginStart2(statusHolder.headerHolder.rootView, actionOffset);
        statusHolder.headerHolder.rootView.setLayoutParams(statusHolder.headerHolder.rootView.getLayoutParams());
    }

    private void updateSampleText() {
        TextPaint textPaint = ViewLayoutHelper.getInstance().getTextPaint(false);
        SpannableString sample = new SpannableString("哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈🐤🐷");
        // Emoji are sized from the scaled text size, so they follow the font size setting.
        int emojiSize = (int) AppSettings.scaleFontSize(textPaint.getTextSize());
        NumberUtils.parseEmoticons(emojiSize, emojiSize, sample);

        // The primary text may be either a TextView or a layout view, and each takes the sample in
        // its own form.
        if (statusHolder.bodyHolder.primaryText.isTextViewUsed()) {
            statusHolder.bodyHolder.primaryText.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textPaint.getTextSize());
            statusHolder.bodyHolder.primaryText.getTextView().setText(sample);
        } else {
            statusHolder.bodyHolder.primaryText.getTextLayoutView().setTextLayout(ViewLayoutHelper.getInstance().createLayout(sample, false));
        }
    }

    /**
     * A visible divider gets the header color at divider height. Otherwise the navigation icon
     * drawable is used at 1.5 times its intrinsic height, truncated, so a 21px drawable gives
     * 31px.
     */
    private void updateCardDivider() {
        View divider = statusHolder.divider;
        boolean showDivider = AppSettings.isShowStatusCardDivider();
        if (showDivider) {
            divider.setBackgroundColor(ThemeManager.getInstance().getHeaderColor());
            divider.getLayoutParams().height = DisplayUtils.resDpToPx(R.dimen.divider);
            divider.requestLayout();
        } else {
            Drawable drawable = ResourceUtils.getDrawable(ThemeManager.getInstance().getNavigationIconRes());
            divider.setBackground(drawable);
            divider.getLayoutParams().height = (int) (drawable.getIntrinsicHeight() * 1.5);
            divider.requestLayout();
        }
    }

    /**
     * Both name keys route here, and this method applies the theme color and the bold flag
     * together.
     */
    private void updateNameStyle() {
        statusHolder.footerHolder.nameView.setTextColor(ThemeManager.getInstance().getTextColor());
        statusHolder.footerHolder.nameView.setTypeface(AppSettings.isStatusNameBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * The action row and the placeholder are always opposite, so exactly one of them shows.
     */
    private void setActionVisibility(boolean visibility) {
        statusHolder.headerHolder.rootView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        statusHolder.headerHolder.placeholderView.setVisibility(!visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        // Refreshes the subtitle each time the screen returns, for example after a source is
        // chosen in the source list.
        super.onResume();
        updateUserName();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Without a key there is nothing to match, so the method returns before the switch.
        if (key == null) {
            return;
        }

        switch (key) {
            case "show_status_options":
                AppSettings.resetCache(key);
                refreshCollectButton();
                break;
            case "show_status_collect_btn":
                AppSettings.resetCache(key);
                setCollectIconVisible(AppSettings.isShowStatusCollectButton());
                break;
            // The memory cache is cleared and the widths are recalculated before the margin update
            // and the text rebuild, so both run after the recalculation.
            case "show_status_space":
                AppSettings.removeMemoryCache("show_status_space");
                ViewLayoutHelper.getInstance().recalculateWidths();
                AppSettings.resetCacheAndNotify(key, false);
                updateSpaceLayout(AppSettings.isShowStatusSpace());
                updateSampleText();
                break;
            // Both font caches are dropped and the text sizes updated before updateSampleText
            // reads the paint's text size.
            case "font_size":
                AppSettings.removeMemoryCache("font_size");
                AppSettings.removeMemoryCache("status_primary_font_size");
                ViewLayoutHelper.getInstance().updateTextSizes();
                AppSettings.resetCacheAndNotify(key, false);
                updateSampleText();
                break;
            case "show_status_card_divider":
                AppSettings.resetCache(key);
                updateCardDivider();
                break;
            case "status_name_bold":
            case "status_name_theme":
                AppSettings.resetCache(key);
                updateNameStyle();
                break;
            case "avatar_style":
                // Unlike the other keys, nothing in the preview is redrawn; the image cache is
                // cleared only from the dialog's click callback.
                StatusDialogs.showExitDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ImageLoader.getInstance().clearCache();
                    }
                });
                break;
            default:
                break;
        }
    }

}
