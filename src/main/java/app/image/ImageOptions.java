/*
 * Holds the settings for one image load: placeholder and error images as resource ids or
 * drawables, animation, caching and direct-load flags, a load listener, a priority and a
 * transition id. An OptionsBuilder collects values on top of its defaults, and build passes the
 * builder to the constructor, which copies every field. After that, the OptionsSetter methods edit
 * the options in place and return this for chaining, and reset puts the values back to the
 * builder's defaults.
 */
package app.image;

import android.graphics.drawable.Drawable;

import app.image.listener.ImageLoadListener;
import app.image.request.OptionsSetter;

/**
 * 通过 builder构建选项
 * 然后通过ImageRequest来使用这些选项
 */
public class ImageOptions implements OptionsSetter<ImageOptions> {
    public int placeholderResId;
    public Drawable placeholderDrawable;
    public int errorResId;
    public Drawable errorDrawable;
    public boolean animate;
    public boolean cacheEnabled;
    public boolean directLoad;
    public ImageLoadListener listener;
    public int priority;
    public int transitionId;
    public boolean skipCache;
    /**
     * Declared false, but the constructor sets it true; most setters raise it only when the value
     * really changes, and nothing in this class sets it back to false.
     */
    public boolean changed = false;

    /**
     * Copies each builder field once, so reassigning builder fields afterwards does not affect
     * this object, and one builder can build several independent instances. skipCache is read
     * straight from the field because the builder has no getter for it. changed is set last, so a
     * freshly built object already counts as changed.
     */
    public ImageOptions(OptionsBuilder builder) {
        placeholderResId = builder.getPlaceholderResId(builder);
        placeholderDrawable = builder.getPlaceholderDrawable(builder);
        errorResId = builder.getErrorResId(builder);
        errorDrawable = builder.getErrorDrawable(builder);
        animate = builder.isAnimate(builder);
        cacheEnabled = builder.isCacheEnabled(builder);
        directLoad = builder.isDirectLoad(builder);
        listener = builder.getListener(builder);
        priority = builder.getPriority(builder);
        transitionId = builder.getTransitionId(builder);
        skipCache = builder.skipCache;
        changed = true;
    }

    /**
     * Returns the error drawable, the same value as the errorDrawable field; the placeholder
     * drawable is read through getPlaceholderDrawable.
     */
    public Drawable getDrawable() {
        return errorDrawable;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }


