/*
 * Builds a transparent theme from a photo the user picks and crops. After storage and camera
 * permissions are granted, Matisse picks the image, UCrop crops it to the screen's aspect, and the
 * presenter processes it; results come back through showColorInfo, showBitmap and onSaveFinished.
 * Two seek bars set the overlay alpha and the blur, and a horizontal color strip picks the theme
 * color, which also tints the floating button. Saving first asks for a font color, then stores the
 * values and switches to the transparent theme. EventBus color picks arrive only between onStart
 * and onStop.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.module.status.StatusActivity;
import com.dalsaza.share.module.theme.ThemeCustomActivity;
import com.dalsaza.share.module.theme.ThemeListActivity;
import com.dalsaza.share.ui.widget.fab.AnimatedFloatingActionButton;
import com.dalsaza.share.common.media.player.ui.RatioFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import android.support.v7.app.AppCompatActivity;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the presenter's view, the listener for both seek bars and the receiver of
 * EasyPermissions callbacks. Most fields are filled in onViewCreated; menuItem comes from
 * onCreateOptionsMenu.
 */
public class ThemeCustomFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, ThemeCustomContract.ThemeCustomView, EasyPermissions.PermissionCallbacks{
    BaseListAdapter<Integer> colorAdapter;
    ImageView imageView;
    /**
     * Passed to saveBackground; applyOverlayColor recomputes it from overlayBaseColor and alpha.
     */
    int overlayColor;
    int overlayBaseColor;
    AnimatedFloatingActionButton floatingButton;
    /**
     * Starts as the saved theme image file. Each valid ColorInfo replaces it with its own path, so
     * later blurs and saves use the newest image.
     */
    String imagePath;
    ThemeCustomContract.ThemeCustomPresenter themePresenter;
    View overlayView;
    RecyclerView colorList;
    /**
     * False until the first valid ColorInfo inserts the main and text colors at slots 0 and 1;
     * after that those two slots are overwritten in place.
     */
    boolean colorListReady = false;
    SeekBar blurSeekBar;
    SeekBar alphaSeekBar;
    /**
     * Both blur and alpha range from 0 to 1 (progress / 100) and are saved as they are into
     * ThemeCustomValue.
     */
    float blur;
    float alpha;
    /**
     * Set by updateBlur: blur times 25, and blur times 8 with a minimum of 1.
     */
    int blurRadius;
    int blurRadiusSmall;
    BackgroundPresenter.ColorInfo imageResult;
    /**
     * True when the saved transparent color is anything but black; decides which slot is selected
     * once the image colors are inserted.
     */
    boolean isDarkTheme = false;
    MenuItem menuItem;

    @Override
    protected int getMenuRes() {
        return R.menu.menu_theme_custom;
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.theme_transparent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_theme_custom;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);

