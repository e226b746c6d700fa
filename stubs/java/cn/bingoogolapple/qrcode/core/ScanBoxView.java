// Stand-in for cn.bingoogolapple.qrcode.core.ScanBoxView (BGA QRCode), not served by Maven Central.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ScanBoxView extends View {

    private static final long ANIMATION_DELAY = 20;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFramingRect = new Rect();
    private int mMaskColor = 0x33000000;
    private int mCornerColor = Color.WHITE;
    private int mScanLineColor = Color.WHITE;
    private int mCornerLength;
    private int mCornerSize;
    private int mScanLineTop;
    private boolean mScanning;

    public ScanBoxView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mCornerLength = (int) (20 * density);
        mCornerSize = (int) (3 * density);
    }

    public void setCornerColor(int cornerColor) {
        mCornerColor = cornerColor;
        invalidate();
    }

    public int getCornerColor() {
        return mCornerColor;
    }

    public void setScanLineColor(int scanLineColor) {
        mScanLineColor = scanLineColor;
        invalidate();
    }

    public int getScanLineColor() {
        return mScanLineColor;
    }

    public void setMaskColor(int maskColor) {
        mMaskColor = maskColor;
        invalidate();
    }

    public Rect getFramingRect() {
        return mFramingRect;
    }

    void setScanning(boolean scanning) {
        mScanning = scanning;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(w, h) * 2 / 3;
        int left = (w - size) / 2;
        int top = (h - size) / 2;
        mFramingRect.set(left, top, left + size, top + size);
        mScanLineTop = top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = mFramingRect;
        if (r.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mMaskColor);
        canvas.drawRect(0, 0, width, r.top, mPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, mPaint);
        canvas.drawRect(r.right, r.top, width, r.bottom, mPaint);
        canvas.drawRect(0, r.bottom, width, height, mPaint);

        mPaint.setColor(mCornerColor);
        canvas.drawRect(r.left, r.top, r.left + mCornerLength, r.top + mCornerSize, mPaint);
        canvas.drawRect(r.left, r.top, r.left + mCornerSize, r.top + mCornerLength, mPaint);
        canvas.drawRect(r.right - mCornerLength, r.top, r.right, r.top + mCornerSize, mPaint);
        canvas.drawRect(r.right - mCornerSize, r.top, r.right, r.top + mCornerLength, mPaint);
        canvas.drawRect(r.left, r.bottom - mCornerSize, r.left + mCornerLength, r.bottom, mPaint);
        canvas.drawRect(r.left, r.bottom - mCornerLength, r.left + mCornerSize, r.bottom, mPaint);
        canvas.drawRect(r.right - mCornerLength, r.bottom - mCornerSize, r.right, r.bottom, mPaint);
        canvas.drawRect(r.right - mCornerSize, r.bottom - mCornerLength, r.right, r.bottom, mPaint);

        if (mScanning) {
            mPaint.setColor(mScanLineColor);
            canvas.drawRect(r.left + mCornerSize, mScanLineTop, r.right - mCornerSize, mScanLineTop + mCornerSize, mPaint);
            mScanLineTop += mCornerSize;
            if (mScanLineTop + mCornerSize > r.bottom) {
                mScanLineTop = r.top;
            }
            postInvalidateDelayed(ANIMATION_DELAY, r.left, r.top, r.right, r.bottom);
        }
    }
}
