package core.app.main.feature.ad;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.api.module.ModuleApi;
import app.home.classify.model.AdConfig;
import app.net.ApiCallback;
import core.app.main.feature.ad.listener.AdListener;
import core.app.main.feature.ad.model.AdInfo;

/**
 * 启动页广告：通过 adDetails 加载启动页广告位；加载失败或超时同样回调，启动流程继续
 */
public class AdManager {
    /** 启动页广告位 */
    public static final int AD_TYPE_START = 1;
    /** 最长等待时间 */
    public static final long TIMEOUT_MS = 3000;

    public static void load(final AdListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final boolean[] done = new boolean[1];
        class Delivery {
            void deliver(AdInfo info) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onLoaded(info);
                }
            }
        }
        final Delivery delivery = new Delivery();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delivery.deliver(null);
            }
        }, TIMEOUT_MS);

        List<Integer> moduleTypes = new ArrayList<>();
        moduleTypes.add(AD_TYPE_START);
        try {
            ModuleApi.fetchModuleTypes(moduleTypes, new ApiCallback<AdConfig>() {
                @Override
                public void onSuccess(String code, AdConfig model, List<AdConfig> models, String msg, String hint) {
                    AdInfo info = null;
                    if (models != null && !models.isEmpty() && models.get(0).adList != null
                            && !models.get(0).adList.isEmpty()) {
                        info = new AdInfo(models.get(0).adList.get(0));
                    }
                    delivery.deliver(info);
                }

                @Override
                public void onFailure(String code, String msg, String hint) {
                    delivery.deliver(null);
                }

                @Override
                public void onError(String error) {
                    delivery.deliver(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            delivery.deliver(null);
        }
    }
}
