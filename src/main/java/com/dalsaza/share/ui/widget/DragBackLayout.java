/*
 * Frame layout that lets its first child be dragged vertically with a ViewDragHelper and finishes
 * the host activity once the child has moved a full height. onInterceptTouchEvent filters gestures
 * by slop, axis and the allowed edges before asking the helper to intercept; onTouchEvent then
 * feeds events to an optional weakly held target view and to the helper. DragCallback reports each
 * move to listeners as a fraction of the child's height, and on release either settles the child
 * back to its last laid-out position or throws it past the top or bottom edge.
 */
package com.dalsaza.share.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import android.support.v4.widget.ViewDragHelper;

public class DragBackLayout extends FrameLayout {

	/**
	 * Bit flags for dragEdge: a downward drag passes the filter only when EDGE_TOP is set, an
	 * upward one only when EDGE_BOTTOM is set.
	 */
	private static final int EDGE_TOP = 4;
	private static final int EDGE_BOTTOM = 8;

	private View contentView;
	private Activity activity;
	private ViewDragHelper dragHelper;
	private int touchSlop;
	private float downX;
	private float downY;
	private boolean isDragging;
	private int dragEdge;


	/**
	 * Absolute child top divided by child height; reaching 1 finishes the activity.
	 */
	private float dragPercent;
	/**
	 * Fraction of child height the release offset must reach on either axis before the child is
	 * thrown off. Example: 0.2 with a 1000 px child means 200 px.
	 */
	private float scrollThreshold = 0.2f;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Child's left and top from the latest layout; a short release settles back here.
	 */
	private Point originalPosition = new Point();
	private int dragDirection;
	private List<DragListener> listeners;

	/**
	 * Held weakly, so once the view is collected getTargetView returns null and events stop being
	 * forwarded.
	 */
	private WeakReference<View> targetView;

