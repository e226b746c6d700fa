/*
 * Text view that adds nothing to its compat base; the shorter constructors chain to the full one
 * with null attributes and style 0.
 */
package com.dalsaza.share.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

	public CustomTextView(Context context) {
		this(context, null);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
