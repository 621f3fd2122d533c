package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import d.o.a.b.b.d.g_2;
import d.o.a.c.c_2;
import d.o.a.c.d_2;

/**
 * 图片加载配置信息
 */
public class ImageLoaderConfig {

    public static void init(Context context, boolean init) {
        final int MAXMEMORY = (int) Runtime.getRuntime().maxMemory() / 6;
        d.o.a.c.e_2.b_2 builder = new d.o.a.c.e_2.b_2(context)
                .h(3)
                .b()
                .a(new d.o.a.b.a.c.c_2())
                .a(new g_2(MAXMEMORY))
                .b(64 * 1024 * 1024)
                .g(3);
        if (init) {
            builder.c();
        }
        d_2.m().a(builder.a());
        d.o.a.d.d_2.b(false);
    }

    /**
     * 图片显示配置
     */
    public static c_2 createDisplayOptions(int loadingImgRes, boolean isCache) {
        return new c_2.b_2()
                .d(loadingImgRes)
                .b(loadingImgRes)
                .c(loadingImgRes)
                .a(isCache)
                .c(isCache)
                .a(300)
                .a(Bitmap.Config.RGB_565)
                .a(d.o.a.c.j.d_2.IN_SAMPLE_INT)
                .a();
    }

}
