/*
 * Drives periodic ticks on an Android Handler. Each MSG_TICK message runs every listener's onTick,
 * then posts the next message with the interval reduced by the time the listeners took. start
 * begins this chain, and cancel and stop break it by clearing running and removing pending
 * messages. stop also drops the Handler, which start rebuilds.
 */
package countdown.handler;

import android.os.Handler;
import android.os.Message;

import countdown.TickScheduler;
import countdown.listener.TickListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class HandlerTickScheduler extends TickScheduler {

        public static final String TAG = "a";
        public Set<TickListener> listeners = new HashSet<>();
        public long intervalMillis = 1000;
        public static final int MSG_TICK = 101;
        public final Integer lock = 1;
        public Handler handler = null;
        public boolean running = false;


    public HandlerTickScheduler(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        initHandler();
    }


    /**
     * The Handler constructor without a Looper binds to the calling thread's Looper, so the
     * callbacks run on the thread that created this object or last called start after stop.
     */
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                long startTime = System.currentTimeMillis();
                final Iterator<TickListener> itr = listeners.iterator();
                while (itr.hasNext()) {
                    TickListener listener = itr.next();
                    // A null entry is removed and ends this round, so listeners after it in set
                    // order wait for the next tick.
                    if (listener == null) {
                        itr.remove();
                        break;
                    }
                    listener.onTick();
                }

                //矫正时间
                long time = intervalMillis - (System.currentTimeMillis() - startTime);
                scheduleNext(HandlerTickScheduler.this, time);

                return false;
            }
        });

    }

    private static void scheduleNext(HandlerTickScheduler handlerTickScheduler, long time) {
        handlerTickScheduler.scheduleTick(time);
    }


    @Override
    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeMessages(MSG_TICK);
            handler = null;
        }
    }

    @Override
    public void addListener(TickListener listener) {
        // The set ignores duplicate listeners, and their call order is unspecified.
        listeners.add(listener);
    }

    @Override
    public void start() {
        running = true;
        if (handler == null) {
            initHandler();
        }
        // Clearing pending ticks first keeps repeated start calls from running two chains; the
        // first tick then arrives after one full interval.
        handler.removeMessages(MSG_TICK);
        scheduleTick(intervalMillis);
    }

    @Override
    public void cancel() {
        running = false;
        if (handler != null) {
            handler.removeMessages(MSG_TICK);
        }
    }

    @Override
    public void removeListener(TickListener listener) {
        synchronized (lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }


    private void scheduleTick(long delayMillis) {
        // Once cancel or stop clears running, the tick already in progress posts nothing, which
        // ends the chain.
        if (handler == null || !running) {
            return;
        }
        handler.sendEmptyMessageDelayed(MSG_TICK, delayMillis);
    }

}
