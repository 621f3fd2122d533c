/*
 * Contract for a named task queue backed by a Handler, with delayed or front-of-queue posting,
 * idle waiting and stopping.
 */
package app.pipeline;

import android.os.Handler;

public interface EventPipeline {

    void waitUntilIdle();
    void post(Runnable r);
    void postDelayed(Runnable r, long delayMs);
    void post(Runnable r, boolean frontOfQueue);
    void wakeAll();
    void stop();
    boolean isStarted();
    Handler getHandler();
    String getName();
}
