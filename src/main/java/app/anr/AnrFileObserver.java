/*
 * Turns file-close events into ANR reports. Each written file whose name contains "trace" becomes
 * an AnrInfo of type 1, which the shared AnrMonitor fills and then reports.
 */
package app.anr;

import android.os.FileObserver;

import com.welvilio.anr.AnrMonitor;
import com.welvilio.info.AnrInfo;
import com.welvilio.log.LogManager;

public final class AnrFileObserver extends FileObserver {
    public AnrMonitor monitor;

    public AnrFileObserver(AnrMonitor monitor, String path, int mask) {
        // Registers only for CLOSE_WRITE, so events arrive once a writer has closed a file, not
        // while it is still being written.
        super(path, FileObserver.CLOSE_WRITE);
        this.monitor = monitor;
    }

    @Override
    public void onEvent(int event, String path) {
        LogManager.getLogger().info("happen anr type is FileObserver path is %s ", path);

        // The event path can be null when the event carries no file name, and then no trace path
        // can be built.
        if (path == null) {
            return;
        }

        // Event paths are relative to the watched directory, so they are prefixed. For example
        // "traces.txt" becomes "/data/anr/traces.txt".
        StringBuilder sb = new StringBuilder();
        sb.append("/data/anr/");
        sb.append(path);
        path = sb.toString();

        if (path.contains("trace")) {
            AnrInfo info = new AnrInfo();
            info.setType((byte) 1);
            info.setTracePath(path);

            AnrMonitor.fillInfo(this.monitor, info);
            this.monitor.report(info);
        }
    }
}
