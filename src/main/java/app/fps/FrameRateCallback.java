package app.fps;

import android.os.Message;
import android.view.Choreographer;

import com.welvilio.fps.FpsMonitor;
import com.welvilio.log.LogManager;

public final class FrameRateCallback implements Choreographer.FrameCallback {
    public FpsMonitor tracker;

    public FrameRateCallback(FpsMonitor tracker) {
        this.tracker = tracker;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (FpsMonitor.getStartTime(this.tracker) == 0) {
            FpsMonitor.setStartTime(this.tracker, frameTimeNanos / 1000000L);
            LogManager.getLogger().info("fps engine doFrame is start ");
        }

        if ((frameTimeNanos / 1000000L) - FpsMonitor.getStartTime(this.tracker) < 240000L) {
            if (FpsMonitor.isCollecting(this.tracker)) {
                Message message = FpsMonitor.getHandler(this.tracker).obtainMessage(0);
                message.obj = frameTimeNanos;
                FpsMonitor.getHandler(this.tracker).sendMessage(message);
            }

            this.tracker.scheduleNextFrame(0);
        } else {
            LogManager.getLogger().info("fps engine doFrame is onPause ");

            FpsMonitor.setStartTime(this.tracker, 0);
            this.tracker.scheduleNextFrame(240000L);
        }
    }
}