        menuItem = menu.findItem(R.id.menu_theme_custom_submit);
    }

    /**
     * Every menu item reaches this check. When WAUtils.isAd() is false, an upgrade dialog opens
     * instead. Otherwise saving needs a file at imagePath; without one, a toast asks for a
     * background image first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(!WAUtils.isAd()) {
            StatusDialogs.showUpgradeDialog(getContext(), "透明主题");
        }else{
            if(FileUtils.isFileExist(imagePath)) {
                tryLoadData();
            }else{
                ToastUtils.show("请先选择背景图片");
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration follows onStart/onStop, so onColorSelect receives events only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        RatioFrameLayout imageLayout = (RatioFrameLayout) findViewInContent(R.id.theme_custom_layout_image);
        imageLayout.setResizeMode(2);
        // Matches the preview frame to the real screen (1080x1920 gives 0.5625), so it shows the
        // shape the crop will produce.
        int[] size = DisplayUtils.getRealScreenSize();
        imageLayout.setAspectRatio((float) size[0] / size[1]);

        floatingButton = (AnimatedFloatingActionButton) findViewInContent(R.id.theme_custom_button_open);
        Drawable drawable = DrawableTints.getColorTintedDrawable(R.drawable.ic_add, 0xFFFFFFFF);
        floatingButton.setImageDrawable(drawable);
        overlayView = findViewInContent(R.id.theme_custom_view_overlay);
        colorList = (RecyclerView) findViewInContent(R.id.theme_custom_color_list);
        // With no item animator, updateItem refreshes a swatch without the default change
        // animation.
        colorList.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        blurSeekBar = (SeekBar) findViewInContent(R.id.theme_custom_seekbar_blur);
        alphaSeekBar = (SeekBar) findViewInContent(R.id.theme_custom_seekbar_alpha);
        // The listeners are attached before the progress is restored below, so restoring a
        // non-zero progress already runs onProgressChanged.
        blurSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);

        findViewInContent(R.id.theme_custom_fab_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhotoPicker();
            }
        });

        // Opens the color picker seeded with slot 2, the slot that onColorSelect later overwrites
        // with the picked color.
        findViewInContent(R.id.theme_custom_fab_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusDialogs.showColorPicker((ThemeCustomActivity)getActivity(), colorAdapter.getItem(2));
            }
        });

        colorAdapter = new ColorAdapter(getContext());
        colorList.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                colorAdapter.setSelectedPosition(position);
                markVisible();
            }
        });

        themePresenter = new BackgroundPresenter(this);

        // This local list shadows the colorList RecyclerView field. Slot 0 holds the saved
        // transparent color, followed by sixteen fixed swatches.
        List<Integer> colorList = new ArrayList<>();
        colorList.add(AppSettings.getTransparentColor());
        colorList.add(Color.parseColor("#cccccc"));
        colorList.add(Color.parseColor("#d13c37"));
        colorList.add(Color.parseColor("#f24141"));
        colorList.add(Color.parseColor("#fd754e"));
        colorList.add(Color.parseColor("#fc8945"));
        colorList.add(Color.parseColor("#fdc330"));
        colorList.add(Color.parseColor("#cae83d"));
        colorList.add(Color.parseColor("#6cc82e"));
        colorList.add(Color.parseColor("#2cc292"));
        colorList.add(Color.parseColor("#3e9fe7"));

        colorList.add(Color.parseColor("#537def"));
        colorList.add(Color.parseColor("#7968a7"));
        colorList.add(Color.parseColor("#af75eb"));
        colorList.add(Color.parseColor("#e276ec"));
        colorList.add(Color.parseColor("#fb79c7"));
        colorList.add(Color.parseColor("#fc9bb4"));

        colorAdapter.replaceItems(colorList);

        isDarkTheme = AppSettings.getTransparentColor() == Color.BLACK ? false : true;

        // Starts on the saved color; showColorInfo may move the selection after it inserts two
        // image colors.
        colorAdapter.setSelectedPosition(0);

        markVisible();

        // Must be set before applyOverlayColor below, which derives overlayColor from it.
        overlayBaseColor = Color.parseColor("#DD000000");
        File imageFile = AppSettings.getCustomThemeImageFile(0);
        imagePath = imageFile.getAbsolutePath();
        imageView = (ImageView) findViewInContent(R.id.theme_custom_image);

        // With no stored value, the defaults are no blur and 0.3 alpha.
        ThemeCustomValue value = JsonUtils.fromJson(AppPrefs.getString("theme_custom_value", null), ThemeCustomValue.class);
        if(value == null){
            value = new ThemeCustomValue();
            value.blur = 0f;
            value.alpha = 0.3f;
        }

        alpha = value.alpha;
        // Out-of-range stored values fall back to 0; for example, alpha 1.5 becomes 0. Blur is
        // clamped the same way below.
        alpha = (alpha < 0 || alpha > 1) ? 0f : alpha;
        applyOverlayColor();

        blur = value.blur;
        blur = (blur < 0 || blur > 1) ? 0f : blur;

        // The bar in blurSeekBar carries alpha and the bar in alphaSeekBar carries blur, matching
        // the branches in onProgressChanged; alpha 0.3 sets a progress of 30.
        blurSeekBar.setProgress((int) (alpha * 100));
        alphaSeekBar.setProgress((int) (blur * 100));

        // Without a saved image the preview is plain white and the strip keeps its 17 colors;
        // otherwise loadInfo asks the presenter for the image's color info.
        if(!imageFile.exists()){
            imageView.setImageDrawable(new ColorDrawable(Color.WHITE));
        }else{
            themePresenter.loadInfo(imagePath);
        }
    }

    /**
     * Asks for the font color before saving: item 1 stores black and item 0 stores white. The menu
     * item stays disabled until a failed onSaveFinished or a new valid showColorInfo enables it
     * again.
     */
    private void tryLoadData(){
        DialogUtils.createThemedBuilder(getActivity())
                .setItems(new String[]{"白色(暗色)", "黑色(亮色)"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which + 1 == 2) {
                            AppSettings.setTransparentFontColor(Color.BLACK);  //黑色是亮色
                        } else {
                            AppSettings.setTransparentFontColor(Color.WHITE);  //白色是暗色
                        }

                        menuItem.setEnabled(false);
                        // Sends the radii last computed by updateBlur together with the current
                        // overlay color.
                        themePresenter.saveBackground(imagePath, overlayColor, blurRadius, blurRadiusSmall);
                    }
                })
                .setTitle(R.string.theme_font_color)
                .show();
    }

    @Override
    public void showColorInfo(BackgroundPresenter.ColorInfo result) {
        // Null or invalid info only shows an error and leaves the previous image, swatches and
        // menu state unchanged.
        if(result == null || !result.valid){
            ToastUtils.showError();
            return;
        }

        if(menuItem != null){
            menuItem.setEnabled(true);
        }

        imageResult = result;
        imagePath = result.path;

        if(colorListReady){
            colorAdapter.getItems().set(0, result.mainColor);
            colorAdapter.getItems().set(1, result.textColor);
            colorAdapter.updateItem(0);
            colorAdapter.updateItem(1);
        }else{
            // On the first result, inserting two items shifts every swatch by 2, so the saved
            // color moves from 0 to 2. Dark themes keep it selected at 2; others switch to the
            // image's main color at 0.
            colorListReady = true;

            colorAdapter.addItem(0, result.mainColor);
            colorAdapter.addItem(1, result.textColor);
            if(isDarkTheme){
                colorAdapter.setSelectedPosition(colorAdapter.getSelectedPosition() + 2);
            }else{
                colorAdapter.setSelectedPosition(0);
            }
            markVisible();
        }
        colorAdapter.setItemChecked(0, true);
        // Each new image also requests a fresh blurred preview of imagePath.
        updateBlur();
    }

    @Override
    public void onSaveFinished(boolean isSuccess) {
        if(isSuccess){
            ThemeCustomValue value = new ThemeCustomValue();

            value.alpha = alpha;
            value.blur = blur;
            value.color = colorAdapter.getItem(colorAdapter.getSelectedPosition());
            AppPrefs.putString("theme_custom_value", JsonUtils.toJson(value));
            AppSettings.setCustomStyle(0);
            AppSettings.setTransparentColor(value.color);

            // The accent color needs image info, so it is left unchanged when no valid ColorInfo
            // has arrived.
            if(imageResult != null){
                AppSettings.setTransparentAccentColor(imageResult.subTextColor);
            }

            ThemeManager.getInstance().setThemeName((AppCompatActivity) getActivity(), "transparent");
            ThemeUtils.saveThemeTime();

            startActivity(new Intent(getContext(), StatusActivity.class));
            finishHost();
        }else{
            ToastUtils.showError();
            menuItem.setEnabled(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(seekBar == alphaSeekBar){
            blur = (float) progress / 100;

            updateBlur();
        }else{
            alpha = (float) progress / 100;

            applyOverlayColor();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColorSelect(ThemeListActivity.ThemeSelectEvent event){
        // The event's index is used directly as a color value, written into slot 2 and selected.
        int color = event.getIndex();
        colorAdapter.getItems().set(2, color);
        colorAdapter.updateItem(2);
        colorAdapter.setSelectedPosition(2);
        markVisible();
    }

    private void markVisible(){
        floatingButton.setBackgroundTintList(ColorStateList.valueOf(colorAdapter.getItem(colorAdapter.getSelectedPosition())));
    }

    private void applyOverlayColor(){
        // ColorUtils.withAlpha combines overlayBaseColor with alpha; the result tints the overlay
        // view and is also what saveBackground receives.
        overlayColor = ColorUtils.withAlpha(overlayBaseColor, alpha);
        overlayView.setBackgroundColor(overlayColor);
    }

    private void updateBlur(){
        // Turns blur into two radii: 0.5 gives 12 and 4, 1 gives 25 and 8, and 0 gives 0 and 1,
        // because the small radius is raised to at least 1.
        blurRadius = (int) (blur * 25);
        blurRadiusSmall = (int) (blur * 8);
        blurRadiusSmall = blurRadiusSmall <= 0 ? 1 : blurRadiusSmall;

        themePresenter.loadBlurredBitmap(imagePath, blurRadius, blurRadiusSmall);
    }

    private void openImagePicker(){
        // Allows a single image with camera capture; the capture file uses FileUtils' authority,
        // and the result returns with request code 1.
        SelectionCreator builder = Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .capture(true)
                .originalEnable(false)
                .maxSelectable(1)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageLoader())
                .captureStrategy(new CaptureStrategy(true, FileUtils.getAuthority()));

        ThemeUtils.applyDialogTheme(builder);
        builder.forResult(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the picker, and its first Uri goes to cropping. Request 2 is the crop, and
        // its output path is loaded as the new image; on result code 96, UCrop's error message is
        // shown if there is one.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                List<Uri> list = Matisse.obtainResult(data);
                if(!EmptyUtils.isEmpty(list)){
                    startCrop(list.get(0));
                }
            }
        }else if(requestCode == 2){
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    themePresenter.loadInfo(resultUri.getPath());
                }
            } else if (resultCode == 96) {
                Throwable e = UCrop.getError(data);
                if(e != null){
                    ToastUtils.show(e.getMessage());
                }
            }
        }
    }

    /**
     * Crops to the screen's aspect ratio and caps the output at the screen size, writing to a new
     * temp file; the result returns with request code 2.
     */
    private void startCrop(Uri sourceUri){
        int[] size = DisplayUtils.getRealScreenSize();
        int width = size[0];
        int height = size[1];
        UCrop.of(sourceUri, Uri.fromFile(FileUtils.createTempFile(false)))
                .withAspectRatio((float) width, (float) height)
                .withMaxResultSize(width, height)
                .withOptions(ThemeUtils.buildThemeConfig())
                .start(getActivity(), this, 2);
    }

    /**
     * Request code 122 ties this method to the annotation, so EasyPermissions calls it again once
     * both permissions are granted.
     */
    @AfterPermissionGranted(122)
    private void startPhotoPicker(){
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if(EasyPermissions.hasPermissions(getActivity(), perms)){
            openImagePicker();
        }else{
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_photo), R.string.ok, R.string.cancel, 122, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        Logger.logInfo("onPermissionsGranted:" + requestCode + ":" + list.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Denial only shows the rationale as a toast; the picker opens only when the user taps
        // again and permissions are then held.
        Logger.logInfo("onPermissionsDenied:" + requestCode + ":" + list.size());
        ToastUtils.show(R.string.permission_rationale_photo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding lets EasyPermissions call the callbacks above and run startPhotoPicker again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public class ColorAdapter extends BaseListAdapter<Integer>{
        int radius;

        public ColorAdapter(Context context) {
            super(context);

            // Radius comes from the mini_gap1 dimension and is passed when building the selected
            // swatch's outer drawable.
            radius = DisplayUtils.resDpToPx(R.dimen.mini_gap1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
            // Delegates so that both creation paths build the same ColorViewHolder.
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public ClickViewHolder<Integer> createItemViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(inflate(R.layout.layout_theme_custom_color, parent));
        }

        public class ColorViewHolder extends ClickViewHolder<Integer>{
            View outerView;
            View innerView;

            public ColorViewHolder(final View itemView) {
                super(itemView);

                outerView = findView(R.id.theme_custom_color_view_large);
                innerView = findView(R.id.theme_custom_color_view_small);
            }

            @Override
            public void bind(Context context, Integer s, int position) {
                super.bind(context, s, position);

                // A selected swatch gets an outer drawable built from its color and radius plus
                // the inner dot; an unselected one clears the outer background, so only the dot
                // shows.
                if(isSelected(position)){
                    Drawable drawable1 = ShapeDrawables.getInstance().createOvalStrokeDrawable(Color.TRANSPARENT, radius, s);
                    Drawable  drawable2 = ShapeDrawables.getInstance().createOvalStrokeDrawable(s, Color.TRANSPARENT, 0);

                    outerView.setBackground(drawable1);
                    innerView.setBackground(drawable2);
                }else{
                    Drawable drawable = ShapeDrawables.getInstance().createOvalStrokeDrawable(s, Color.TRANSPARENT, 0);
                    outerView.setBackground(null);
                    innerView.setBackground(drawable);
                }
            }
        }
    }
}
