package app.ui.picture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.permission.PermissionDialog;
import app.config.AppInfo;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltetor.common.PermissionUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

@Instrumented
public class PicturePopup  extends PopupWindow {
    public static final String TAG = PicturePopup.class.getSimpleName();

    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_PICK = 2;
    public static final int REQUEST_CROP = 3;

    public Context context;
    public ImageCallback callback;
    public Object target;
    public volatile boolean launching = false;

    public Uri imageUri = null;
    public boolean crop = false;


    public interface ImageCallback {
        void onImageResult(Object target, Uri uri);
    }

    public void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    public PicturePopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PicturePopup(Context context, boolean crop) {
        super(context);
        this.context = context;
        this.crop = crop;
        initView();
    }

    private void initView() {
        final View view = LayoutInflater.from(context).inflate(R.layout.base_popupwindow_choose_picture, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popupwindow_animation_style);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null background is what lets outside touches and the back key dismiss the popup on
        // older platform versions.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        Button takePhotoButton = view.findViewById(R.id.btn_popupWindow_choose_picture_take_photo);
        Button chooseButton = view.findViewById(R.id.btn_popupWindow_choose_picture_choose);
        Button cancelButton = view.findViewById(R.id.btn_popupWindow_choose_picture_cancel);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PicturePopup.class);
                if (v.equals(takePhotoButton)) {
                    // Dismissing first also triggers the dismiss listener, which restores the
                    // window alpha before the next screen opens.
                    dismiss();
                    takePhoto();
                } else if (v.equals(chooseButton)) {
                    dismiss();
                    pickImage();
                } else if (v.equals(cancelButton)) {
                    dismiss();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        takePhotoButton.setOnClickListener(onClickListener);
        chooseButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * target is not inspected beyond the View check and is handed back to the callback as given. A
     * non-View target requires context to be an Activity.
     */
    public void showFrom(Object target) {
        this.target = target;
        if (target instanceof View) {
            showAtLocation(((View) target).getRootView(), Gravity.BOTTOM, 0, 0);
        } else {
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha(0.5f);
    }

    /**
     * Dims the host Activity window while the popup is visible. The dismiss listener resets it to
     * 1. context must be an Activity, or the cast throws.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = alpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(layoutParams);
    }


    /**
     * The host Activity must forward its results here, because every launch uses that Activity's
     * startActivityForResult. Its own request codes must avoid 1 to 3. All exceptions are logged
     * and swallowed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case REQUEST_CROP:
                    if (resultCode == Activity.RESULT_OK && imageUri != null) {
                        if (callback != null) {
                            callback.onImageResult(target, imageUri);
                        }
                    } else if (imageUri != null) {
                        // A cancelled or failed crop deletes the MediaStore row created for the
                        // crop output, so no empty image entry is left behind.
                        context.getContentResolver().delete(imageUri, null, null);
                    }
                    break;
                case REQUEST_PICK:
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        if (callback != null) {
                            // data.getData() may be null, and the callback receives it unchanged.
                            callback.onImageResult(target, data.getData());
                        }
                    }
                    break;
                case REQUEST_TAKE_PHOTO:
                    if (resultCode == Activity.RESULT_OK && imageUri != null) {
                        // With crop enabled, the callback fires only after REQUEST_CROP, and it
                        // receives the cropped row.
                        if (crop) {
                            cropImage();
                        } else {
                            if (callback != null) {
                                callback.onImageResult(target, imageUri);
                            }
                        }
                    } else if (imageUri != null) {
                        // The row was inserted before the camera ran. Deleting it on cancel
                        // removes the empty placeholder.
                        context.getContentResolver().delete(imageUri, null, null);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takePhoto() {
        // Without mounted external storage, the method shows a toast and stops before any
        // permission request.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "没有检测到SD卡", Toast.LENGTH_SHORT).show();
            return;
        }
        // From API 29 only CAMERA is requested, because the app inserts its own image row through
        // MediaStore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!PermissionUtil.hasPermission(context,Manifest.permission.CAMERA)) {
                PermissionUtil.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onResult(String[] forbidPermissions, Boolean[] neverRemind) {
                        if (forbidPermissions != null) {
                            PermissionDialog.showPermissionDialog(context, "相机权限", "", false);
                        }
                    }

                    @Override
                    public void onRequest(String requestCode) {
                        if (PermissionUtil.hasPermission(context, Manifest.permission.CAMERA)) {
                            // launching keeps a repeated onRequest from starting the camera twice.
                            // Only these callbacks check it. The direct path at the end of this
                            // method does not.
                            if (!launching) {
                                launching = true;
                                openCamera();
                            }
                        }
                    }
                });
                return;
            }
        }
        // This covers API 23 to 28, which need runtime CAMERA and WRITE_EXTERNAL_STORAGE. Below 23
        // both checks are skipped and the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!PermissionUtil.hasPermission(context,Manifest.permission.CAMERA)
                    || !PermissionUtil.hasPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtil.requestPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onResult(String[] forbidPermissions, Boolean[] neverRemind) {
                        if (forbidPermissions != null) {
                            PermissionDialog.showPermissionDialog(context, "相机权限和读写外部存储权限", "", false);
                        }
                    }

                    @Override
                    public void onRequest(String requestCode) {
                        if (PermissionUtil.hasPermission(context, Manifest.permission.CAMERA)
                                && PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (!launching) {
                                launching = true;
                                openCamera();
                            }
                        }
                    }
                });
                return;
            }
        }
        openCamera();
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // The output row is created only once a camera app is known to exist, so no orphan row
            // appears when none resolves.
            imageUri = createImageUri();
            if (imageUri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                ((Activity) context).startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }



    public void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!PermissionUtil.hasPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtil.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onResult(String[] forbidPermissions, Boolean[] neverRemind) {
                        if (forbidPermissions != null) {
                            PermissionDialog.showPermissionDialog(context, "读写外部存储权限", "", false);
                        }
                    }

                    @Override
                    public void onRequest(String requestCode) {
                        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK);
                        pickPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        ((Activity) context).startActivityForResult(pickPhotoIntent, REQUEST_PICK);
                    }
                });
                return;
            }
        }

        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK);
        pickPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) context).startActivityForResult(pickPhotoIntent, REQUEST_PICK);
    }

    public void cropImage() {
        // Called only after a photo was taken. Without a source uri there is nothing to crop.
        if (imageUri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("circleCrop", false);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // The crop writes into a fresh MediaStore row, and imageUri now refers to that row.
        // REQUEST_CROP handling therefore reports or deletes only the crop output.
        imageUri = createImageUri();
        // Putting the output uri in ClipData makes the read/write grant flags cover it too, not
        // only the data uri.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, imageUri));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ((Activity) context).startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Returns null if the insert fails, and openCamera then launches nothing. DATE_MODIFIED is
     * stored in epoch seconds.
     */
    private Uri createImageUri() {
        try {
            @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "IMG_" + timeStamp;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DESCRIPTION, imageFileName);
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName);
            contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);//秒
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH exists only from API 29. On older versions MediaStore picks the
                // location.
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + AppInfo.getAppName());
            }
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String uriToBase64(Context context, Uri uri) {
        // Bounds are 1080 on the short side and 1920 on the long side. A null decode result
        // becomes an empty string in bitmapToBase64.
        Bitmap bitmap = decodeScaledBitmap(context, uri, 1080f, 1920f, true);
        return bitmapToBase64(bitmap, 95);
    }

    public static Bitmap decodeScaledBitmap(Context context, Uri uri, float maxWidth, float maxHeight, boolean fixRotationFlag) {
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and MIME type into options, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactoryInstrumentation.decodeFileDescriptor(fileDescriptor, null, options);

            // Calculate inSampleSize from the shorter side measured against maxWidth
            float inSample = Math.min(options.outWidth / maxWidth, options.outHeight / maxWidth);
            // Never below 1. The value is a float ratio cast to int, so any ratio under 2 decodes
            // at full size.
            options.inSampleSize = (int) Math.max(inSample, 1.0f);
            options.inJustDecodeBounds = false;

            // Decode bitmap with inSampleSize set
            Bitmap wholeBitmap = BitmapFactoryInstrumentation.decodeFileDescriptor(fileDescriptor, null, options);
            // Worked example: a 4000x3000 JPEG with maxWidth 1080 gives inSample = min(3.70, 2.78)
            // = 2.78, truncated to inSampleSize 2. The decoder rounds that down to a power of two,
            // so it decodes at 2000x1500.
            float width = wholeBitmap.getWidth();
            float height = wholeBitmap.getHeight();
            float rotate = 0;

            if (fixRotationFlag) {
                // ExifInterface(FileDescriptor) exists only from API 24. Non-JPEG sources and
                // older devices keep rotate = 0.
                if (options.outMimeType.contains("jpeg") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    ExifInterface ei = new ExifInterface(fileDescriptor);
                    int orientation = ei.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                        default:
                            rotate = 0;
                            break;
                    }
                }
            }

            float scale;
            // If both sides exceed maxWidth, the shorter side is brought down to maxWidth. For
            // 2000x1500 that gives scale = max(0.54, 0.72) = 0.72, so the result is 1440x1080.
            if (height > maxWidth && width > maxWidth) {
                scale = Math.max(maxWidth / width, maxWidth / height);
            } else if (height > maxHeight || width > maxHeight) {
                scale = Math.min(maxHeight / width, maxHeight / height);
            } else {
                scale = 1;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Rotation comes after scaling, so the scale factors above apply to the unrotated
            // width and height. createBitmap sizes its output to the rotated bounds.
            matrix.postRotate(rotate);
            Bitmap scaledBitmap = Bitmap.createBitmap(wholeBitmap, 0, 0, wholeBitmap.getWidth(), wholeBitmap.getHeight(), matrix, true);
            parcelFileDescriptor.close();
            return scaledBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        // A null bitmap yields an empty string, never null.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        String base64code = new String(Base64.encode(stream.toByteArray(), Base64.DEFAULT), StandardCharsets.UTF_8);

        String info = "\nBase64code length = " + stream.toByteArray().length
                + "\nBase64code w = " + bitmap.getWidth()
                + "\nBase64code h = " + bitmap.getHeight();

        return base64code;
    }


}
