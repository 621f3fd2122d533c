package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载配置信息
 */
public class ImageLoaderConfig {

    /**
     * Builds one configuration and installs it on the shared ImageLoader instance, so image
     * display through that loader should happen only after this has run.
     */
    public static void init(Context context, boolean init) {
        // The memory cache gets one sixth of the VM's maximum heap; for example, a 192 MB heap
        // gives a 32 MB cache.
        final int MAXMEMORY = (int) Runtime.getRuntime().maxMemory() / 6;
        // Disk-cached files are named by MD5 of the URI and capped at 64 MB, with three loader
        // threads.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(MAXMEMORY))
                .discCacheSize(64 * 1024 * 1024)
                .threadPoolSize(3);
        // The init flag only decides whether debug logs are enabled.
        if (init) {
            builder.writeDebugLogs();
        }
        ImageLoader.getInstance().init(builder.build());
        com.nostra13.universalimageloader.utils.L.writeLogs(false);
    }

    /**
     * 图片显示配置
     */
    public static DisplayImageOptions createDisplayOptions(int loadingImgRes, boolean isCache) {
        // One resource serves as the loading, empty-URI and failure image, and isCache controls
        // memory and disk caching together. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's
        // 4.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImgRes)
                .showImageForEmptyUri(loadingImgRes)
                .showImageOnFail(loadingImgRes)
                .cacheInMemory(isCache)
                .cacheOnDisk(isCache)
                .delayBeforeLoading(300)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

}
