package app.image.listener;

import android.graphics.Bitmap;
import android.view.View;

import b.b.i0;

public interface ImageLoadListener {

    /**
     * Triggered when an image load starts
     */
    void onLoadStarted(String url, View view);

    /**
     * Triggered when an image load completes
     */
    void onLoadCompleted(String url, View view, @i0 Bitmap loadedImage);

    /**
     * Triggered when an image load fails
     */
    void onLoadFailed(String url, View view, @i0 Exception e);
}
