package com.welvilio.memcpu;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;
import com.welvilio.core.ConfigManager;
import com.welvilio.core.AgentCore;
import com.welvilio.dispatch.ServiceDispatcher;
import com.welvilio.log.LogManager;
import com.welvilio.sysinfo.DeviceInfoProvider;

/**
 * Samples app CPU and memory on its own HandlerThread and pushes each sample to the registered
 * listeners. The worker exists only while at least one listener is registered.
 */
public final class SessionTracker extends ServiceDispatcher<MemoryCpuInfoBean, MemoryCpuListener> {
    public static int sampleIntervalMs = 2000;
    public HandlerThread thread;
    public Handler handler;
    public byte state = STATE_IDLE;
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_PAUSED = 1;
    public static final byte STATE_RUNNING = 2;
    public static final byte MSG_SAMPLE = 11;
    public static final byte MSG_PAUSE = 12;

    public SessionTracker() {
        super();
    }

    public static final class SingletonHolder {
        /**
         * The JVM creates this the first time the holder class is used, and class initialization
         * is thread-safe.
         */
        public static final SessionTracker INSTANCE = new SessionTracker();

        public static SessionTracker getInstance() {
            return INSTANCE;
        }
    }

    public static SessionTracker getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public final void registerService(MemoryCpuListener listener) {
        addListener(listener);
    }

    public final void removeListener(MemoryCpuListener listener) {
        super.unRegisterService(listener);
        // Removing the last listener resets the state and stops the worker, so the next listener
        // starts from idle.
        if (isEmptyServices()) {
            setState(STATE_IDLE);
            stopWorker();
        }
    }

    @Override
    public final void unRegisterService(MemoryCpuListener listener) {
        removeListener(listener);
    }

    public final void startSampling() {
        // Starting only when not already running keeps a single chain of MSG_SAMPLE messages
        // going.
        if (isWorkerAlive() && !isRunning()) {
            setState(STATE_RUNNING);
            handler.sendEmptyMessage(MSG_SAMPLE);
        }
    }

    public final void pauseSampling() {
        if (isWorkerAlive() && isRunning()) {
            // The state changes before the message is posted, so a sample already queued returns
            // early when it checks isRunning.
            setState(STATE_PAUSED);
            handler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    private void startWorker() {
        try {
            LogManager.getLogger().info("memory cpu engine is start.");
            thread = new HandlerThread("BR-MemoryCpuEngine-Thread");
            // A new HandlerThread is never alive yet, so this branch always runs.
            if (!thread.isAlive()) {
                thread.start();
                // getLooper waits until the thread has prepared its looper. If it returns null, no
                // handler is created and isWorkerAlive stays false.
                if (thread.getLooper() != null) {
                    handler = new EngineHandler(thread.getLooper());
                }
            }
        } catch (Throwable th) {
            LogManager.getLogger().error("memory cpu engine startWorker error ", th);
        }
    }

    private void stopWorker() {
        try {
            LogManager.getLogger().info("memory cpu engine is stop.");
            if (thread != null) {
                thread.quit();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable th2) {
            LogManager.getLogger().error("sdk is stop, memory engine stopHandler is error ", th2);
        } finally {
            // The fields are cleared even if quitting throws, so isWorkerAlive reports false
            // afterwards.
            thread = null;
            handler = null;
        }
    }

    @Override
    public final void notifyService(MemoryCpuInfoBean data) {
        notifyListeners(data);
    }

    private void runSampler() {
        try {
            if (isEmptyServices() || AgentCore.getInstance().isStopped()) {
                pauseSampling();
                stopWorker();
                return;
            }
            if (!isRunning()) {
                return;
            }
            if (isWorkerAlive()) {
                handler.removeMessages(MSG_SAMPLE);
            }

            MemoryCpuInfoBean memCpuBean = new MemoryCpuInfoBean();
            memCpuBean.mStartTimeUs = ConfigManager.toTimestampUs(SystemClock.uptimeMillis());
            memCpuBean.mAppCpu = DeviceInfoProvider.getInstance().getAppCpu();
            memCpuBean.mAppMemory = DeviceInfoProvider.getInstance().getAppMemory();
            notifyListeners(memCpuBean);

            if (isWorkerAlive()) {
                handler.sendEmptyMessageDelayed(MSG_SAMPLE, 2000L);
            }
        } catch (Throwable th) {
            LogManager.getLogger().info("memory cpu engine handleDoSampler is error: ", th);
        }
    }

    private void removeSampleMessage() {
        if (isWorkerAlive()) {
            handler.removeMessages(MSG_SAMPLE);
        }
    }

    private void setState(byte state) {
        this.state = state;
    }

    private boolean isRunning() {
        return state == STATE_RUNNING;
    }

    private boolean isWorkerAlive() {
        // This is false until startWorker succeeds and again after stopWorker, which turns start
        // and pause into no-ops.
        return !(thread == null || handler == null || !thread.isAlive() || thread.getLooper() == null || handler.getLooper() == null);
    }

    public final void addListener(MemoryCpuListener listener) {
        super.registerService(listener);
        // A size of 1 means this is the first listener, which is when the worker is created.
        if (services.size() == 1) {
            startWorker();
        }
    }

    private void notifyListeners(final MemoryCpuInfoBean memoryCpuInfoBean) {
        // The read lock lets several notifications run at once while still excluding changes to
        // the listener list.
        this.lock.readLock().lock();
        try {
            for (MemoryCpuListener listener : super.services) {
                listener.onMemoryCpuSampled(memoryCpuInfoBean);
            }
        } finally {
            this.lock.readLock().unlock();
        }
    }

    public final class EngineHandler extends Handler {
        public SessionTracker engine;

        public EngineHandler(Looper looper) {
            super(looper);
            engine = SessionTracker.this;
        }

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SAMPLE:
                    sample(engine);
                    return;

                case MSG_PAUSE:
                    cancelSampling(engine);
                    return;
            }
        }
    }

    public static void cancelSampling(SessionTracker engine) {
        if (engine.isWorkerAlive()) {
            engine.handler.removeMessages(MSG_SAMPLE);
        }
    }

    public static void sample(SessionTracker engine) {
        try {
            if (engine.isEmptyServices() || AgentCore.getInstance().isStopped()) {
                // Pause runs before stopWorker because pauseSampling needs a live worker to act.
                engine.pauseSampling();
                engine.stopWorker();
                return;
            }
            if (!engine.isRunning()) {
                return;
            }
            if (engine.isWorkerAlive()) {
                // Dropping any queued sample keeps only one pending at a time.
                engine.handler.removeMessages(MSG_SAMPLE);
            }

            MemoryCpuInfoBean memoryCpuInfoBean = new MemoryCpuInfoBean();
            memoryCpuInfoBean.mStartTimeUs = ConfigManager.toTimestampUs(SystemClock.uptimeMillis());
            memoryCpuInfoBean.mAppCpu = DeviceInfoProvider.getInstance().getAppCpu();
            memoryCpuInfoBean.mAppMemory = DeviceInfoProvider.getInstance().getAppMemory();
            engine.notifyListeners(memoryCpuInfoBean);

            if (engine.isWorkerAlive()) {
                // The next sample is scheduled 2000 ms after this one finishes, so the real period
                // is 2000 ms plus the sampling time.
                engine.handler.sendEmptyMessageDelayed(MSG_SAMPLE, 2000L);
            }
        } catch (Throwable th) {
            // An exception skips the rescheduling above, which ends the sampling chain.
            LogManager.getLogger().info("memory cpu engine handleDoSampler is error: ", th);
        }
    }
}
