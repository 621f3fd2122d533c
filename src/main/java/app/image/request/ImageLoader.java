/*
 * The contract for a back end that loads images from a URL string or a Uri into an ImageView,
 * optionally with ImageOptions, and that clears its memory and disk caches.
 */
package app.image.request;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import app.image.ImageOptions;

public interface ImageLoader  {

    void loadUrl(String url, ImageView imageView);

    void loadUrl(String url, ImageView imageView, ImageOptions options);

    void loadUri(Uri uri, ImageView imageView);

    void loadUri(Uri uri, ImageView imageView, ImageOptions options);

    void clearMemory(Context context);

    void clearDiskCache(Context context);
}
