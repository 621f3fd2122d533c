/*
 * Runs lag-monitor work on a dedicated background HandlerThread. startWorker creates the thread
 * and a WorkerHandler on its looper, and the send methods enqueue flush or report messages only
 * while both are live. WorkerHandler hands each message to the agent core's lag monitor.
 * stopWorker quits the thread, drops pending messages and nulls both fields, so sends do nothing
 * until startWorker runs again. One shared instance comes from a holder class.
 */
package com.welvilio.lag;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.welvilio.core.AgentCore;
import com.welvilio.log.LogManager;

public class LagWorker {

    public static final byte MSG_FLUSH = 1;
    public static final byte MSG_REPORT = 2;
    public Handler handler;
    public HandlerThread thread;

    /**
     * The holder class is loaded only on the first getInstance call, so JVM class initialization
     * creates the instance lazily and exactly once.
     */
    public static final class InstanceHolder {
        public static final LagWorker instance = new LagWorker();

        public static LagWorker getInstance() {
            return instance;
        }
    }

    public LagWorker() {
    }

    public static LagWorker getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * True only when both fields are set, the thread is running and both have a looper; each send
     * path checks this before posting.
     */
    private boolean isWorkerAlive() {
        return (thread == null || handler == null || !thread
                .isAlive() || thread.getLooper() == null || handler.getLooper() == null) ? false : true;
    }

    private void postFlush(byte what) {
        if (!isWorkerAlive()) {
            return;
        }

        Message message = handler.obtainMessage(MSG_FLUSH);
        handler.sendMessage(message);
    }

    public final void startWorker() {
        try {
            thread = new HandlerThread("BR-Lags-Thread");
            thread.start();
            // If no looper is available, handler stays unset and isWorkerAlive keeps returning
            // false.
            if (thread.getLooper() != null) {
                handler = new WorkerHandler(thread.getLooper());
            }
        } catch (Exception e) {
            LogManager.getLogger().error("lags-handler startWorker error ", e);
        }
    }

    public final void stopWorker() {
        try {
            if (thread != null) {
                thread.quit();
            }

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable e) {
            LogManager.getLogger().error("lags-handler stopWorker error ", e);
        } finally {
            // Clearing in finally resets both fields even when quitting or removing messages
            // throws.
            thread = null;
            handler = null;
        }
    }

    public final void sendFlushMessage() {
        if (!isWorkerAlive()) {
            return;
        }

        postFlush(MSG_FLUSH);
    }

    public final void sendReportMessage() {
        if (!isWorkerAlive()) {
            return;
        }

        Message message = Message.obtain();
        message.what = MSG_REPORT;
        handler.sendMessage(message);
    }

    public final class WorkerHandler extends Handler {
        public LagWorker self;

        public WorkerHandler(Looper looper) {
            super(looper);
            self = LagWorker.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.getData() == null) {
                return;
            }

            // Any other what value is ignored.
            switch (msg.what) {
                case MSG_FLUSH: {
                    flushLagCache(self);
                    break;
                }

                case MSG_REPORT:
                    AgentCore.getInstance().getLagMonitor().markLastActivityQuit();
                    break;
            }
        }
    }

    public static void flushCache() {
        AgentCore.getInstance().getLagMonitor().saveLagResult(0);
    }

    public static void flushLagCache(LagWorker worker) {
        AgentCore.getInstance().getLagMonitor().saveLagResult(0);
    }
}
