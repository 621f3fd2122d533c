package app.pipeline;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class PageTracker implements EventPipeline {

    public static final String TAG = "AsyncEventPipeline";

    public String name;
    public HandlerThread thread;
    public Handler handler;
    public final Object lock = new Object();
    // set by wakeAll() so a wake that arrives before the wait starts is kept
    private boolean woken = false;
    // true while the handler thread is running
    public boolean started = false;

    /**
     * The handler is bound to the new thread's looper, so every posted event runs on that one
     * thread in queue order.
     */
    public PageTracker(String name) {
        this.name = name;
        thread = new HandlerThread(this.name);
        thread.start();
        handler = new Handler(thread.getLooper());
        this.started = true;
    }

    @Override
    public void wakeAll() {
        synchronized (lock) {
            woken = true;
            lock.notifyAll();
        }
    }

    @Override
    public void stop() {
        if (this.started) {
            this.started = false;
            // The interrupt makes a runnable parked in waitUntilIdle leave its wait, so the thread
            // can reach the quit.
            thread.interrupt();
            // quitSafely still runs messages already due and drops only future ones; quit drops
            // all pending messages.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                thread.quitSafely();
            } else {
                thread.quit();
            }
        } else {
            Log.e(TAG, this.name + ": pipeline not started");
        }
    }

    @Override
    public boolean isStarted() {
        return this.started;
    }

    @Override
    public Handler getHandler() {
        return this.handler;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void post(Runnable stationEvent, boolean frontOfQueue) {
        if (this.started) {
            if (frontOfQueue) {
                handler.postAtFrontOfQueue(stationEvent);
            } else {
                handler.post(stationEvent);
            }
        } else {
            Log.e(TAG, this.name + ": pipeline not started");
        }
    }

    @Override
    public void post(Runnable stationEvent) {
        if (this.started) {
            handler.post(stationEvent);
        } else {
            Log.e(TAG, this.name + ": pipeline not started");
        }
    }

    @Override
    public void postDelayed(Runnable stationEvent, long delayMs) {
        if (this.started) {
            handler.postDelayed(stationEvent, delayMs);
        } else {
            Log.e(TAG, this.name + ": pipeline not started");
        }
    }

    // Blocks the pipeline thread until wakeAll() is called.
    @Override
    public void waitUntilIdle() {
        // Clear the flag before posting so a wake from an earlier call cannot release this wait at
        // once.
        synchronized (lock) {
            woken = false;
        }

        // Posted at the front so the thread blocks before any queued event runs; when not started
        // this only logs and nothing blocks.
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (PageTracker.this.lock) {
                    try {
                        // The loop rechecks the flag, so a wake before the wait begins is not lost
                        // and a spurious wakeup does not end it.
                        while (!PageTracker.this.woken) {
                            PageTracker.this.lock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);
    }
}
