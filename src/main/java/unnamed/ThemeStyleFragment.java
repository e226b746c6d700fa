/*
 * Lists the selectable themes in a four-column grid and applies the one the user taps. Ordinary
 * themes switch immediately through ThemeManager; the "transparent" item opens a separate editor,
 * and the "custom" item opens a dialog with a background and an accent swatch. Tapping a swatch
 * opens a color picker whose choice comes back as an EventBus event, received only between onStart
 * and onStop. Picked colors stay in pending fields until the dialog's positive button saves them
 * and switches to the custom theme.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.module.theme.ThemeCustomActivity;
import com.dalsaza.share.module.theme.ThemeListActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import android.support.v7.app.AppCompatActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ThemeStyleFragment extends RecyclerListFragment<ThemeItem> {
  ThemeAdapter themeAdapter;
  /**
   * Set only by a tap on an ordinary theme; onPause logs its title.
   */
  ThemeItem selectedTheme;

  /**
   * Kept so applyCustomColors can update the grid's first cell in place.
   */
  ThemeItem customTheme; // option to custom a theme
  private int customColorA; // background color of option dialog
  private int customColorB; // accent color of option dialog
  private View backgroundView; // background color preview
  private View foregroundView; // accent color preview
  /**
   * Tells onColorSelect which swatch the next picker result belongs to.
   */
  private boolean editingBackground; // editing background
  private RadioButton darkRadio; // dark background radio button

  @Override
  public void onStart() {
    super.onStart();
    // Registration here pairs with unregistration in onStop, so picker results arriving while
    // stopped are not delivered.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onPause() {
    super.onPause();

    if (selectedTheme == null) {
      return;
    }
    AnalyticsHelper.logEvent("ThemeStyle", "ThemeName", selectedTheme.getTitle());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // With no item animator, rebinding the whole list does not animate the cells.
    getRecyclerView().setItemAnimator(null);
    setAdapterAndListen(themeAdapter = new ThemeAdapter(getContext(), buildThemeList()), true);
  }

  @Override
  protected RecyclerView.LayoutManager createLayoutManager() {
    return new GridLayoutManager(getContext(), 4);
  }

  @Override
  public void onItemClick(View v, int position) {
    ThemeItem item = themeAdapter.getItem(position);
    if (item == null) {
      return;
    }

    if ("custom".equals(item.getKey())) {
      // Custom colors are offered only when WAUtils.isAd() returns true; otherwise an upgrade
      // dialog is shown.
      if (WAUtils.isAd()) {
        showCustomDialog();
      } else {
        StatusDialogs.showUpgradeDialog(getFragmentHost(), "自定义主题颜色");
      }
    } else if ("transparent".equals(item.getKey())) {
      Intent intent = new Intent(getContext(), ThemeCustomActivity.class);
      startActivity(intent);
    } else {
      selectedTheme = item;
      // The host must be an AppCompatActivity or the cast throws.
      ThemeManager.getInstance().setThemeName((AppCompatActivity) getFragmentHost(), item.getKey());
      ThemeUtils.saveThemeTime();

      // A dark choice is also stored as the night theme.
      if (ThemeManager.getInstance().isDarkTheme()) {
        AppSettings.setNightTheme(AppSettings.getThemeName());
      }
      // Setting the same adapter again rebinds every cell, which moves the check mark and
      // refreshes the captured click positions.
      getRecyclerView().setAdapter(themeAdapter);
    }
  }

  private List<ThemeItem> buildThemeList() {
    List<ThemeItem> list = new ArrayList<>();
    // The custom item takes both colors from settings and stays first in the list, followed by the
    // transparent item.
    customTheme = new ThemeItem("custom", AppSettings.getCustomColor(), "自定义");
    customTheme.setColor(AppSettings.getCustomAccentColor());
    list.add(customTheme);
    list.add(new ThemeItem("transparent", AppSettings.getTransparentColor(), "透明"));
    list.add(createTheme("green", R.color.green, "小草绿"));

    ThemeItem item = createTheme("night_blue", R.color.night_blue, "夜间蓝");
    item.setColor(ResourceUtils.getColor(R.color.md_google_blue));
    list.add(item);

    list.add(createTheme("night", R.color.night, "夜间黑"));

    item = createTheme("white", R.color.white, "今夜白");
    item.setColor(ResourceUtils.getColor(R.color.md_black_87_light));
    list.add(item);

    list.add(createTheme("light_blue", R.color.light_blue, "天空蓝"));
    list.add(createTheme("pink", R.color.pink, "少女粉"));
    list.add(createTheme("grey", R.color.grey, "低调灰"));
    list.add(createTheme("dark_red", R.color.dark_red, "暗影红"));
    list.add(createTheme("blue", R.color.blue, "知乎蓝"));
    list.add(createTheme("teal", R.color.teal, "水鸭青"));
    list.add(createTheme("red", R.color.red, "姨妈红"));
    list.add(createTheme("orange", R.color.orange, "伊藤橙"));
    list.add(createTheme("deep_blue", R.color.deep_blue, "绅士蓝"));
    list.add(createTheme("purple", R.color.purple, "基佬紫"));
    list.add(createTheme("brown", R.color.brown, "古铜棕"));

    // These two share the night swatch color, differing only by key and title.
    list.add(createTheme("black", R.color.night, "嘿嘿嘿"));
    list.add(createTheme("amoled", R.color.night, "A屏黑"));

    item = createTheme("white_blue", R.color.white, "微博蓝");
    item.setColor(ResourceUtils.getColor(R.color.white_blue_accent));
    list.add(item);

    return list;
  }

  private ThemeItem createTheme(String key, int id, String title) {
    // The resource id is resolved to a color once and used as both swatch and text color.
    return new ThemeItem(key, ResourceUtils.getColor(id), title);
  }

  private void showCustomDialog() {
    View view = View.inflate(getContext(), R.layout.dialog_custom_theme, null);

    backgroundView = view.findViewById(R.id.color_1);
    foregroundView = view.findViewById(R.id.color_2);
    darkRadio = (RadioButton) view.findViewById(R.id.style_dark);
    RadioButton lightRadio = (RadioButton) view.findViewById(R.id.style_light);

    int accentColor = ThemeManager.getInstance().getAccentColor();
    darkRadio.setHighlightColor(accentColor);
    lightRadio.setHighlightColor(accentColor);

    // Pending colors start from the saved values; cancelling leaves settings untouched because
    // only applyCustomColors writes them.
    customColorA = AppSettings.getCustomColor();
    customColorB = AppSettings.getCustomAccentColor();
    backgroundView.setBackground(ShapeDrawables.getInstance().createOvalDrawable(customColorA));
    foregroundView.setBackground(ShapeDrawables.getInstance().createOvalDrawable(customColorB));

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // One listener serves both swatches; identity with backgroundView decides which color is
        // being edited.
        editingBackground = v == backgroundView;
        openColorPicker();
      }
    };
    backgroundView.setOnClickListener(onClickListener);
    foregroundView.setOnClickListener(onClickListener);

    // The dark radio is preselected when isCustomStyleDefault is true.
    if (AppSettings.isCustomStyleDefault()) {
      darkRadio.setChecked(true);
    } else {
      lightRadio.setChecked(true);
    }

    DialogUtils.createThemedBuilder(getContext())
      .setCustomView(view)
      .setCancelable(false)
      .setNegativeButton((DialogInterface.OnClickListener) null)
      .setPositiveButton(new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          applyCustomColors();
        }
      })
      .show();
  }

  private void openColorPicker() {
    int color;
    if (editingBackground) {
      // The picker is seeded with the saved color, not a pending one picked earlier in the same
      // dialog.
      color = AppSettings.getCustomColor();
    } else {
      color = AppSettings.getCustomAccentColor();
    }
    // Requires the host to be a ThemeListActivity, or the cast throws.
    StatusDialogs.showColorPicker((ThemeListActivity) getFragmentHost(), color);
  }

  /**
   * Apply custom colors.
   */
  private void applyCustomColors() {
    customTheme.setDefaultColor(customColorA);
    customTheme.setColor(customColorB);
    AppSettings.setCustomColor(customColorA);
    AppSettings.setCustomAccentColor(customColorB);
    // Style 0 is stored when the dark radio is checked, 1 otherwise.
    boolean dark = !darkRadio.isChecked();
    AppSettings.setCustomStyle(dark ? 1 : 0);

    ThemeManager.getInstance().setThemeName((AppCompatActivity) getFragmentHost(), "custom");
    // The content view is repainted with the new theme's surface color.
    getContentView().setBackgroundColor(ThemeManager.getInstance().getSurfaceColor());
    ThemeUtils.saveThemeTime();

    // Refreshes the cells so the custom swatch and the check mark reflect the new colors.
    themeAdapter.notifyDataSetChanged();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onColorSelect(ThemeListActivity.ThemeSelectEvent event) {
    // The event's index is used directly as the picked color value.
    int color = event.getIndex();
    Drawable drawable = ShapeDrawables.getInstance().createOvalDrawable(color);
    // Only the pending field and its preview change here; settings are written when the dialog is
    // confirmed.
    if (editingBackground) {
      customColorA = color;
      backgroundView.setBackground(drawable);
    } else {
      customColorB = color;
      foregroundView.setBackground(drawable);
    }
  }
}
