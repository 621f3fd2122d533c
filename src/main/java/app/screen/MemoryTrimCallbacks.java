/*
 * Turns the UI-hidden memory trim signal into a screen event on the shared ScreenEventHandler.
 * Configuration changes and low-memory calls do nothing.
 */
package app.screen;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.welvilio.lifecycle.ScreenEventHandler;

public final class MemoryTrimCallbacks implements ComponentCallbacks2 {
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public final void onLowMemory() {
    }

    @Override
    public final void onTrimMemory(int level) {
        // This is an equality test, so only that exact level dispatches; background and other trim
        // levels are ignored.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            ScreenEventHandler.getInstance().dispatchScreenEvent("TRIM_MEMORY_UI_HIDDEN");
        }
    }
}
