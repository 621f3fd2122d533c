/*
 * A no-op ImageLoadListener whose three callbacks do nothing, usable wherever a non-null listener
 * is required.
 */
package app.image.listener;

import android.graphics.Bitmap;
import android.view.View;

public class EmptyImageLoadListener implements ImageLoadListener {
    @Override
    public void onLoadStarted(String url, View view) {

    }

    @Override
    public void onLoadCompleted(String url, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadFailed(String url, View view, Exception e) {

    }
}
