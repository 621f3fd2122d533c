package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Base64;
import android.view.View;

import app.base.BaseDatabase;
import app.util.log.LogUtils;

import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static bitmap helpers. Most of them log failures and return null or false instead of throwing.
 */
@Instrumented
public class BitmapUtils extends BaseDatabase {

	/**
	 * CROP fills the target exactly and cuts the edges off; FIT keeps the whole image inside the
	 * target.
	 */
	public enum ScaleMode {
		CROP, FIT
	}

	public static Bitmap captureView(View view) {
		Bitmap bitmap = null;
		try {
			// UNSPECIFIED lets the view choose its own size. Layout must run before the cache can
			// be drawn.
			int MeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(MeasureSpec, MeasureSpec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.buildDrawingCache();
			// This is the view's own drawing cache, not a copy, and may be null.
			bitmap = view.getDrawingCache();
		} catch (Exception e) {
			LogUtils.logError(BitmapUtils.class, e);
		}
		return bitmap;
	}

	public static Bitmap decodeSampled(String path, int width, int height) {
		return decodeSampledFile(path, sampleSizeFor(path, width, height));
	}

	public static Bitmap decodeFile(File f) {
		try {
			if (!f.exists()) {
				return null;
			}
			return BitmapFactoryInstrumentation.decodeFile(f.getPath());
		} catch (Exception e) {
			LogUtils.logError(BitmapUtils.class, e);
			return null;
		}
	}

	public static Bitmap decodeFilePath(String path) {
		return decodeFile(new File(path));
	}

	public static int readRotation(String imagePath) {
		int rotate = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(imagePath);
			// Orientations other than the three rotations, and unreadable files, give 0.
			switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}

	public static int sampleSizeFor(String path, int width, int height) {
		File file = new File(path);

		if (!file.exists()) {
			// 0 reaches inSampleSize, where it is treated as 1.
			return 0;
		}

		int sampleSize = 1;

		// Only read the image bounds
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Fills outWidth and outHeight without allocating pixels; the call returns null.
		options.inJustDecodeBounds = true;
		BitmapFactoryInstrumentation.decodeFile(path, options);

		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;

		if (imageHeight > height || imageWidth > width) {
			// Rounding the ratio can make the result a bit smaller than the target. For a
			// 4000x3000 image and a 1000x1000 target, the ratios are 3 and 4 and the larger, 4, is
			// returned. A ratio of 1.5 rounds to 2, which halves the size below the target.
			int halfHeight = Math.round((float) imageHeight / height);
			int halfWidth = Math.round((float) imageWidth / width);

			// Choose the larger of the two ratios
			sampleSize = halfHeight > halfWidth ? halfHeight : halfWidth;
		}

		return sampleSize;
	}

	public static Bitmap decodeSampledFile(String path, int sampleSize) {
		InputStream is = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;

			Bitmap bitmap;
			is = new FileInputStream(path);
			bitmap = BitmapFactoryInstrumentation.decodeStream(is, null, options);
			return bitmap;
		} catch (Exception e) {
			LogUtils.logError(BitmapUtils.class, e);
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	public static Bitmap decodeScaledFile(String path, int reqWidth, int reqHeight, ScaleMode scaleMode) {
		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactoryInstrumentation.decodeFile(path, options);

		options.inJustDecodeBounds = false;
		// Integer division rounds down, so the decoded size stays at or above the required size.
		// The decoder treats 0 as 1 and rounds other values down to a power of two. reqWidth and
		// reqHeight must be positive.
		options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight, scaleMode);

		return BitmapFactoryInstrumentation.decodeFile(path, options);
	}

	public static Bitmap decodeScaledToHeight(String path, int reqheight) {
		if (reqheight <= 0) {
			return null;
		}

		Bitmap result = decodeFilePath(path);

		if (result != null) {
			int orgWidth = result.getWidth();
			int orgHeight = result.getHeight();

			// Multiplying before dividing keeps integer precision. A 4000x3000 image at height 600
			// becomes 800x600. With the same aspect ratio, CROP removes at most a pixel's
			// rounding.
			return scaleBitmap(result, orgWidth * reqheight / orgHeight, reqheight, ScaleMode.CROP);
		}

		return result;
	}

	public static Bitmap decodeScaledToWidth(String path, int reqWidth) {
		Bitmap bitmap = decodeFilePath(path);
		return scaleToWidth(bitmap, reqWidth);
	}

	public static Bitmap scaleToWidth(Bitmap bitmap, int reqWidth) {
		if (reqWidth <= 0) {
			return null;
		}

		if (bitmap != null) {
			int orgWidth = bitmap.getWidth();
			int orgHeight = bitmap.getHeight();

			// Same proportional rule as decodeScaledToHeight: 4000x3000 at width 800 becomes
			// 800x600.
			return scaleBitmap(bitmap, reqWidth, orgHeight * reqWidth / orgWidth, ScaleMode.CROP);
		}

		return bitmap;
	}

	public static Bitmap decodeCroppedFile(String path, int reqWidth, int reqHeight) {
		if (reqWidth <= 0 || reqHeight <= 0) {
			return null;
		}

		Bitmap bitmap = decodeFilePath(path);

		if (bitmap != null) {
			return scaleBitmap(bitmap, reqWidth, reqHeight, ScaleMode.CROP);
		}

		return null;
	}

	public static Bitmap getResourceBitmap(Context context, int resid) {
		try {
			Drawable drawable;
			// getDrawable(int) on Context exists from API 21. API 21 itself still takes the
			// Resources path.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				drawable = context.getDrawable(resid);
			} else {
				drawable = context.getResources().getDrawable(resid);
			}
			return drawableToBitmap(drawable);
		} catch (Exception e) {
			LogUtils.logError(BitmapUtils.class, e);
		} catch (OutOfMemoryError e) {
			LogUtils.logError(BitmapUtils.class, new Exception("out of memory!!!"));
		}
		return null;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap drawableBitmap = null;
		if (drawable == null) {
			return drawableBitmap;
		}
		try {
			// Opaque drawables use RGB_565, 2 bytes per pixel instead of 4.
			Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565;
			// A drawable without an intrinsic size reports -1, createBitmap throws, and null is
			// returned.
			drawableBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
			Canvas canvas = new Canvas(drawableBitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		} catch (Exception e) {
			LogUtils.logError(BitmapUtils.class, e);
		} catch (OutOfMemoryError e) {
			LogUtils.logError(BitmapUtils.class, new Exception("out of memory!!!"));
		}
		return drawableBitmap;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		if (rotation == 0 || bitmap == null) {
			return bitmap;
		}

		Matrix matrix = new Matrix();
		// createBitmap sizes the output to the rotated bounds, so 90 and 270 swap width and
		// height.
		matrix.setRotate(rotation, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The input is recycled here, so callers must use only the returned bitmap.
		bitmap.recycle();

		return rotatedBitmap;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight, ScaleMode scaleMode) {
		Rect src = cropRect(bitmap.getWidth(), bitmap.getHeight(), reqWidth, reqHeight, scaleMode);
		Rect dst = fitRect(bitmap.getWidth(), bitmap.getHeight(), reqWidth, reqHeight, scaleMode);

		// In FIT mode the result can be smaller than requested in one dimension. The input bitmap
		// is not recycled.
		Bitmap resultBitmap = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(bitmap, src, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
		return resultBitmap;
	}

	public static int computeSampleSize(int origWidth, int origHeight, int dstWidth, int dstHeight,
			ScaleMode scaleMode) {
		if (scaleMode == ScaleMode.FIT) {
			// For 4000x3000 into 1000x1000 the source is wider than the target. FIT then gives
			// 4000/1000 = 4, decoding 1000x750; CROP gives 3000/1000 = 3, decoding 1333x1000.
			if ((float) origWidth / origHeight > (float) dstWidth / dstHeight) {
				return origWidth / dstWidth;
			} else {
				return origHeight / dstHeight;
			}
		} else {
			if ((float) origWidth / origHeight > (float) dstWidth / dstHeight) {
				return origHeight / dstHeight;
			} else {
				return origWidth / dstWidth;
			}
		}
	}

	// Source region: in CROP mode the centred part that has the target aspect ratio
	public static Rect cropRect(int origWidth, int orgHeight, int dstWidth, int dstHeight, ScaleMode scaleMode) {
		if (scaleMode == ScaleMode.CROP) {
			if ((float) origWidth / orgHeight > (float) dstWidth / dstHeight) {
				// For 4000x3000 cropped to a 1000x1000 target: width = 3000, x = 500, giving
				// Rect(500, 0, 3500, 3000).
				int width = (int) (orgHeight * ((float) dstWidth / dstHeight));
				int x = (origWidth - width) / 2;
				return new Rect(x, 0, x + width, orgHeight);
			} else {
				int height = (int) (origWidth / ((float) dstWidth / dstHeight));
				int y = (orgHeight - height) / 2;
				return new Rect(0, y, origWidth, y + height);
			}
		} else {
			return new Rect(0, 0, origWidth, orgHeight);
		}
	}

	// Destination region: in FIT mode the source aspect ratio is kept inside the target size
	public static Rect fitRect(int origWidth, int orgHeight, int dstWidth, int dstHeight, ScaleMode scaleMode) {
		if (scaleMode == ScaleMode.FIT) {
			float ratio = (float) origWidth / orgHeight;
			if (ratio > (float) dstWidth / dstHeight) {
				// For a 4000x3000 source fitted into 1000x1000: ratio 1.33 gives Rect(0, 0, 1000,
				// 750).
				return new Rect(0, 0, dstWidth, (int) (dstWidth / ratio));
			} else {
				return new Rect(0, 0, (int) (dstHeight * ratio), dstHeight);
			}
		} else {
			return new Rect(0, 0, dstWidth, dstHeight);
		}
	}

	public static Bitmap makeColorTransparent(Bitmap image, int colorRGB) {
		if (image == null) {
			return null;
		}

		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		// The copy is mutable ARGB_8888, so setPixels and alpha work and the input stays
		// unchanged.
		Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
		result.setHasAlpha(true);
		int[] pixels = new int[imageWidth * imageHeight];

		image.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

		final int max = imageWidth * imageHeight;
		for (int i = 0; i < max; i++) {
			// The match compares full ARGB values, so colorRGB must carry its alpha, for example
			// 0xFFFFFFFF for opaque white. Matches become 0, fully transparent.
			if (pixels[i] == colorRGB) {
				pixels[i] = 0;
			}
		}
		result.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
		return result;
	}

	public static String bitmapToBase64(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		String returnValue = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// JPEG drops alpha. Base64.DEFAULT inserts line breaks.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] byteArray = baos.toByteArray();
			return new String(Base64.encode(byteArray, 0, byteArray.length, Base64.DEFAULT), "UTF-8");

		} catch (Exception e) {
			LogUtils.logError(BitmapUtils.class, e);
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
			}
		}
		return returnValue;
	}

	public static String encodeFilePathBase64(String filePath) {
		return encodeFileBase64(new File(filePath));
	}

	public static String encodeFileBase64(File f) {
		if (f == null) {
			return null;
		}
		try {
			if (!f.exists()) {
				return null;
			}
		} catch (Exception e) {
			LogUtils.logError(BitmapUtils.class, e);
			return null;
		}

		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			fis = new FileInputStream(f);

			// The whole file is held in memory before encoding.
			byte[] buf = new byte[4096];
			int len = -1;
			while ((len = fis.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			byte[] byteArray = baos.toByteArray();

			return new String(Base64.encode(byteArray, 0, byteArray.length, Base64.DEFAULT), "UTF-8");

		} catch (Exception e) {
			LogUtils.logError(BitmapUtils.class, e);
		} finally {
			try {
				baos.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}

		return null;
	}

	public static String encodeScaledBase64(String localPhotoPath, int reqWidth, int reqHeight) {
		try {
			return bitmapToBase64(decodeSampled(localPhotoPath, reqWidth, reqHeight));
		} catch (Exception e) {
			new BitmapUtils().logErr(e);			
		} catch (OutOfMemoryError e) {
			new BitmapUtils().logErr(new Exception("" + e.getMessage()));	
		}
		return null;
	}

	public static boolean saveBitmap(Bitmap bmp, String destPath) {
		if (bmp == null || destPath == null) {
			return false;
		}

		ByteArrayOutputStream baos = null;
		FileOutputStream fos = null;

		try {
			baos = new ByteArrayOutputStream();
			// The image is encoded before the file is touched. PNG ignores the quality value.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] byteArray = baos.toByteArray();

			File file = new File(destPath);
			if (file.isDirectory()) {
				return false;
			}

			if (!file.exists()) {
				File parentFile = file.getParentFile();
				if (!parentFile.exists() && !parentFile.mkdirs()) {
					return false;
				}
				file.createNewFile();
			}

			// An existing file is overwritten from the start.
			fos = new FileOutputStream(destPath);
			fos.write(byteArray);

			return true;
		} catch (Exception e) {
			LogUtils.logError(BitmapUtils.class, e);
		} finally {
			try {
				baos.close();
			} catch (Exception e) {
			}

			try {
				fos.close();
			} catch (Exception e) {
			}
		}

		return false;
	}

}
