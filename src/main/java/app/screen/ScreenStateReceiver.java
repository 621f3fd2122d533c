/*
 * Handles screen on, screen off, unlock and close-system-dialogs broadcasts by logging each one
 * through a logger obtained from the owning ScreenMonitor. Screen off and unlock are also
 * forwarded to ScreenEventHandler, but only while ConfigManager reports enabled. Any other action
 * is ignored.
 */
package app.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvilio.core.ConfigManager;
import com.welvilio.lifecycle.ScreenEventHandler;
import com.welvilio.lifecycle.ScreenMonitor;

public final class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * Used only to fetch the per-action loggers from ScreenMonitor's static getters.
     */
    public ScreenMonitor owner;

    public ScreenStateReceiver(ScreenMonitor monitor) {
        this.owner = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            ScreenMonitor.getScreenOnLogger(owner).info("screen on");
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            ScreenMonitor.getScreenOffLogger(owner).info("screen off");
            // The log line above has already been written, so returning here skips only the
            // dispatch.
            if (!ConfigManager.getInstance().isEnabled()) {
                return;
            }
            ScreenEventHandler.getInstance().dispatchScreenEvent("ACTION_SCREEN_OFF");
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            ScreenMonitor.getUnlockLogger(owner).info("screen unlock");
            if (!ConfigManager.getInstance().isEnabled()) {
                return;
            }
            // Unlock goes through dispatchUserPresent, not dispatchScreenEvent as screen off does.
            ScreenEventHandler.getInstance().dispatchUserPresent("ACTION_USER_PRESENT");
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            ScreenMonitor.getDialogLogger(owner).info(" receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
        }
    }
}
