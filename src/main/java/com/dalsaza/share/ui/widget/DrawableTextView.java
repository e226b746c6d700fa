/*
 * Text view that sizes each compound drawable from per-side width and height attributes instead of
 * only its intrinsic size. Both compound-drawable setters pass every drawable through
 * applyDrawableBounds before the base call. The constructor re-applies whatever drawables the XML
 * supplied, so the attribute sizes take effect. A size of -1, the default when an attribute is
 * absent, falls back to the drawable's intrinsic size.
 */
package com.dalsaza.share.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;
import unnamed.R;

/**
 * A TextView which setting compound drawables with custom size.
 */
public class DrawableTextView extends AppCompatTextView {

	/**
	 * Pixel sizes per side; any negative value means the drawable's intrinsic size.
	 */
	private int leftDrawableWidth;
	private int leftDrawableHeight;

	private int rightDrawableWidth;
	private int rightDrawableHeight;

	private int topDrawableWidth;
	private int topDrawableHeight;

	private int bottomDrawableWidth;
	private int bottomDrawableHeight;

	public DrawableTextView(Context context) {
		this(context, null, 0);
	}

	public DrawableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView, defStyleAttr, 0);

		leftDrawableHeight = a.getDimensionPixelSize(R.styleable.DrawableTextView_leftDrawableHeight, -1);
		leftDrawableWidth = a.getDimensionPixelSize(R.styleable.DrawableTextView_leftDrawableWidth, -1);

		rightDrawableHeight = a.getDimensionPixelSize(R.styleable.DrawableTextView_rightDrawableHeight, -1);
		rightDrawableWidth= a.getDimensionPixelSize(R.styleable.DrawableTextView_rightDrawableWidth, -1);

		topDrawableHeight = a.getDimensionPixelSize(R.styleable.DrawableTextView_topDrawableHeight, -1);
		topDrawableWidth = a.getDimensionPixelSize(R.styleable.DrawableTextView_topDrawableWidth, -1);

		bottomDrawableHeight = a.getDimensionPixelSize(R.styleable.DrawableTextView_bottomDrawableHeight, -1);
		bottomDrawableWidth = a.getDimensionPixelSize(R.styleable.DrawableTextView_bottomDrawableWidth, -1);
		a.recycle();

		// The super constructor sets XML drawables while these fields are still 0, giving them 0
		// by 0 bounds; re-setting them here gives them the sizes read above. Start/end drawables
		// win when either is present; otherwise the left/right set is re-applied.
		Drawable[] relative = getCompoundDrawablesRelative();
		if (relative[0] != null || relative[2] != null) {
			setCompoundDrawablesRelative(relative[0], relative[1], relative[2], relative[3]);
		} else {
			Drawable[] drawables = getCompoundDrawables();
			setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
		}
	}

	private void applyDrawableBounds(Drawable drawable, int which) {
		if (drawable == null) {
			return;
		}
		int width = 0, height = 0;
		// which is 0 for start or left, 1 top, 2 end or right, 3 bottom, matching the argument
		// order of both setters.
		switch (which) {
			case 0: {
				width = leftDrawableWidth;
				height = leftDrawableHeight;
				break;
			}
			case 1: {
				width = topDrawableWidth;
				height = topDrawableHeight;
				break;
			}
			case 2: {
				width = rightDrawableWidth;
				height = rightDrawableHeight;
				break;
			}
			case 3: {
				width = bottomDrawableWidth;
				height = bottomDrawableHeight;
				break;
			}
		}
		// Example: width 48 and height -1 on a 24 by 24 icon gives bounds 0, 0, 48, 24.
		if (width < 0) {
			width = drawable.getIntrinsicWidth();
		}
		if (height < 0) {
			height = drawable.getIntrinsicHeight();
		}
		drawable.setBounds(0, 0, width, height);
	}

	@Override
	public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
		applyDrawableBounds(start, 0);
		applyDrawableBounds(top, 1);
		applyDrawableBounds(end, 2);
		applyDrawableBounds(bottom, 3);
		super.setCompoundDrawablesRelative(start, top, end, bottom);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		applyDrawableBounds(left, 0);
		applyDrawableBounds(top, 1);
		applyDrawableBounds(right, 2);
		applyDrawableBounds(bottom, 3);
		super.setCompoundDrawables(left, top, right, bottom);
	}



	/**
	 * These setters only store the size; it takes effect the next time drawables go through one of
	 * the overrides above.
	 */
	public void setLeftDrawableWidth(int leftDrawableWidth) {
		this.leftDrawableWidth = leftDrawableWidth;
	}

	public void setLeftDrawableHeight(int leftDrawableHeight) {
		this.leftDrawableHeight = leftDrawableHeight;
	}

	public void setRightDrawableWidth(int rightDrawableWidth) {
		this.rightDrawableWidth = rightDrawableWidth;
	}

	public void setRightDrawableHeight(int rightDrawableHeight) {
		this.rightDrawableHeight = rightDrawableHeight;
	}

	public void setTopDrawableWidth(int topDrawableWidth) {
		this.topDrawableWidth = topDrawableWidth;
	}

	public void setTopDrawableHeight(int topDrawableHeight) {
		this.topDrawableHeight = topDrawableHeight;
	}

	public void setBottomDrawableWidth(int bottomDrawableWidth) {
		this.bottomDrawableWidth = bottomDrawableWidth;
	}

	public void setBottomDrawableHeight(int bottomDrawableHeight) {
		this.bottomDrawableHeight = bottomDrawableHeight;
	}

	/**
	 * Sets width and height together; 32 gives a 32 by 32 box.
	 */
	public void setLeftDrawableSize(int size) {
		leftDrawableWidth = size;
		leftDrawableHeight = size;
	}

	public void setRightDrawableSize(int size) {
		rightDrawableWidth = size;
		rightDrawableHeight = size;
	}

	public void setTopDrawableSize(int size) {
		topDrawableWidth = size;
		topDrawableHeight = size;
	}

	public void setBottomDrawableSize(int size) {
		bottomDrawableWidth = size;
		bottomDrawableHeight = size;
	}
}
