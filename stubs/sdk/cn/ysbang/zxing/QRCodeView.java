// Stand-in (not the real library) for the maker's scanner library view cn.ysbang.zxing.QRCodeView (fork of
// BGAQRCode-Android; not served). The camera is a device this machine does not have, so this is a plain stand-in for
// the live scanner: it draws the dark preview area with its scan box, and startCamera reports through the Delegate
// that the camera cannot be opened (onScanQRCodeOpenCameraError). Reading a picture is real (see ZXingView).
package cn.ysbang.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    /** What the scanner tells its user. */
    public interface Delegate {
        void onScanQRCodeSuccess(ScanResult result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected boolean mSpotAble;
    protected boolean mFlashlightOn;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setColor(Color.WHITE);
        mBoxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** There is no camera here: the Delegate hears that it could not be opened. */
    public void startCamera() {
        BGAQRCodeUtil.d("startCamera: no camera on this machine");
        if (mDelegate != null) {
            mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    public void stopCamera() {
        stopSpot();
        mFlashlightOn = false;
    }

    public void startSpotAndShowRect() {
        mSpotAble = true;
        invalidate();
    }

    public void stopSpot() {
        mSpotAble = false;
        invalidate();
    }

    public void openFlashlight() {
        mFlashlightOn = true;
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mSpotAble) {
            return;
        }
        float size = Math.min(getWidth(), getHeight()) * 0.65f;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        canvas.drawRect(left, top, left + size, top + size, mBoxPaint);
    }
}