    public int getErrorResId() {
        return errorResId;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    public boolean isAnimate() {
        return animate;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isDirectLoad() {
        return directLoad;
    }

    @Override
    public ImageOptions setPlaceholderResId(int placeholderResId) {
        // Compares by value, so setting the same id again leaves changed alone; e.g. with the
        // current id 0, setting 0 does nothing, while setting 5 stores 5 and sets changed.
        if (placeholderResId != this.placeholderResId) {
            this.placeholderResId = placeholderResId;
            changed = true;
        }
        return this;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    @Override
    public ImageOptions setErrorDrawable(Drawable errorDrawable) {
        // equals is called on the argument, so a null argument throws NullPointerException, while
        // a null current value simply counts as different. Drawables that don't override equals
        // are compared by identity.
        if (!errorDrawable.equals(this.errorDrawable)) {
            this.errorDrawable = errorDrawable;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setErrorResId(int errorResId) {
        if (errorResId != this.errorResId) {
            this.errorResId = errorResId;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setPlaceholderDrawable(Drawable placeholderDrawable) {
        // Same rule as setErrorDrawable: the argument must be non-null.
        if (!placeholderDrawable.equals(this.placeholderDrawable)) {
            this.placeholderDrawable = placeholderDrawable;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setDirectLoad(boolean directLoad) {
        if (directLoad != this.directLoad) {
            this.directLoad = directLoad;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setCacheEnabled(boolean cacheEnabled) {
        if (cacheEnabled != this.cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setSkipCache(boolean skipCache) {
        // Unlike the other setters, this one writes unconditionally and never touches changed, so
        // toggling skipCache alone does not flag the options.
        this.skipCache = skipCache;
        return this;
    }

    @Override
    public ImageOptions setAnimate(boolean animate) {
        if (animate != this.animate) {
            this.animate = animate;
            changed = true;
        }
        return this;
    }

    public ImageLoadListener getListener() {
        return listener;
    }

    @Override
    public ImageOptions setPriority(int priority) {
        if (priority != this.priority) {
            this.priority = priority;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setListener(ImageLoadListener listener) {
        // The argument must be non-null because equals is called on it; an EmptyImageLoadListener
        // can be passed when no callbacks are wanted.
        if (!listener.equals(this.listener)) {
            this.listener = listener;
            changed = true;
        }
        return this;
    }

    public int getTransitionId() {
        return transitionId;
    }

    @Override
    public ImageOptions setTransitionId(int transitionId) {
        if (transitionId != this.transitionId) {
            this.transitionId = transitionId;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions reset() {
        placeholderResId = 0;
        placeholderDrawable = null;
        errorResId = 0;
        errorDrawable = null;
        animate = true;
        cacheEnabled = true;
        directLoad = false;
        listener = null;
        priority = -1;
        transitionId = -1;
        skipCache = false;
        return this;
    }


    /**
     * A mutable collector of option values that starts from the defaults below. Its setters return
     * the builder for chaining, and each call to build creates a new ImageOptions from the current
     * values.
     */
    public static class OptionsBuilder {
        public int placeholderResId = 0;
        public Drawable placeholderDrawable = null;
        public int errorResId = 0;
        public Drawable errorDrawable = null;
        public boolean animate = true;
        public boolean cacheEnabled = true;
        public boolean directLoad = false;
        public ImageLoadListener listener = null;
        /**
         * The default of -1 for priority and transitionId matches what ImageOptions.reset writes.
         */
        public int priority = -1;
        public int transitionId = -1;
        public boolean skipCache = false;

        /**
         * These readers are static and take the builder as an argument; the ImageOptions
         * constructor calls them through an instance, which Java binds statically.
         */
        public static int getPlaceholderResId(OptionsBuilder builder) {
            return builder.placeholderResId;
        }

        public static Drawable getPlaceholderDrawable(OptionsBuilder builder) {
            return builder.placeholderDrawable;
        }

        public static int getErrorResId(OptionsBuilder builder) {
            return builder.errorResId;
        }

        public static Drawable getErrorDrawable(OptionsBuilder builder) {
            return builder.errorDrawable;
        }

        public static boolean isAnimate(OptionsBuilder builder) {
            return builder.animate;
        }

        public static boolean isCacheEnabled(OptionsBuilder builder) {
            return builder.cacheEnabled;
        }

        public static boolean isDirectLoad(OptionsBuilder builder) {
            return builder.directLoad;
        }

        public static ImageLoadListener getListener(OptionsBuilder builder) {
            return builder.listener;
        }

        public static int getPriority(OptionsBuilder builder) {
            return builder.priority;
        }

        public static int getTransitionId(OptionsBuilder builder) {
            return builder.transitionId;
        }

        public OptionsBuilder setPlaceholderDrawable(Drawable placeholderDrawable) {
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }

        public OptionsBuilder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public OptionsBuilder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public OptionsBuilder setDirectLoad(boolean directLoad) {
            this.directLoad = directLoad;
            return this;
        }

        public OptionsBuilder setListener(ImageLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public OptionsBuilder setErrorDrawable(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public OptionsBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public OptionsBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public OptionsBuilder setTransitionId(int transitionId) {
            this.transitionId = transitionId;
            return this;
        }

        public OptionsBuilder setAnimate(boolean animate) {
            this.animate = animate;
            return this;
        }

        public OptionsBuilder setSkipCache(boolean skipCache) {
            this.skipCache = skipCache;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
