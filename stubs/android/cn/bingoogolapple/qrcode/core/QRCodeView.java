// Small working replacement for BGAQRCode (core.QRCodeView), written from the app's callers.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A scan view: the camera is a stand-in (a dark preview that never spots a code), the scan box is
 * drawn over it, and a picked picture is decoded for real by the subclass.
 */
public abstract class QRCodeView extends RelativeLayout {
    protected final ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface Delegate {
        /**
         * result is null when nothing could be decoded.
         */
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /**
     * The stand-in camera has no preview to open.
     */
    public void startCamera() {
    }

    public void stopCamera() {
        mScanBoxView.setVisibility(GONE);
    }

    /**
     * The stand-in camera delivers no frames, so spotting finds nothing.
     */
    public void startSpot() {
    }

    public void startSpotAndShowRect() {
        startSpot();
        mScanBoxView.setVisibility(VISIBLE);
    }

    /**
     * The stand-in camera has no flashlight.
     */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * Decodes the picture off the main thread and hands the text (null when none) to the delegate
     * on the main thread.
     */
    public void decodeQRCode(final String picturePath) {
        new Thread(() -> {
            String decoded;
            try {
                decoded = decodePicture(picturePath);
            } catch (RuntimeException e) {
                decoded = null;
            }
            final String result = decoded;
            mHandler.post(() -> {
                if (mDelegate != null) mDelegate.onScanQRCodeSuccess(result);
            });
        }).start();
    }

    protected abstract String decodePicture(String picturePath);
}
