/*
 * Shows one attached photo with a delete button, used as a thumbnail in the review card's photo
 * row. The host sets the image path and a delete callback. Tapping delete only calls that
 * callback, so the host must remove the view and its saved paths itself.
 */
package cn.brilevo.linkpharm.component.order.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.image.ImageSettings;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class UploadImageDeleteLayout extends LinearLayout {

    public ImageView displayImage, deleteButton;


    public UploadImageDeleteLayout(Context context) {
        this(context, null);
    }

    public UploadImageDeleteLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates into this layout, so both image views are children of this instance.
        LayoutInflater.from(getContext()).inflate(R.layout.order_layout_product_evaluated_photo_view, this);
        displayImage = findViewById(R.id.iv_assess_img);
        deleteButton = findViewById(R.id.iv_assess_delete);
    }

    /**
     * 设置展示图片的路径
     * @param path 图片路径
     */
    public void setDisplayImage(String path) {
        // The path is handed straight to the shared image loader with default settings.
        ImageSettings.resetDefaults().load(path, displayImage);
    }

    /**
     * 设置删除监听回调
     * @param onDeleteListener 删除事件发生时，通知使用者
     */
    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        // Each call replaces the click handler; before any call, tapping delete does nothing.
        deleteButton.setOnClickListener(v -> {
            onDeleteListener.onDelete();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public interface OnDeleteListener {
        /**
         * 当点击删除按钮，则认为是删除图片的行为，此时需要同步删除保存的图片路径
         */
        void onDelete();
    }

}
