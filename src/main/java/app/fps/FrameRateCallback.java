/*
 * Choreographer frame callback that sends each frame's timestamp to the FpsEngine worker and then
 * registers itself again. Frame times are turned into milliseconds and compared with a stored
 * start time. Once that span reaches 240000 ms, it resets the start and registers with 240000
 * instead of 0.
 */
package app.fps;

import android.os.Message;
import android.view.Choreographer;

import com.welvilio.fps.FpsEngine;
import com.welvilio.log.LogManager;

public final class FrameRateCallback implements Choreographer.FrameCallback {
    public FpsEngine tracker;

    public FrameRateCallback(FpsEngine tracker) {
        this.tracker = tracker;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // A stored time of 0 means no start has been recorded, so the first frame after a reset
        // sets it.
        if (FpsEngine.getLastFrameTime(this.tracker) == 0) {
            FpsEngine.setLastFrameTime(this.tracker, frameTimeNanos / 1000000L);
            LogManager.getLogger().info("fps engine doFrame is start ");
        }

        // Example: with a start of 1000 ms, a frame at 200000 ms gives 199000, which is below the
        // limit, so the frame is forwarded. A frame at 241000 ms gives 240000, so the else branch
        // runs.
        if ((frameTimeNanos / 1000000L) - FpsEngine.getLastFrameTime(this.tracker) < 240000L) {
            if (FpsEngine.isWorkerAlive(this.tracker)) {
                Message message = FpsEngine.getWorkerHandler(this.tracker).obtainMessage(0);
                // The worker receives the raw nanosecond value, not the millisecond one, in a
                // message with what 0.
                message.obj = frameTimeNanos;
                FpsEngine.getWorkerHandler(this.tracker).sendMessage(message);
            }

            this.tracker.startFrameListening(0);
        } else {
            LogManager.getLogger().info("fps engine doFrame is onPause ");

            // Clearing the start to 0 makes the next frame begin a fresh span.
            FpsEngine.setLastFrameTime(this.tracker, 0);
            this.tracker.startFrameListening(240000L);
        }
    }
}
