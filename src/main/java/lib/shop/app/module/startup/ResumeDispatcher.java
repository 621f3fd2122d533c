package lib.shop.app.module.startup;

import android.os.SystemClock;

import app.stack.AppManager;
import lib.shop.app.module.startup.listener.ResumeListener;
import lib.shop.app.module.startup.model.ResumeEvent;

/**
 * 回到前台分发：页面 onResume 时调用 dispatch，仅当应用刚从后台回到前台时回调（每次回到前台只回调一次）
 */
public class ResumeDispatcher {
    private static boolean registered;
    private static long backgroundAt;
    private static ResumeEvent pending;

    public static void dispatch(ResumeListener listener) {
        register();
        ResumeEvent event = pending;
        pending = null;
        if (event != null && listener != null) {
            listener.onResumed(event);
        }
    }

    private static void register() {
        if (registered || AppManager.getInstance() == null) {
            return;
        }
        registered = true;
        AppManager.getInstance().addListener(new AppManager.ForegroundListener() {
            @Override
            public void onForeground() {
                if (backgroundAt > 0) {
                    pending = new ResumeEvent(SystemClock.elapsedRealtime() - backgroundAt);
                    backgroundAt = 0;
                }
            }

            @Override
            public void onBackground() {
                backgroundAt = SystemClock.elapsedRealtime();
            }
        });
    }
}
