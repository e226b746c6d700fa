// Stand-in for me.imid.swipebacklayout.lib.SwipeBackLayout (SwipeBackLayout), not served by Maven Central; a FrameLayout dragged with ViewDragHelper.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;
    private static final int MIN_FLING_VELOCITY = 400;

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mEdgeFlag;
    private int mTrackingEdge;
    private float mScrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    private float mScrollPercent;
    private float mScrimOpacity;
    private int mScrimColor = DEFAULT_SCRIM_COLOR;
    private int mContentLeft;
    private int mContentTop;
    private boolean mInLayout;
    private boolean mIsScrollOverValid;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
        mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
        setEdgeTrackingEnabled(EDGE_LEFT);
    }

    public void setContentView(View view) {
        mContentView = view;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    public void setScrollThresHold(float threshold) {
        if (threshold >= 1.0f || threshold <= 0) {
            throw new IllegalArgumentException("Threshold value should be between 0 and 1.0");
        }
        mScrollThreshold = threshold;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        mListeners.remove(listener);
    }

    public void scrollToFinishActivity() {
        if (mContentView == null) {
            return;
        }
        int left = 0;
        int top = 0;
        if ((mEdgeFlag & EDGE_LEFT) != 0) {
            left = mContentView.getWidth();
            mTrackingEdge = EDGE_LEFT;
        } else if ((mEdgeFlag & EDGE_RIGHT) != 0) {
            left = -mContentView.getWidth();
            mTrackingEdge = EDGE_RIGHT;
        } else if ((mEdgeFlag & EDGE_BOTTOM) != 0) {
            top = -mContentView.getHeight();
            mTrackingEdge = EDGE_BOTTOM;
        }
        mDragHelper.smoothSlideViewTo(mContentView, left, top);
        invalidate();
    }

    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mInLayout = true;
        if (mContentView != null) {
            mContentView.layout(mContentLeft, mContentTop, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentTop + mContentView.getMeasuredHeight());
        }
        mInLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!mInLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        if (child == mContentView && mScrimOpacity > 0 && mDragHelper.getViewDragState() != STATE_IDLE) {
            int alpha = (int) ((mScrimColor >>> 24) * mScrimOpacity);
            canvas.save();
            if ((mTrackingEdge & EDGE_LEFT) != 0) {
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
            } else if ((mTrackingEdge & EDGE_RIGHT) != 0) {
                canvas.clipRect(child.getRight(), 0, getRight(), getHeight());
            } else {
                canvas.clipRect(child.getLeft(), child.getBottom(), getRight(), getHeight());
            }
            canvas.drawColor(alpha << 24 | (mScrimColor & 0xffffff));
            canvas.restore();
        }
        return ret;
    }

    @Override
    public void computeScroll() {
        mScrimOpacity = 1 - mScrollPercent;
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            boolean edgeTouched = mDragHelper.isEdgeTouched(mEdgeFlag, pointerId);
            if (edgeTouched) {
                if (mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId)) {
                    mTrackingEdge = EDGE_LEFT;
                } else if (mDragHelper.isEdgeTouched(EDGE_RIGHT, pointerId)) {
                    mTrackingEdge = EDGE_RIGHT;
                } else {
                    mTrackingEdge = EDGE_BOTTOM;
                }
                for (SwipeListener listener : new ArrayList<>(mListeners)) {
                    listener.onEdgeTouch(mTrackingEdge);
                }
                mIsScrollOverValid = true;
            }
            return view == mContentView && edgeTouched;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mEdgeFlag & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mEdgeFlag & EDGE_BOTTOM;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if ((mTrackingEdge & (EDGE_LEFT | EDGE_RIGHT)) != 0) {
                mScrollPercent = Math.abs((float) left / mContentView.getWidth());
            } else {
                mScrollPercent = Math.abs((float) top / mContentView.getHeight());
            }
            mContentLeft = left;
            mContentTop = top;
            invalidate();
            if (mScrollPercent < mScrollThreshold && !mIsScrollOverValid) {
                mIsScrollOverValid = true;
            }
            if (mScrollPercent >= mScrollThreshold && mIsScrollOverValid
                    && mDragHelper.getViewDragState() == STATE_DRAGGING) {
                mIsScrollOverValid = false;
                for (SwipeListener listener : new ArrayList<>(mListeners)) {
                    listener.onScrollOverThreshold();
                }
            }
            if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
                for (SwipeListener listener : new ArrayList<>(mListeners)) {
                    if (listener instanceof SwipeListenerEx) {
                        ((SwipeListenerEx) listener).onContentViewSwipedBack();
                    }
                }
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean pastThreshold = mScrollPercent > mScrollThreshold;
            int left = 0;
            int top = 0;
            if ((mTrackingEdge & EDGE_LEFT) != 0) {
                left = xvel > 0 || (xvel == 0 && pastThreshold) ? releasedChild.getWidth() : 0;
            } else if ((mTrackingEdge & EDGE_RIGHT) != 0) {
                left = xvel < 0 || (xvel == 0 && pastThreshold) ? -releasedChild.getWidth() : 0;
            } else if ((mTrackingEdge & EDGE_BOTTOM) != 0) {
                top = yvel < 0 || (yvel == 0 && pastThreshold) ? -releasedChild.getHeight() : 0;
            }
            mDragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if ((mTrackingEdge & EDGE_LEFT) != 0) {
                return Math.min(child.getWidth(), Math.max(left, 0));
            } else if ((mTrackingEdge & EDGE_RIGHT) != 0) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if ((mTrackingEdge & EDGE_BOTTOM) != 0) {
                return Math.min(0, Math.max(top, -child.getHeight()));
            }
            return 0;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : new ArrayList<>(mListeners)) {
                listener.onScrollStateChange(state, mScrollPercent);
            }
        }
    }

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    public interface SwipeListenerEx extends SwipeListener {
        void onContentViewSwipedBack();
    }
}
