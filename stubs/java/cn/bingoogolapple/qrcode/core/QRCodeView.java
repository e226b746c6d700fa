// Stand-in for cn.bingoogolapple.qrcode.core.QRCodeView (BGA QRCode), not served by Maven Central; scans frames of android.hardware.Camera.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final long SPOT_RETRY_DELAY = 200;

    protected Camera mCamera;
    protected SurfaceView mPreview;
    protected ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mDecodeExecutor = Executors.newSingleThreadExecutor();
    private boolean mSpotAble;
    private boolean mSurfaceReady;
    private boolean mDecoding;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        mScanBoxView = new ScanBoxView(context);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void startCamera() {
        startCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public void startCamera(int cameraFacing) {
        if (mCamera != null) {
            return;
        }
        try {
            int cameraId = findCamera(cameraFacing);
            mCamera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no camera");
            }
            if (mSurfaceReady) {
                startPreview();
            }
        } catch (RuntimeException e) {
            mCamera = null;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void stopCamera() {
        stopSpot();
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                // the camera was already released by the system
            }
            mCamera.release();
            mCamera = null;
        }
    }

    public void startSpot() {
        mSpotAble = true;
        mScanBoxView.setScanning(true);
        requestFrame();
    }

    public void startSpotAndShowRect() {
        showScanRect();
        startSpot();
    }

    public void stopSpot() {
        mSpotAble = false;
        mScanBoxView.setScanning(false);
        mHandler.removeCallbacks(mRequestFrame);
        if (mCamera != null) {
            try {
                mCamera.setOneShotPreviewCallback(null);
            } catch (RuntimeException e) {
                // ignored: the preview is no longer running
            }
        }
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void hiddenScanRect() {
        mScanBoxView.setVisibility(GONE);
    }

    public void onDestroy() {
        stopCamera();
        mHandler.removeCallbacksAndMessages(null);
        mDecodeExecutor.shutdownNow();
        mDelegate = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                // ignored: the preview is no longer running
            }
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!mSpotAble || mDecoding || data == null || mCamera == null) {
            return;
        }
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        mDecoding = true;
        mDecodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = processData(data, width, height, false);
                } catch (RuntimeException e) {
                    // an undecodable frame counts as no result
                }
                final String text = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDecoding = false;
                        if (!mSpotAble) {
                            return;
                        }
                        if (text != null && text.length() > 0) {
                            mSpotAble = false;
                            mScanBoxView.setScanning(false);
                            if (mDelegate != null) {
                                mDelegate.onScanQRCodeSuccess(text);
                            }
                        } else {
                            mHandler.postDelayed(mRequestFrame, SPOT_RETRY_DELAY);
                        }
                    }
                });
            }
        });
    }

    protected abstract String processData(byte[] data, int width, int height, boolean isRetry);

    private final Runnable mRequestFrame = new Runnable() {
        @Override
        public void run() {
            requestFrame();
        }
    };

    private void requestFrame() {
        if (mSpotAble && mCamera != null) {
            try {
                mCamera.setOneShotPreviewCallback(this);
            } catch (RuntimeException e) {
                // ignored: the preview is no longer running
            }
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
            requestFrame();
        } catch (IOException | RuntimeException e) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private static int findCamera(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return i;
            }
        }
        return -1;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
