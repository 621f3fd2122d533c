/*
 * Background thread that sends one config request. It serializes the bean to JSON, logs it in
 * debug mode, turns it into bytes, gzips them when compression is enabled, and hands the bytes to
 * the ConfigUploader. Every Throwable is caught and logged, so a failed upload ends the thread
 * without an uncaught exception.
 */
package app.network;

import com.welvilio.agent.android.business.entity.transfer.SDKRequestBean;
import com.welvilio.activitycache.ActivityCache;
import com.welvilio.config.ConfigUploader;
import com.welvilio.core.ConfigManager;
import com.welvilio.util.CommonUtils;

public final class ConfigUploadThread extends Thread {
    // 请求包数据
    public SDKRequestBean request;
    public ConfigUploader reporter;

    public ConfigUploadThread(ConfigUploader reporter, SDKRequestBean sdkRequestBean) {
        this.reporter = reporter;
        this.request = sdkRequestBean;
    }

    @Override
    public void run() {
        try {
            /********************* 此处拼接请求数据的json对象包体 ***********************/
            String str = CommonUtils.toJson(this.request);

            // In debug mode both the bean's toString and its JSON are logged, so the two forms can
            // be compared.
            if (ConfigManager.getInstance().debug.get()) {
                String pretty = CommonUtils.format(this.request.toString());
                ConfigUploader.getLogger(this.reporter).info("Config self crash request  : \n  %s", pretty);

                String pretty2 = CommonUtils.format(str);
                ConfigUploader.getLogger(this.reporter).info("Config self crash request parse: \n  %s", pretty2);
            }

            // getBytes uses the platform default charset.
            byte[] data = str.getBytes();
            if (ConfigManager.getInstance().isCompressEnabled()) {
                ConfigUploader.getLogger(this.reporter).debug("before config compress size: " + data.length);
                // The size is logged before and after gzip to show how much compression saved.
                data = ActivityCache.gzip(data);
                ConfigUploader.getLogger(this.reporter).debug("after config compress size: " + data.length);
            }

            ConfigUploader.sendConfigData(this.reporter, data);
        } catch (Throwable e) {
            ConfigUploader.getLogger(this.reporter).error("Config self crash request is " + e);
        }
    }
}
