// Stand-in (not the real library) for the maker's scanner library view cn.ysbang.zxing.ZXingView (fork of
// BGAQRCode-Android; not served). The live camera scan is a plain stand-in (see QRCodeView); decodeQRCode(Uri) reads
// the picture really, with the served ZXing core (MultiFormatReader) and the formats setType chose, and reports a
// code it finds to the Delegate's onScanQRCodeSuccess on the main thread. A picture without a readable code reports
// nothing.
package cn.ysbang.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class ZXingView extends QRCodeView {

    private static final int MAX_PICTURE_SIDE = 1600;

    private Map<DecodeHintType, Object> mHints = defaultHints(BarcodeType.ALL);

    public ZXingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Chooses the formats to look for; hints, when given, are used as they are. */
    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hints) {
        mHints = hints != null ? hints : defaultHints(barcodeType == null ? BarcodeType.ALL : barcodeType);
    }

    private static Map<DecodeHintType, Object> defaultHints(BarcodeType type) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (type == BarcodeType.ONLY_EAN_13) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.EAN_13));
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        return hints;
    }

    /** Reads the picture at the uri (file or content) and reports the code found in it. */
    public void decodeQRCode(final Uri uri) {
        if (uri == null) {
            return;
        }
        final Context context = getContext().getApplicationContext();
        final Map<DecodeHintType, Object> hints = mHints;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final String text = decode(context, uri, hints);
            BGAQRCodeUtil.d("decodeQRCode " + uri + " -> " + text);
            if (text != null) {
                main.post(() -> {
                    if (mDelegate != null) {
                        mDelegate.onScanQRCodeSuccess(new ScanResult(text));
                    }
                });
            }
        }, "ZXingView-decode").start();
    }

    private static String decode(Context context, Uri uri, Map<DecodeHintType, Object> hints) {
        Bitmap bitmap = loadPicture(context, uri);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            try {
                result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
            } catch (NotFoundException e2) {
                return null;
            }
        }
        return result == null ? null : result.getText();
    }

    private static Bitmap loadPicture(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            int side = Math.max(bounds.outWidth, bounds.outHeight);
            options.inSampleSize = 1;
            while (side / options.inSampleSize > MAX_PICTURE_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            BGAQRCodeUtil.d("cannot read picture " + uri + ": " + e);
            return null;
        }
    }
}
