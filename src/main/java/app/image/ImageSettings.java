/*
 * Keeps one shared ImageSettings, created lazily under a class lock, whose defaultBuilder is the
 * BaseImageRequest used by default and starts as a DefaultImageRequest. configure swaps in another
 * request, getDefaultBuilder reads it, and resetDefaults resets that same object in place and
 * returns it.
 */
package app.image;

import app.image.request.BaseImageRequest;
import app.image.request.DefaultImageRequest;

public class ImageSettings {
    public static final String TAG = "h";
    public static ImageSettings instance;
    public BaseImageRequest defaultBuilder = new DefaultImageRequest();

    /**
     * Configure the image loading library
     *
     * @param imageRequest you can use deifferent ImageLoader to load image,like glide,picasso.
     */
    public static ImageSettings configure(BaseImageRequest imageRequest) {
        // A null request keeps the current default and still returns the instance.
        if (null != imageRequest) {
            getInstance().defaultBuilder = imageRequest;
        }
        return getInstance();
    }

    public static BaseImageRequest getDefaultBuilder() {
        return getInstance().defaultBuilder;
    }

    public static ImageSettings getInstance() {
        if (instance == null) {
            synchronized (ImageSettings.class) {
                if (instance == null) {
                    instance = new ImageSettings();
                }
            }
        }
        return instance;
    }

    public static BaseImageRequest resetDefaults() {
        getInstance().defaultBuilder.reset();
        return getInstance().defaultBuilder;
    }
}
