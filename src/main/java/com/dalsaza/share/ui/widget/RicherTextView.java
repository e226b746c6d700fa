/*
 * Text view for one block of article content whose look depends on its item type. setTextType
 * resets size, margins, typeface and padding, then applies per-type styles. onDraw paints a round
 * bullet for list items or a left bar for quotes beneath the text, and an optional full-size mask
 * drawable over it. Every text size passes through setTextSize, which shifts it by the user's font
 * setting.
 */
package com.dalsaza.share.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import unnamed.AppSettings;
import android.support.v7.widget.AppCompatTextView;
import unnamed.DisplayUtils;
import unnamed.R;
import unnamed.ResourceUtils;
import unnamed.ArticleItem;
import unnamed.ThemeManager;

public class RicherTextView extends AppCompatTextView {

	/**
	 * Shared pixel paddings, converted once when the class loads.
	 */
	public static final int sidePadding = DisplayUtils.dpToPx(14f);
	public static final int topPadding = DisplayUtils.dpToPx(22f);

	private ArticleItem.ItemType textType;
	private ShapeDrawable liBullet;
	private ShapeDrawable blockquoteBar;
	private int barWidth;
	private int barLeft;
	private int barTop;
	private boolean maskEnabled;//控制变灰

	private Drawable maskDrawable;

	public RicherTextView(Context context) {
		super(context);
		init();
	}

	public RicherTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RicherTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		textType = ArticleItem.ItemType.p;

		liBullet = new ShapeDrawable(new OvalShape());
		liBullet.getPaint().setColor(ResourceUtils.getColor(R.color.richtext_li_bullet));
		// Bullet bounds use the top padding only at init; later padding changes from setTextType
		// do not move the bullet.
		layoutBullet();

		blockquoteBar = new ShapeDrawable(new RectShape());
		barWidth = DisplayUtils.dpToPx(4f);
		barLeft = sidePadding + DisplayUtils.dpToPx(3f);
		barTop = 0;
		blockquoteBar.getPaint().setColor(ResourceUtils.getColor(R.color.richtext_blockquote_bar));

		maskDrawable = ResourceUtils.getDrawable(R.drawable.bg_mask_status);

		setTextSize(16);
		setLineSpacing(0, 1.3f);
		setMovementMethod(LinkMovementMethod.getInstance());
		setLinkTextColor(ThemeManager.getInstance().getAppBarColor());
	}

	private void layoutBullet() {
		int topPadding = getPaddingTop();
		int bulletSize = DisplayUtils.dpToPx(2f);
		int bulletLeft = DisplayUtils.dpToPx(20f);
		// The bullet spans 4 dp with its top 16 dp and bottom 20 dp below the top padding,
		// centering it 18 dp down.
		int bulletTop = topPadding + DisplayUtils.dpToPx(18f) - bulletSize;
		liBullet.setBounds(bulletLeft, bulletTop, bulletLeft + bulletSize * 2, bulletTop + bulletSize * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Decorations draw before super.onDraw so the text lies over them; the mask draws after so
		// it covers the text.
		if (textType == ArticleItem.ItemType.li) {
			liBullet.draw(canvas);
		} else if (textType == ArticleItem.ItemType.blockquote) {
			// Rebounded every frame so the bar runs from the top to 8 dp above the current bottom.
			blockquoteBar.setBounds(barLeft, barTop, barLeft + barWidth, getHeight() - DisplayUtils.dpToPx(8f));
			blockquoteBar.draw(canvas);
		}
		super.onDraw(canvas);
		if (maskEnabled) {//需要控制变灰
			maskDrawable.setBounds(0, 0, getWidth(), getHeight());
			maskDrawable.draw(canvas);
		}
	}

	@Override
	public void setTextSize(float size) {
        // Sizes are relative to a base of 16. Example: with a setting of 18, a request of 14
        // becomes 16; results under 12 are raised to 12.
        size = size  - 16 + AppSettings.getStatusPrimaryFontSize(false);
        if (size < 12) {
            size = 12;
        }
        super.setTextSize(size);
	}

	public void setTextType(ArticleItem.ItemType type) {
		// Resets to the base size first, so types without their own size, such as p and li, drop a
		// previous type's size.
		setTextSize(16);
		// The cast requires the view to carry RecyclerView layout params.
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
		setTypeface(typeface);

		ThemeManager themeManager = ThemeManager.getInstance();

		switch (type) {
			case p://段落
				setPadding(sidePadding, topPadding, sidePadding, 0);
				setTextColor(themeManager.getTextPrimaryColor());
				break;
			case h1:
				setTextSize(18);
				setPadding(sidePadding, topPadding + DisplayUtils.dpToPx(6f), sidePadding, 0);
				setTextColor(themeManager.getTextPrimaryColor());
				break;
			case h2:
				setTextSize(16);
				typeface = Typeface.defaultFromStyle(Typeface.BOLD);
				setTypeface(typeface);
				setPadding(sidePadding, topPadding, sidePadding, 0);
				setTextColor(themeManager.getTextPrimaryColor());
				break;
			case blockquote://引用文本
				setTextSize(14);
				// The quote's top gap is a margin rather than padding, so the bar drawn from the
				// view's top starts below the gap.
				params.setMargins(0, topPadding + DisplayUtils.dpToPx(8f), 0, 0);
				setPadding(DisplayUtils.dpToPx(40f), DisplayUtils.dpToPx(6f), sidePadding * 2, DisplayUtils.dpToPx(12f));
				setTextColor(themeManager.getTextSecondaryColor());
				break;
			case li://无序列表
				setPadding(DisplayUtils.dpToPx(33f), DisplayUtils.dpToPx(5f), sidePadding, 0);
				setTextColor(themeManager.getTextPrimaryColor());
				break;
			default:
				setTextColor(themeManager.getTextPrimaryColor());
				break;
		}
		
		// Stored last, so onDraw picks the decoration for the new type.
		textType = type;
	}

	/**
	 * Only stores the flag; the mask shows on the next draw.
	 */
	public void setMaskEnable(boolean enable) {
		this.maskEnabled = enable;
	}
}
