/*
 * Shows one certificate image slot that switches between four upload states. Each state sets which
 * child views are visible and picks the status text, icon, text size, margin and whether the icon
 * spins. Every constructor inflates the layout and starts in the not-uploaded state. Callers then
 * either drive the state through setUploadState or load a remote image, whose load callbacks
 * record the URL and set the uploaded or failed state. The delete button asks for confirmation in
 * a dialog, notifies the delete listener, and returns the slot to not-uploaded with an empty URL.
 */
package cn.brilevo.linkpharm.component.common.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.image.ImageOptions;
import app.image.ImageSettings;
import app.image.listener.ImageLoadListener;
import app.largeimage.ImageLauncher;
import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import app.util.ScreenUtil;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 图片预览 + 上传状态
 */
public class CertificationLayout extends LinearLayout {

    // 状态：图片未上传至服务器
    public static final int STATE_NOT_UPLOADED = 0;

    // 状态：图片正在上传至服务器
    public static final int STATE_UPLOADING = 1;

    // 状态：图片上传失败
    public static final int STATE_UPLOAD_FAILED = 2;

    // 状态：图片已经上传至服务器
    public static final int STATE_UPLOADED = 3;

    /**
     * Starts empty and is set back to "" on a failed load or a confirmed delete, so an empty value
     * means there is no image to preview; previewImage relies on this.
     */
    public String imageUrl = "";

    public ImageView imageView;
    public LinearLayout uploadStateLayout;
    public ImageView uploadStateIcon;
    public TextView uploadStateText;
    public ImageView deleteButton;
    public ConstraintLayout container;
    /**
     * Created once in initViews and reused each time the uploading state starts it on the status
     * icon.
     */
    public RotateAnimation rotateAnimation;

    // View的上传状态
    public int uploadState;

    /**
     * Called with this layout as the view, not the delete button, and only after the user confirms
     * the dialog.
     */
    public OnClickListener deleteClickListener;
    public UploadListener uploadListener;

    /**
     * Every constructor ends in initViews, so the child views and the animation exist before any
     * setter runs.
     */
    public CertificationLayout(Context context) {
        super(context);
        initViews();
    }

    public CertificationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CertificationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        // Inflating with this view as the parent attaches the layout's children here and returns
        // this view, so the lookups below search this layout's own children.
        View root = inflate(getContext(), R.layout.common_certification_layout, this);

        // 上传成功后预览图片视图
        imageView = root.findViewById(R.id.iv_ycg_certification);

        // 上传状态布局
        uploadStateLayout = root.findViewById(R.id.ll_ycg_certification_upload_state);

        // 上传状态图标
        uploadStateIcon = root.findViewById(R.id.iv_ycg_certification_upload_state);

        // 上传状态文字
        uploadStateText = root.findViewById(R.id.tv_ycg_certification_upload_state);

        // 容器
        container = root.findViewById(R.id.cl_ycg_certification);

        // 删除按钮
        deleteButton = root.findViewById(R.id.iv_ycg_certification_delete);

        // 旋转动画
        rotateAnimation = new RotateAnimation(0, 719, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // With both pivots at 0.5 of the icon's own size it turns about its centre; 0 to 719
        // degrees over 3200 ms, linear and repeating forever, gives a steady spin of about 225
        // degrees per second until clearAnimation stops it.
        rotateAnimation.setDuration(3200);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // uploadState already defaults to 0, but this call also sets the views to match it, so at
        // first only the upload prompt shows.
        setUploadState(STATE_NOT_UPLOADED);

        setupDeleteClickListener();
    }

