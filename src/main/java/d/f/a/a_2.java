package d.f.a;

import android.content.Context;

import b.b.h0;
import app.image.ImageRequestManager;

public final class a_2 implements d.f.a.r.l.b_2 {
    @Override
    @h0
    public l a(@h0 c_2 engine, @h0 d.f.a.r.h_2 imageLifecycle, @h0 d.f.a.r.m requestBase, @h0 Context context) {
        ImageRequestManager imageRequestManager = new ImageRequestManager(engine, imageLifecycle, requestBase, context);
        return imageRequestManager;
    }
}
