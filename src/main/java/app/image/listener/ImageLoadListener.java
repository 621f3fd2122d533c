package app.image.listener;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;

public interface ImageLoadListener {

    /**
     * Triggered when an image load starts
     */
    void onLoadStarted(String url, View view);

    /**
     * Triggered when an image load completes
     */
    void onLoadCompleted(String url, View view, @Nullable Bitmap loadedImage);

    /**
     * Triggered when an image load fails
     */
    void onLoadFailed(String url, View view, @Nullable Exception e);
}
