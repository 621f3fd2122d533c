/*
 * Delivers a single stream event, either an update or a completion, to the registered listeners at
 * most once. Two locks are in play: the listener list guards registration and draining, and the
 * instance itself guards the finished flag. A dispatch first claims the finish under the instance
 * lock. Only if that claim succeeds does it take a snapshot of the listeners, empty the list and
 * call each one.
 */
package app.net.listeners;

import com.welvilio.stream.StreamEvent;
import com.welvilio.stream.StreamListener;

import java.util.ArrayList;
import java.util.List;

public final class ListenerDispatcher {
    /**
     * Guarded by its own monitor rather than by this. The first dispatch empties it, so listeners
     * added after that are not notified by this class.
     */
    public ArrayList<StreamListener> listeners = new ArrayList<>();
    public boolean finished = false;

    private List<StreamListener> drainListeners() {
        synchronized (listeners) {
            // Copying before clearing lets the callbacks run after the lock is released, so a slow
            // listener does not block addListener or removeListener on other threads.
            ArrayList<StreamListener> arrayList = new ArrayList<>(listeners);
            listeners.clear();
            return arrayList;
        }
    }

    // Marks the dispatcher finished and reports whether it already was.
    private boolean claimFinish() {
        synchronized (this) {
            boolean finishClaimed = isFinished();
            if (!finishClaimed) {
                finished = true;
            }
            return finishClaimed;
        }
    }

    public final boolean isFinished() {
        synchronized (this) {
            return finished;
        }
    }

    public final void addListener(StreamListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public final void removeListener(StreamListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public final void dispatchStreamUpdate(StreamEvent event) {
        // Only the first dispatch of either kind gets false here, and every later call is dropped.
        // For example, an update followed by a completion notifies onStreamUpdate only.
        if (!claimFinish()) {
            for (StreamListener listener : drainListeners()) {
                listener.onStreamUpdate(event);
            }
        }
    }

    public final void dispatchStreamComplete(StreamEvent event) {
        if (!claimFinish()) {
            for (StreamListener listener : drainListeners()) {
                listener.onStreamComplete(event);
            }
        }
    }
}