    private void setupDeleteClickListener() {

        // Tapping delete only opens a confirmation dialog; nothing changes unless the confirm
        // button is pressed.
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each click handler wraps its body between this enter call and the end call,
                // followed by a click-tracking call; keep that pairing when editing a handler
                // body.
                MethodInfo.onClickEventEnter(v, CertificationLayout.class);
                final CommonDialog dialog = new CommonDialog(v.getContext());
                dialog.set(getContext().getString(R.string.dialog_delete_content), "");
                dialog.addButton(getContext().getString(R.string.text_cancel), CommonDialog.STYLE.CANCEL_GRAY, new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, CertificationLayout.class);
                        // Cancel only closes the dialog; the image, URL and state stay as they
                        // were.
                        dialog.dismiss();
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.addButton(getContext().getResources().getString(R.string.text_confirm), CommonDialog.STYLE.CONFIRM_RED, new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, CertificationLayout.class);
                        // The listener runs before the reset below, so getImageUrl and
                        // getUploadState still report the image being deleted.
                        if (deleteClickListener != null) {
                            deleteClickListener.onClick(CertificationLayout.this);
                        }
                        // Resetting hides the image and the delete button and shows the "upload
                        // now" prompt again.
                        setUploadState(STATE_NOT_UPLOADED);
                        imageUrl = "";
                        dialog.dismiss();
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.show();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 此View当前上传状态是否成功
     */
    public boolean isUploadSuccess() {
        // True only for STATE_UPLOADED, which a completed image load sets or a caller sets
        // directly through setUploadState.
        return STATE_UPLOADED == uploadState;
    }

    /**
     * 此View当前上传状态是否在上传
     */
    public boolean isUploading() {
        return STATE_UPLOADING == uploadState;
    }

    /**
     * 获取已经预览过的图片远程链接
     * <p>
     * return  远程链接，或者  ""
     */
    public String getImageUrl() {
        // After setCertificationImgAndListener this already holds the URL while the load runs; it
        // becomes "" after a failed load or a delete.
        return imageUrl;
    }

    public int getUploadState() {
        return uploadState;
    }

    /**
     * 预览
     */
    public void previewImage() {
        // Does nothing when the URL is empty, for example after a failed load or a confirmed
        // delete.
        if (StringUtils.isNotEmpty(imageUrl)) {
            ImageLauncher.showImage(getContext(), imageUrl);
        }
    }

    /**
     * 设置换图信息
     *
     * @param url 远程链接
     */
    public void setCertificationImg(final String url) {
        // imageUrl is left untouched until the load finishes. Success stores the url argument
        // rather than the callback's own parameter, and failure clears it and shows the failed
        // state.
        loadImage(url, imageView, new ImageLoadListener() {

            @Override
            public void onLoadStarted(String imageUrl, View view) {

            }

            @Override
            public void onLoadFailed(String imageUrl, View view, Exception failReason) {
                CertificationLayout.this.imageUrl = "";
                setUploadState(STATE_UPLOAD_FAILED);
            }

            @Override
            public void onLoadCompleted(String imageUrl, View view, Bitmap loadedImage) {
                CertificationLayout.this.imageUrl = url;
                setUploadState(STATE_UPLOADED);
            }
        });
    }

    /**
     * 设置换图信息
     *
     * @param url 远程链接
     */
    public void setCertificationImgAndListener(final String url, final UploadListener listener) {
        // Unlike setCertificationImg, the URL is stored before loading, so getImageUrl returns it
        // while the load is in progress; a failure then clears it.
        imageUrl = url;
        loadImage(url, imageView, new ImageLoadListener() {

            @Override
            public void onLoadStarted(String imageUrl, View view) {

            }

            @Override
            public void onLoadFailed(String imageUrl, View view, Exception failReason) {
                CertificationLayout.this.imageUrl = "";
                setUploadState(STATE_UPLOAD_FAILED);
                // A null listener is allowed; the state is updated first, so the listener sees the
                // final state.
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onLoadCompleted(String imageUrl, View view, Bitmap loadedImage) {
                CertificationLayout.this.imageUrl = url;
                setUploadState(STATE_UPLOADED);
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * 设置删除按钮事件监听
     */
    public void setOnDeleteClickListener(@Nullable OnClickListener listener) {
        // Passing null removes the callback; a confirmed delete still resets the layout.
        this.deleteClickListener = listener;
    }

    /**
     * 设置上传状态
     *
     * @param state 上传状态，目前有：
     *              {@link CertificationLayout#STATE_NOT_UPLOADED}      图片未上传，没有预览，显示“立即上传”
     *              {@link CertificationLayout#STATE_UPLOADING}         图片正在上传，显示“上传中”
     *              {@link CertificationLayout#STATE_UPLOAD_FAILED}     图片上传失败，显示“上传失败”
     *              {@link CertificationLayout#STATE_UPLOADED}          图片已经上传，显示“图片预览”+“删除”
     */
    public void setUploadState(int state) {

        // Stored before the switch, so an unknown value is kept in uploadState but changes no view
        // through the default branch, and both isUploadSuccess and isUploading return false for
        // it.
        this.uploadState = state;
        // The cast requires the status text's parent in the inflated layout to be a LinearLayout.
        // Three branches edit this same params object's top margin and reapply it.
        LinearLayout.LayoutParams uploadStateTextParams = (LayoutParams) uploadStateText.getLayoutParams();

        switch (state) {

            case STATE_NOT_UPLOADED: {
                deleteButton.setVisibility(INVISIBLE);
                imageView.setVisibility(INVISIBLE);
                uploadStateLayout.setVisibility(VISIBLE);
                uploadStateText.setText(R.string.text_immediately_upload);
                uploadStateText.setTextColor(getResources().getColor(R.color._aaaaaa));
                // setTextSize(float) uses sp, so this is 12sp with a 4dp margin; the failed state
                // uses 11sp with a 1dp margin.
                uploadStateText.setTextSize(12);
                uploadStateIcon.setImageResource(R.drawable.img_take_photo);
                // Stops any spin left over from the uploading state, which would otherwise repeat
                // forever.
                uploadStateIcon.clearAnimation();
                uploadStateTextParams.topMargin = ScreenUtil.dpToPx(getContext(), 4);
                uploadStateText.setLayoutParams(uploadStateTextParams);
                break;
            }

            case STATE_UPLOADING: {
                deleteButton.setVisibility(INVISIBLE);
                imageView.setVisibility(INVISIBLE);
                uploadStateLayout.setVisibility(VISIBLE);
                uploadStateText.setText(R.string.text_uploading);
                uploadStateText.setTextSize(12);
                uploadStateText.setTextColor(getResources().getColor(R.color._333333));
                uploadStateIcon.setImageResource(R.drawable.img_take_photo_loading);
                // Starts the shared infinite rotation on the loading icon; every other state
                // clears it.
                uploadStateIcon.startAnimation(rotateAnimation);
                uploadStateTextParams.topMargin = ScreenUtil.dpToPx(getContext(), 4);
                uploadStateText.setLayoutParams(uploadStateTextParams);
                break;
            }

            case STATE_UPLOAD_FAILED: {
                deleteButton.setVisibility(INVISIBLE);
                imageView.setVisibility(INVISIBLE);
                uploadStateLayout.setVisibility(VISIBLE);
                uploadStateIcon.clearAnimation();
                uploadStateIcon.setImageResource(R.drawable.img_take_photo_fail);
                uploadStateText.setText(R.string.text_uploading_fail);
                uploadStateText.setTextSize(11);
                uploadStateText.setTextColor(getContext().getResources().getColor(R.color._aaaaaa));
                uploadStateTextParams.topMargin = ScreenUtil.dpToPx(getContext(), 1);
                uploadStateText.setLayoutParams(uploadStateTextParams);
                break;
            }

            case STATE_UPLOADED: {
                // The status text, icon and margin are left unchanged because the whole status
                // layout is GONE here.
                imageView.setVisibility(VISIBLE);
                uploadStateLayout.setVisibility(GONE);
                deleteButton.setVisibility(VISIBLE);
                uploadStateIcon.clearAnimation();
                break;
            }

            default:
                break;
        }
    }

    /**
     * 图片加载结果监听器
     */
    public interface UploadListener {
        /**
         * 加载成功
         */
        void onSuccess();

        /**
         * 加载失败
         */
        void onFailure();
    }

    /**
     * Shared by both image loaders. The options carry only the listener, so the loaders learn the
     * result only through its callbacks.
     */
    public static void loadImage(String imageUrl, ImageView imageView, ImageLoadListener loadListener) {
        ImageOptions options = new ImageOptions.OptionsBuilder().setListener(loadListener).build();
        ImageSettings.resetDefaults().load(imageUrl, imageView, options);
    }
}
