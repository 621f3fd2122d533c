package app.image.request;

import android.net.Uri;
import android.widget.ImageView;

import app.image.ImageOptions;
import app.image.listener.ImageLoadListener;

/**
 * Short-form setters over OptionsSetter; each one writes into the shared options of this instance
 * and returns it for chaining.
 */
public abstract class BaseImageRequest implements ImageLoader, OptionsSetter<BaseImageRequest> {
    /**
     * Used by every load that does not pass its own ImageOptions.
     */
    public ImageOptions options = new ImageOptions.OptionsBuilder().build();

    // the short forms the screens use for the options above
    private boolean keepAspect;

    public BaseImageRequest placeholder(int resId) {
        return setPlaceholderResId(resId);
    }

    public BaseImageRequest setPlaceholder(int resId) {
        return setPlaceholderResId(resId);
    }

    public BaseImageRequest error(int resId) {
        return setErrorResId(resId);
    }

    /** 占位图和失败图相同 */
    public BaseImageRequest defaultImage(int resId) {
        setPlaceholderResId(resId);
        return setErrorResId(resId);
    }

    public BaseImageRequest setFadeIn(boolean fadeIn) {
        return setAnimate(fadeIn);
    }

    public BaseImageRequest configure(ImageLoadListener listener) {
        return setListener(listener);
    }

    /** 按图片比例调整 ImageView 尺寸 */
    public BaseImageRequest keepAspect(boolean keepAspect) {
        // One-shot: the next load(...) consumes it and resets it to false. The view keeps
        // adjustViewBounds afterwards.
        this.keepAspect = keepAspect;
        return this;
    }

    public void load(String url, ImageView imageView) {
        if (keepAspect) {
            imageView.setAdjustViewBounds(true);
            keepAspect = false;
        }
        loadUrl(url, imageView);
    }

    /**
     * keepAspect is consumed here even though explicit options are passed.
     */
    public void load(String url, ImageView imageView, ImageOptions options) {
        if (keepAspect) {
            imageView.setAdjustViewBounds(true);
            keepAspect = false;
        }
        loadUrl(url, imageView, options);
    }

    public void load(Uri uri, ImageView imageView) {
        if (keepAspect) {
            imageView.setAdjustViewBounds(true);
            keepAspect = false;
        }
        loadUri(uri, imageView);
    }

    /**
     * Same as load(url, imageView), so a pending keepAspect applies.
     */
    public void display(String url, ImageView imageView) {
        load(url, imageView);
    }
}
