/*
 * Passes watchdog detections to the monitor. Each AnrError is wrapped in an AnrInfo of type 2,
 * filled and reported through the shared AnrMonitor, and then the monitor is told that the report
 * happened.
 */
package app.anr;

import com.welvilio.anr.AnrMonitor;
import com.welvilio.anr.AnrWatchDog;
import com.welvilio.error.AnrError;
import com.welvilio.info.AnrInfo;
import com.welvilio.log.LogManager;

public final class AnrWatchDogListener implements AnrWatchDog.Reporter {
    public AnrMonitor monitor;

    public AnrWatchDogListener(AnrMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void report(AnrError anrError) {
        LogManager.getLogger().info("happen anr type is WatchDog, AnrError is %s", anrError.toString());
        if (anrError != null) {
            AnrInfo info = new AnrInfo();
            info.setType((byte) 2);
            info.setAnrError(anrError);

            AnrMonitor.fillInfo(this.monitor, info);
            this.monitor.report(info);
            // Runs only after report returns, so onAnrReported follows an ANR that has already
            // been handed over.
            AnrMonitor.onAnrReported(this.monitor);
        }
    }
}
