/*
 * Holds the shared text paints, measured widths, spacing and lazily decoded background images used
 * to lay text out into StaticLayouts. The one instance is built when the class loads, so its
 * constructor reads display metrics, dimensions, settings and theme colors then, in the order
 * paints and sizes, then widths, which depend on padding and indent, then text sizes and colors.
 * refreshDensity and recalculateWidths rebuild the derived values later, and the create methods
 * pick a paint and a width from them. The three images are decoded on first use and cached until
 * resetIcons.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

public class ViewLayoutHelper {
    private int fullWidth;
    private int baseWidth;
    private int padding;
    private int indent;
    private int primaryWidth;
    private int secondaryWidth;
    private int innerWidth;
    private int innerWidthTrimmed;
    private int trimmedWidth;
    private float spacing;
    private float halfSpacing;
    private TextPaint textPaint;
    private TextPaint titlePaint;
    private TextPaint subtitlePaint;
    private Drawable iconA;
    private Drawable iconB;
    private Drawable iconC;
    private float density;
    private float scaledDensity;
    private boolean useAltLayout;
    private boolean preferenceEnabled;

    /**
     * Created eagerly in the static initializer, so resources and AppSettings must be usable
     * before the class is first touched.
     */
    private static ViewLayoutHelper instance = new ViewLayoutHelper();
    public static ViewLayoutHelper getInstance() {
        return instance;
    }

    private ViewLayoutHelper() {
        this.density = ResourceUtils.getResources().getDisplayMetrics().density;
        this.scaledDensity = ResourceUtils.getResources().getDisplayMetrics().scaledDensity;
        this.textPaint = new TextPaint(1);
        this.titlePaint = new TextPaint(1);
        this.subtitlePaint = new TextPaint(1);
        this.preferenceEnabled = AppSettings.isShowCommentAvatar();
        initPaintsAndSizes();
        recalculateWidths();
        updateTextSizes();
        updateTextColors();
    }

    public void refreshDensity() {
        // density is refreshed on every call, but sizes and widths are rebuilt only when
        // scaledDensity changed; text colors are left alone here.
        float newScaledDensity = ResourceUtils.getResources().getDisplayMetrics().scaledDensity;
        this.density = ResourceUtils.getResources().getDisplayMetrics().density;
        if (this.scaledDensity != newScaledDensity) {
            this.scaledDensity = newScaledDensity;
            initPaintsAndSizes();
            recalculateWidths();
            updateTextSizes();
        }
    }

    private void initPaintsAndSizes() {
        this.textPaint.density = this.scaledDensity;
        this.titlePaint.density = this.scaledDensity;
        this.subtitlePaint.density = this.scaledDensity;
        this.padding = DisplayUtils.resDpToPx(R.dimen.card_padding);
        this.spacing = DisplayUtils.resDpToPxFloat(R.dimen.card_line_spacing);
        this.halfSpacing = this.spacing / 2.0f;
        this.indent = DisplayUtils.resDpToPx(R.dimen.keyline);
    }

    public void recalculateWidths() {
        // Index 0 of the real screen size is taken as the width; a result of 0 falls back to
        // getScreenWidth.
        int width = DisplayUtils.getRealScreenSize()[0];
        if (width == 0) {
            width = DisplayUtils.getScreenWidth();
        }
        // E.g. width 1080 and padding 48 give fullWidth 984; with indent 72 innerWidth is 912, and
        // with a card_line_spacing pixel size of 6 trimmedWidth is 972 and innerWidthTrimmed is
        // 900.
        this.fullWidth = width - (this.padding * 2);
        this.baseWidth = this.fullWidth;
        this.trimmedWidth = this.fullWidth - (ResourceUtils.getDimensionPixelSize(R.dimen.card_line_spacing) * 2);
        this.innerWidth = this.fullWidth - this.indent;
        this.innerWidthTrimmed = (this.baseWidth - this.indent) - (ResourceUtils.getDimensionPixelSize(R.dimen.card_line_spacing) * 2);
        // The setting is read again on every recalculation; when it is on, body widths are
        // narrowed by the indent, otherwise both widths equal fullWidth.
        this.useAltLayout = AppSettings.isShowStatusSpace();
        if (this.useAltLayout) {
            this.primaryWidth = this.innerWidth;
            this.secondaryWidth = this.innerWidthTrimmed;
            return;
        }
        this.primaryWidth = this.fullWidth;
        this.secondaryWidth = this.baseWidth;
    }

    public void updateTextSizes() {
        this.textPaint.setTextSize(DisplayUtils.spToPx(AppSettings.getStatusPrimaryFontSize(false)));
        this.titlePaint.setTextSize(DisplayUtils.spToPx(AppSettings.getStatusPrimaryFontSize(true)));
        // Derived from the title paint's size, so it must follow that line; the subtitle ends up
        // one pixel smaller.
        this.subtitlePaint.setTextSize(this.titlePaint.getTextSize() - 1.0f);
    }

    public void updateTextColors() {
        // Theme color changes reach the three paints only through this method.
        int textColor = ThemeManager.getInstance().getHighlightColor();
        this.textPaint.setColor(textColor);
        this.titlePaint.setColor(textColor);
        this.subtitlePaint.setColor(textColor);
    }

    public float getClampedSize(int id) {
        return getClampedTextSize(DisplayUtils.getFloatValue(id));
    }

    // Uses the sp size, but never more than 1.25 times the dp size.
    public float getClampedTextSize(float dpSizeOfFont) {
        float size = DisplayUtils.dpToPx(dpSizeOfFont);
        float scaledSize = DisplayUtils.spToPx(dpSizeOfFont);
        if (scaledSize <= size) {
            return scaledSize;
        }
        // A size of 0 skips the ratio so nothing divides by zero. E.g. dpToPx 42 and spToPx 63
        // give a ratio of 1.5, so 52.5 is returned; spToPx 48 gives about 1.14 and 48 is returned.
        if (size != 0.0f && scaledSize / size > 1.25f) {
            return 1.25f * size;
        }
        return scaledSize;
    }

    public StaticLayout createLayout(Spanned text, boolean trimmed) {
        CharSequence safeText;
        // A null text becomes an empty string so StaticLayout always gets a non-null source.
        if (text == null) {
            safeText = "";
        } else {
            safeText = text;
        }
        // The flag picks both paint and width: true gives the title paint with secondaryWidth,
        // false the body paint with primaryWidth, and lines get the full spacing added.
        return new StaticLayout(safeText, getTextPaint(trimmed), getWidthFor(trimmed), Layout.Alignment.ALIGN_NORMAL, 1.0f, this.spacing, true);
    }

    public StaticLayout createTitleLayout(Spanned text, boolean altLayout) {
        CharSequence safeText;
        if (text == null) {
            safeText = "";
        } else {
            safeText = text;
        }
        return new StaticLayout(safeText, this.titlePaint, altLayout ? this.innerWidth : this.fullWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, this.halfSpacing, true);
    }

    public StaticLayout createSubtitleLayout(Spanned text, boolean useBaseWidth) {
        CharSequence safeText;
        if (text == null) {
            safeText = "";
        } else {
            safeText = text;
        }
        // true picks innerWidthTrimmed, false trimmedWidth, so with the same flag a subtitle is
        // narrower than the title by twice the card_line_spacing pixel size.
        return new StaticLayout(safeText, this.subtitlePaint, useBaseWidth ? this.innerWidthTrimmed : this.trimmedWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, this.halfSpacing, true);
    }

    public float getSpacing() {
        return this.spacing;
    }

    public float getHalfSpacing() {
        return this.halfSpacing;
    }

    public int getWidthFor(boolean trimmed) {
        return trimmed ? this.secondaryWidth : this.primaryWidth;
    }

    public int getPrimaryWidth() {
        return this.primaryWidth;
    }

    public int getInnerWidth() {
        return this.innerWidth;
    }

    public int getIndent() {
        return this.indent;
    }

    public int getPadding() {
        return this.padding;
    }

    public void applyMargins(View view, boolean altLayout) {
        // A true altLayout sets only the top margin; otherwise the start margin follows the stored
        // useAltLayout setting, not this argument.
        if (altLayout) {
            applyTopMargin(view);
        } else {
            applyMarginsWithStart(view, this.useAltLayout);
        }
    }

    public void applyMarginsWithStart(View view, boolean indent) {
        // The view's layout params must be MarginLayoutParams or the cast throws, and the params
        // object is changed in place. E.g. padding 48 and indent 72 give a start margin of 120
        // when indenting, else 48.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (indent) {
            params.setMarginStart(this.padding + this.indent);
        } else {
            params.setMarginStart(this.padding);
        }
        params.setMarginEnd(this.padding);
        params.topMargin = DisplayUtils.resDpToPx(R.dimen.card_line_margin);
    }

    public void applyTopMargin(View view) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = DisplayUtils.resDpToPx(R.dimen.card_line_margin);
    }

    public boolean isAltLayout() {
        return this.useAltLayout;
    }

    public TextPaint getTextPaint(boolean title) {
        return title ? this.titlePaint : this.textPaint;
    }

    public TextPaint getSubtitlePaint() {
        return this.subtitlePaint;
    }

    public Drawable getTransparentBackground() {
        if (this.iconA == null) {
            // Decoded once from custom theme image file 1 and kept until resetIcons; the getters
            // for files 2 and 3 work the same way.
            this.iconA = loadIcon(AppSettings.getCustomThemeImageFile(1));
        }
        return this.iconA;
    }

    public Drawable getTransparentAltBackground() {
        if (this.iconB == null) {
            this.iconB = loadIcon(AppSettings.getCustomThemeImageFile(2));
        }
        return this.iconB;
    }

    public Drawable getIconC() {
        if (this.iconC == null) {
            this.iconC = loadIcon(AppSettings.getCustomThemeImageFile(3));
        }
        return this.iconC;
    }

    public void resetIcons() {
        // Clears all three caches, then decodes them again right away rather than on next use.
        this.iconB = null;
        this.iconA = null;
        this.iconC = null;
        getTransparentBackground();
        getTransparentAltBackground();
        getIconC();
    }

    private Drawable loadIcon(File file) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inPreferQualityOverSpeed = true;
        Bitmap final_bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
        // When decoding returns null, a solid ColorDrawable is returned instead, so the getters
        // never cache or return null.
        return final_bitmap == null ? new ColorDrawable(-16777216) : new BitmapDrawable(ResourceUtils.getResources(), final_bitmap);
    }
}
