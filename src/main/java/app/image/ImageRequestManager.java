package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import b.b.h0;
import b.b.i0;
import b.b.j_2;
import b.b.l0;
import b.b.q;

import d.f.a.l;
import d.f.a.r.m;

import java.io.File;
import java.net.URL;

public class ImageRequestManager extends l {

    public ImageRequestManager(@h0 d.f.a.c_2 glide, @h0 d.f.a.r.h_2 lifecycle, @h0 m treeNode, @h0 Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void c(@h0 d.f.a.u.h_2 options) {
        if (options instanceof ImageRequestOptions) {
            super.c(options);
        } else {
            super.c(new ImageRequestOptions().a(options));
        }
    }

    @h0
    @j_2
    @Override
    public SpecialPageView<Drawable> e() {
        return ( SpecialPageView<Drawable>) super.e();
    }

    @h0
    @j_2
    @Override
    public SpecialPageView<File> f() {
        return (SpecialPageView<File>) super.f();
    }

    @h0
    @j_2
    @Override
    public SpecialPageView<d.f.a.q.r.h.c_2> g() {
        return (SpecialPageView<d.f.a.q.r.h.c_2>) super.g();
    }

    @Override
    @h0
    @j_2
    public SpecialPageView<File> h() {
        return (SpecialPageView<File>) super.h();
    }

    @h0
    @Override
    public synchronized ImageRequestManager b(@h0 d.f.a.u.h_2 options) {
        return (ImageRequestManager) super.b(options);
    }

    @h0
    @j_2
    @Override
    public SpecialPageView<Drawable> load(@i0 String string) {
        return (SpecialPageView<Drawable>) (SpecialPageView) super.load(string);
    }

    @h0
    @j_2
    @Override
    public SpecialPageView<File> b(@i0 Object model) {
        return (SpecialPageView<File>) super.b(model);
    }

    @h0
    @j_2
    @Override
    public SpecialPageView<Bitmap> d() {
        return (SpecialPageView<Bitmap>) super.d();
    }

    @h0
    @j_2
    @Override
    public SpecialPageView<Drawable> d(@i0 Drawable bitmap) {
        return (SpecialPageView<Drawable>) super.d(bitmap);
    }
    @h0
    @Override
    @j_2
    public <ResourceType> SpecialPageView<ResourceType> a(@h0 Class<ResourceType> resourceClass) {
        return new SpecialPageView<>(a, this, resourceClass, b);
    }

    @h0
    @Override
    public synchronized ImageRequestManager a(@h0 d.f.a.u.h_2 options) {
        return (ImageRequestManager) super.a(options);
    }

    @h0
    @Override
    public ImageRequestManager a(d.f.a.u.g_2<Object> requestListener) {
        return (ImageRequestManager) super.a(requestListener);
    }

    @h0
    @j_2
    @Override
    public SpecialPageView<Drawable> a(@i0 Bitmap string) {
        return (SpecialPageView<Drawable>) super.a(string);
    }
    @h0
    @j_2
    @Override
    public SpecialPageView<Drawable> a(@i0 Uri uri) {
        return (SpecialPageView<Drawable>) super.a(uri);
    }

    @h0
    @j_2
    @Override
    public SpecialPageView<Drawable> a(@i0 File file) {
        return (SpecialPageView<Drawable>) super.a(file);
    }

    @h0
    @j_2
    @Override
    public SpecialPageView<Drawable> a(@i0 @l0 @q Integer resourceId) {
        return (SpecialPageView<Drawable>) super.a(resourceId);
    }

    @j_2
    @Override
    @Deprecated
    public SpecialPageView<Drawable> a(@i0 URL url) {
        return (SpecialPageView<Drawable>) super.a(url);
    }
    @h0
    @j_2
    @Override
    public SpecialPageView<Drawable> a(@i0 byte[] model) {
        return (SpecialPageView<Drawable>) super.a(model);
    }

    @h0
    @j_2
    @Override
    public SpecialPageView<Drawable> a(@i0 Object model) {
        return (SpecialPageView<Drawable>) super.a(model);
    }

}
