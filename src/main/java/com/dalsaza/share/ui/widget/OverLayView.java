/*
 * Frame layout whose only behavior is a translucent grey background from a color resource, applied
 * by every constructor, serving as the greying mask layer.
 */
package com.dalsaza.share.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.R;

//控制变灰的遮罩层
public class OverLayView extends FrameLayout {
	public OverLayView(Context context) {
		super(context);
		initBackground();
	}

	public OverLayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBackground();
	}

	public OverLayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBackground();
	}

	private void initBackground(){
		setBackgroundColor(getContext().getResources().getColor(R.color.grey_100_weak_trans));
	}
}