	public DragBackLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		isDragging = false;
		// All shorter constructors chain here, so the helper and slop are set up exactly once.
		initDragHelper();
	}

	private void initDragHelper() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		dragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	public DragBackLayout(Context context) {
		this(context, null);
	}

	public DragBackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setDragEdge(int dragEdge) {
		this.dragEdge = dragEdge;
	}

	public void setScrollThreshold(float scrollThreshold) {
		this.scrollThreshold = scrollThreshold;
	}

	/**
	 * Caches the first child on the first call; later calls return that cached view even if
	 * children change.
	 */
	public View getContentView() {
		findContentView();
		return contentView;
	}

	public void cancelDrag() {
		dragHelper.cancel();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findContentView();
	}

	private void findContentView() {
		if (contentView != null) {
			return;
		}

		//noinspection ConstantConditions
		contentView = getChildAt(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float x = event.getX();
				float y = event.getY();
				float offsetX = x - downX;
				float offsetY = y - downY;
				float absoluteOffsetX = Math.abs(offsetX);
				float absoluteOffsetY = Math.abs(offsetY);

				// Either axis past the slop counts as movement.
				boolean dragOffset = (absoluteOffsetX > touchSlop | absoluteOffsetY > touchSlop);
				// drag state 1: a view is being dragged
				boolean dragStateDragging = dragHelper.getViewDragState() == 1;

				// A move within the slop, or one while the helper is already dragging, leaves the
				// gesture to the children.
				if (!dragOffset || dragStateDragging) {
					isDragging = false;
					return false;
				}

				if (offsetY > 0 && (dragEdge & EDGE_TOP) == 0) {
					return false;
				}
				if (offsetY < 0 && (dragEdge & EDGE_BOTTOM) == 0) {
					return false;
				}

				// Mostly horizontal moves are left to children; an offset of (30, 20) returns
				// false here.
				if (absoluteOffsetX > absoluteOffsetY) {
					return false;
				}

				isDragging = true;
				break;
			}
		}

		// Reached for ACTION_DOWN, for other actions, and for moves that passed every filter, so
		// the helper also sees the down event it starts tracking from.
		boolean interceptedByDragHelper;
		if (isEnabled()) {
			try {
				// Exceptions from the helper are swallowed and treated as no intercept.
				interceptedByDragHelper = dragHelper.shouldInterceptTouchEvent(event);
			} catch (Exception ex){
				interceptedByDragHelper = false;
			}
		} else {
			dragHelper.cancel();
			interceptedByDragHelper = false;
		}

		Logger.logInfo("Intercept result : " + interceptedByDragHelper);

		return interceptedByDragHelper || super.onInterceptTouchEvent(event);
	}

	/**
	 * Reads the helper's state rather than the isDragging field, which only records the intercept
	 * filter's result.
	 */
	public boolean isDragging() {
		return dragHelper.getViewDragState() == 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		try {
			View targetView = getTargetView();
			if (targetView != null) {
				// The target view sees each event before the helper does.
				targetView.onTouchEvent(event);
			}
			dragHelper.processTouchEvent(event);
		} catch (Exception e){
			e.printStackTrace();
		}

		// Always claims the event while enabled, so the rest of the gesture keeps arriving here.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		findContentView();
		// Refreshed on every layout, so a later release settles to the newest position.
		originalPosition.x = contentView.getLeft();
		originalPosition.y = contentView.getTop();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	@Override
	public void computeScroll() {
		// Keeps requesting redraws while the helper's settle animation is still moving the child.
		if (dragHelper.continueSettling(true)) {
			invalidate();
		}
	}

	public void addListener(DragListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
	}

	public interface DragListener {
		void onDragPercentChanged(float percent);
		boolean isSwipeBlocked();
		boolean isOverScrollEnabled();
	}


	public void setTargetView(View view) {
		targetView = new WeakReference<>(view);
	}

	private View getTargetView() {
		return targetView == null ? null : targetView.get();
	}

	class DragCallback extends ViewDragHelper.Callback {
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// No clamping: the child follows the finger freely on both axes.
			return left;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return top;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			if (!isEnabled()) {
				return 0;
			}
			// Vertical range is the layout width and horizontal range its height; both drop to 0
			// when disabled.
			return viewWidth;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			if (!isEnabled()) {
				return 0;
			}
			return viewHeight;
		}

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			findContentView();
			return child == contentView && isEnabled();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Example: top = -300 on a 1200 px child gives 0.25.
			dragPercent = Math.abs((float) top / changedView.getHeight());
			if (listeners != null && !listeners.isEmpty()) {
				for (DragListener listener : listeners) {
					listener.onDragPercentChanged(dragPercent);
				}
			}
			if (dragPercent >= 1 && activity != null && !activity.isFinishing()) {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			final int childHeight = releasedChild.getHeight();
			int top = originalPosition.y;
			int left = originalPosition.x;

			int offsetX = Math.abs(releasedChild.getLeft() - originalPosition.x);
			int offsetY = Math.abs(releasedChild.getTop() - originalPosition.y);
			int directionY = releasedChild.getTop() - originalPosition.y > 0 ? EDGE_BOTTOM : EDGE_TOP;
			boolean overScrollEnable = false;
			if (listeners != null && !listeners.isEmpty()) {
				for (DragListener listener : listeners) {
					// Each pass overwrites the flag, so only the last listener's answer counts.
					overScrollEnable = listener.isOverScrollEnabled();
				}
			}
			if (overScrollEnable) {
				int minOverScroll = (int) (childHeight * scrollThreshold);
				Logger.logInfo("overScroll " + minOverScroll);
				// A release below the threshold on both axes is treated as too short and settles
				// back.
				boolean withoutOverScroll = offsetX < minOverScroll && offsetY < minOverScroll ;
				if (withoutOverScroll) {
					Logger.logInfo("offset small than overScroll");
					overScrollEnable = false;
				}
			}
			if (!overScrollEnable) {
				dragHelper.settleCapturedViewAt(left, top);
				invalidate();
				return;
			}

			boolean swipeBlocked = false;
			if (listeners != null && !listeners.isEmpty()) {
				for (DragListener listener : listeners) {
					swipeBlocked = listener.isSwipeBlocked();
				}
			}
			// When blocked, no settle is started, so the child stays where it was released.
			if (swipeBlocked) {
				return;
			}

			dragDirection = directionY;
			switch (dragDirection) {
				case EDGE_BOTTOM: {
					// With the child laid out at top 0, this puts it a full height plus 10 px past
					// the edge, so dragPercent exceeds 1 during the settle and the activity
					// finishes.
					top = childHeight + 10;
					break;
				}
				case EDGE_TOP: {
					top = -childHeight - 10;
					break;
				}
			}
			dragHelper.settleCapturedViewAt(left, top);
			invalidate();
		}

	}

}
