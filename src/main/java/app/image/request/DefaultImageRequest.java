package app.image.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.image.ImageOptions;
import app.image.listener.ImageLoadListener;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class DefaultImageRequest extends BaseImageRequest {

    /**
     * Memory-only option holding the url; it does not affect disk cache keys. It is only set for
     * url loads, never for uri loads.
     */
    public static final Option<String> urlKey = Option.memory(DefaultImageRequest.class.getName() + ".url");

    @Override
    public BaseImageRequest setPlaceholderResId(int placeholderResId) {
        options.setPlaceholderResId(placeholderResId);
        return this;
    }

    @Override
    public BaseImageRequest setErrorResId(int errorResId) {
        options.setErrorResId(errorResId);
        return this;
    }

    @Override
    public void clearMemory(Context context) {
        // Glide requires clearMemory on the main thread.
        com.bumptech.glide.Glide.get(context.getApplicationContext()).clearMemory();
    }

    @Override
    public BaseImageRequest setDirectLoad(boolean directLoad) {
        options.setDirectLoad(directLoad);
        return this;
    }


    @Override
    public BaseImageRequest setSkipCache(boolean skipCache) {
        options.setSkipCache(skipCache);
        return this;
    }

    @Override
    public BaseImageRequest setErrorDrawable(Drawable errorDrawable) {
        options.setErrorDrawable(errorDrawable);
        return this;
    }

    @Override
    public void loadUrl(String url, ImageView imageView) {
        loadUrl(url, imageView, null);
    }

    @Override
    public BaseImageRequest setCacheEnabled(boolean cacheEnabled) {
        options.setCacheEnabled(cacheEnabled);
        return this;
    }

    @Override
    public void loadUrl(String url, ImageView imageView, ImageOptions o) {
        loadImage(url, null, imageView, o);
    }

    @Override
    public BaseImageRequest setPriority(int priority) {
        options.setPriority(priority);
        return this;
    }

    @Override
    public void loadUri(Uri uri, ImageView imageView) {
        loadUri(uri, imageView, null);
    }

    @Override
    public void loadUri(Uri uri, ImageView imageView, ImageOptions o) {
        loadImage(null, uri, imageView, o);
    }

    /**
     * A null options falls back to this instance's shared options, so earlier setter calls apply.
     */
    private void loadImage(String url, Uri uri, ImageView imageView, ImageOptions options) {
        if (options == null) {
            options = this.options;
        }
        // Empty url and no uri: the placeholder is shown, the listener gets a failure with "" as
        // the model, and Glide is never started. onLoadStarted is not fired on this path.
        if (TextUtils.isEmpty(url) && uri == null) {
            if (options.getPlaceholderResId() > 0) {
                imageView.setImageResource(options.getPlaceholderResId());
            } else {
                imageView.setImageDrawable(options.getPlaceholderDrawable());
            }
            if (null != options.getListener()) {
                options.getListener().onLoadFailed("", imageView, new NullPointerException("url is empty"));
            }
            return;
        }
        RequestManager glide = com.bumptech.glide.Glide.with(imageView.getContext());
        com.bumptech.glide.request.BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        RequestBuilder glideRequest;
        // skipCache switches to a Bitmap request. The crossfade below must then use
        // BitmapTransitionOptions, because the transition type has to match the resource type.
        if (options.isSkipCache()) {
            glideRequest = glide.asBitmap().load((uri != null) ? (Object) uri : (Object) url);
        } else {
            glideRequest = glide.load((uri != null) ? (Object) uri : (Object) url);
        }
        // The memory cache is used only when animate is set.
        requestOptions.skipMemoryCache(!options.isAnimate());
        boolean directLoad = options.isDirectLoad();
        // A placeholder res id > 0 wins over the drawable. With directLoad the placeholder goes
        // straight onto the view and Glide is not given one.
        if (options.getPlaceholderResId() > 0) {
            if (directLoad) {
                imageView.setImageResource(options.getPlaceholderResId());
            } else {
                requestOptions.placeholder(options.getPlaceholderResId());
            }
        } else if (options.getPlaceholderDrawable() != null) {
            if (directLoad) {
                imageView.setImageDrawable(options.getPlaceholderDrawable());
            } else {
                requestOptions.placeholder(options.getPlaceholderDrawable());
            }
        }
        // With directLoad no error image is given to Glide. The target's onLoadFailed shows it
        // instead.
        if (options.getErrorResId() > 0) {
            if (!directLoad) {
                requestOptions.error(options.getErrorResId());
            }
        } else if (options.getDrawable() != null) {
            if (!directLoad) {
                requestOptions.error(options.getDrawable());
            }

        }
        // 0 = fitCenter, 1 = centerCrop; any other value adds no transform.
        switch (options.getPriority()) {
            case 0: {
                requestOptions.fitCenter();
                break;
            }
            case 1: {
                requestOptions.centerCrop();
                break;
            }
        }
        int transitionId = options.getTransitionId();
        // Only id 11 adds a 250 ms crossfade; other ids add no transition.
        if (transitionId == 11) {
            if(options.isSkipCache()){
                glideRequest.transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade(250));
            }else {
                glideRequest.transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(250));
            }
        }
        if (!options.isCacheEnabled()) {
            // Only the disk cache is turned off here; memory caching still follows animate.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        // Effectively final copies for the anonymous classes, since the options parameter is
        // reassigned above.
        ImageOptions finalOptions = options;
        String finalUrl = url;
        if (directLoad) {
            if (url != null) {
                requestOptions.set(urlKey, url);
            }
            // Glide never sets the result on the view. The listener receives only a Bitmap, taken
            // from a GifDrawable's first frame or a BitmapDrawable. Without a listener the result
            // is dropped.
            glideRequest.apply(requestOptions).into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                    if (finalOptions.getListener() != null) {
                        Bitmap bitmap = null;
                        if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                            bitmap = ((com.bumptech.glide.load.resource.gif.GifDrawable) resource).getFirstFrame();
                        } else if (resource instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) resource).getBitmap();
                        }
                        if (bitmap == null) {
                            // Reports failure with a null cause, and the error image is applied.
                            onLoadFailed(null);
                        } else {
                            finalOptions.getListener().onLoadCompleted((uri != null) ? uri.toString() : finalUrl, imageView, bitmap);

                        }
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // The res id is applied first and the drawable after, so the drawable wins
                    // when both are set.
                    if (finalOptions.getErrorResId() > 0) {
                        imageView.setImageResource(finalOptions.getErrorResId());
                    }
                    if (finalOptions.getDrawable() != null) {
                        imageView.setImageDrawable(finalOptions.getDrawable());
                    }
                    if (finalOptions.getListener() != null) {
                        finalOptions.getListener().onLoadFailed((uri != null) ? uri.toString() : finalUrl, imageView, null);
                    }
                }
            });
        } else {
            if (options.getListener() != null) {
                // Attached only when a listener exists. Both callbacks return false, so Glide
                // still updates the view.
                glideRequest.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (finalOptions.getErrorResId() > 0) {
                            imageView.setImageResource(finalOptions.getErrorResId());
                        }
                        if (finalOptions.getDrawable() != null) {
                            imageView.setImageDrawable(finalOptions.getDrawable());
                        }
                        if (finalOptions.getListener() != null) {
                            finalOptions.getListener().onLoadFailed((uri != null) ? uri.toString() : finalUrl, imageView, e);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        if (finalOptions.getListener() != null) {
                            Bitmap bitmap = null;
                            if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                                bitmap = ((com.bumptech.glide.load.resource.gif.GifDrawable) resource).getFirstFrame();
                            } else if (resource instanceof BitmapDrawable) {
                                bitmap = ((BitmapDrawable) resource).getBitmap();
                            }
                            if (bitmap == null) {
                                // The resource is still shown by Glide, while the listener gets
                                // onLoadFailed.
                                onLoadFailed(new GlideException("bitmap is null"), model, target, false);
                            } else {
                                finalOptions.getListener().onLoadCompleted((uri != null) ? uri.toString() : finalUrl, imageView, bitmap);
                            }
                        }
                        return false;
                    }
                });
            }
            // Set before apply so the url is part of the options sent with the request.
            if (url != null) {
                requestOptions.set(urlKey, url);
            }
            glideRequest.apply(requestOptions).into(imageView);
        }


        if (options.getListener() != null) {
            // Fired after into(); a load served from memory during into() may call onLoadCompleted
            // before this.
            options.getListener().onLoadStarted((uri != null) ? uri.toString() : url, imageView);
        }


    }

    @Override
    public void clearDiskCache(Context context) {
        try {
            // Glide's clearDiskCache must not run on the main thread. From the main thread it runs
            // on a new thread, outside this try/catch.
            if (Looper.myLooper() == Looper.getMainLooper()) { //主线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        com.bumptech.glide.Glide.get(context.getApplicationContext()).clearDiskCache();
                    }
                }).start();
            } else {
                com.bumptech.glide.Glide.get(context.getApplicationContext()).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseImageRequest setPlaceholderDrawable(Drawable placeholderDrawable) {
        options.setPlaceholderDrawable(placeholderDrawable);
        return this;
    }

    @Override
    public BaseImageRequest setAnimate(boolean animate) {
        options.setAnimate(animate);
        return this;
    }

    @Override
    public BaseImageRequest setListener(ImageLoadListener listener) {
        options.setListener(listener);
        return this;
    }

    @Override
    public BaseImageRequest setTransitionId(int id) {
        options.setTransitionId(id);
        return this;
    }

    @Override
    public BaseImageRequest reset() {
        options.reset();
        return this;
    }
}
