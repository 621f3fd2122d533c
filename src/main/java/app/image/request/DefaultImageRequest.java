package app.image.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import b.b.i0;

import app.image.ImageOptions;
import app.image.listener.ImageLoadListener;

import d.f.a.k_2;
import d.f.a.l;
import d.f.a.q.i_2;
import d.f.a.q.p.j_2;
import d.f.a.q.p.q;
import d.f.a.u.g_2;
import d.f.a.u.h_2;
import d.f.a.u.l.n;
import d.f.a.u.l.p;

public class DefaultImageRequest extends BaseImageRequest {

    public static final i_2<String> urlKey = i_2.a(DefaultImageRequest.class.getName() + ".url");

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
        d.f.a.c_2.a(context.getApplicationContext()).b();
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

    private void loadImage(String url, Uri uri, ImageView imageView, ImageOptions options) {
        if (options == null) {
            options = this.options;
        }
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
        l glide = d.f.a.c_2.e(imageView.getContext());
        d.f.a.u.a_2<h_2> requestOptions = new h_2();
        k_2 glideRequest;
        if (options.isSkipCache()) {
            glideRequest = glide.d().a((uri != null) ? (Object) uri : (Object) url);
        } else {
            glideRequest = glide.a((uri != null) ? (Object) uri : (Object) url);
        }
        requestOptions.b(!options.isAnimate());
        boolean directLoad = options.isDirectLoad();
        if (options.getPlaceholderResId() > 0) {
            if (directLoad) {
                imageView.setImageResource(options.getPlaceholderResId());
            } else {
                requestOptions.e(options.getPlaceholderResId());
            }
        } else if (options.getPlaceholderDrawable() != null) {
            if (directLoad) {
                imageView.setImageDrawable(options.getPlaceholderDrawable());
            } else {
                requestOptions.c(options.getPlaceholderDrawable());
            }
        }
        if (options.getErrorResId() > 0) {
            if (!directLoad) {
                requestOptions.e(options.getErrorResId());
            }
        } else if (options.getDrawable() != null) {
            if (!directLoad) {
                requestOptions.c(options.getDrawable());
            }

        }
        switch (options.getPriority()) {
            case 0: {
                requestOptions.h();
                break;
            }
            case 1: {
                requestOptions.b();
                break;
            }
        }
        int transitionId = options.getTransitionId();
        if (transitionId == 11) {
            if(options.isSkipCache()){
                glideRequest.a(d.f.a.q.r.d.i_2.c(250));
            }else {
                glideRequest.a(new d.f.a.q.r.f.c_2().b(250));
            }
        }
        if (!options.isCacheEnabled()) {
            requestOptions.a(j_2.b);
        }

        ImageOptions finalOptions = options;
        String finalUrl = url;
        if (directLoad) {
            glideRequest.b(new n() {
                @Override
                public void a(Object resource, d.f.a.u.m.f_2 transition) {
                    if (finalOptions.getListener() != null) {
                        Bitmap bitmap = null;
                        if (resource instanceof d.f.a.q.r.h.c_2) {
                            bitmap = ((d.f.a.q.r.h.c_2) resource).d();
                        } else if (resource instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) resource).getBitmap();
                        }
                        if (bitmap == null) {
                            a_6(null);
                        } else {
                            finalOptions.getListener().onLoadCompleted((uri != null) ? uri.toString() : finalUrl, imageView, bitmap);

                        }
                    }
                }

                @Override
                public void a_6(@i0 Drawable errorDrawable) {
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
                glideRequest.b(new g_2() {
                    @Override
                    public boolean a(@i0 q e, Object model, p target, boolean isFirstResource) {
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
                    public boolean a(Object resource, Object model, p target, d.f.a.q.a_2 dataSource, boolean isFirstResource) {
                        if (finalOptions.getListener() != null) {
                            Bitmap bitmap = null;
                            if (resource instanceof d.f.a.q.r.h.c_2) {
                                bitmap = ((d.f.a.q.r.h.c_2) resource).d();
                            } else if (resource instanceof BitmapDrawable) {
                                bitmap = ((BitmapDrawable) resource).getBitmap();
                            }
                            if (bitmap == null) {
                                a(new q("bitmap is null"), model, target, false);
                            } else {
                                finalOptions.getListener().onLoadCompleted((uri != null) ? uri.toString() : finalUrl, imageView, bitmap);
                            }
                        }
                        return false;
                    }
                });
            }
            if (url != null) {
                requestOptions.a(urlKey, url);
            }
            glideRequest.a(requestOptions).a(imageView);
        }


        if (options.getListener() != null) {
            options.getListener().onLoadStarted((uri != null) ? uri.toString() : url, imageView);
        }


    }

    @Override
    public void clearDiskCache(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) { //主线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        d.f.a.c_2.a(context.getApplicationContext()).a();
                    }
                }).start();
            } else {
                d.f.a.c_2.a(context.getApplicationContext()).a();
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
