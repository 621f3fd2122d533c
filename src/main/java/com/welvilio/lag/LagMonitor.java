package com.welvilio.lag;

import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.agent.android.business.entity.LagResultBean;
import com.welvilio.activitycache.ViewCacheManager;
import com.welvilio.core.AgentCore;
import com.welvilio.core.ConfigManager;
import com.welvilio.fps.FpsEngine;
import com.welvilio.fps.FrameListener;
import com.welvilio.interact.InteractService;
import com.welvilio.methodcall.MethodCallListener;
import com.welvilio.methodcall.MethodCallTracker;
import com.welvilio.sysinfo.DeviceInfoProvider;
import com.welvilio.page.ActivityEventDispatcher;
import com.welvilio.page.ActivityLifecycle;
import com.welvilio.page.PagePresenter;
import com.welvilio.usertrack.UserTrackService;
import com.welvilio.util.CommonUtils;
import com.welvilio.monitor.MonitorBase;
import com.welvilio.stack.StackDumper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class LagMonitor extends MonitorBase implements FrameListener, MethodCallListener,
        PagePresenter {

    public AgentCore agent;
    public final List<LagResultBean> lagResults;

    // Holds the pending lag until it is saved.
    public LagCache cache;

    public String lastActivity;
    // 是否发生卡顿
    public volatile boolean hasPendingLag;
    // 采集器是否已启动
    public volatile boolean started;

    public static final int SAMPLE_WINDOW_MS = 1000;
    public static final float FRAME_BUDGET_MS = 16.6f;
    public static final int MAX_FPS = 60;
    public static final int MAX_CACHED_LAGS = 50;
    public AtomicInteger fpsThreshold = new AtomicInteger(40);
    public long lastFrameNanos = 0;
    public long windowStartMs = 0;
    public long lastFrameMs = 0;
    public int droppedFrames = 0;
    public ArrayList<String> ignoredPrefixes = new ArrayList<>(
            Arrays.asList("android.app.Activity", "android.support.v", "android.view."));

    public LagMonitor(AgentCore agent) {
        super(agent);
        this.agent = agent;
        cache = new LagCache();
        lagResults = Collections.synchronizedList(new ArrayList<LagResultBean>());
    }

    @Override
    public void onFrame(long timestampNs) {
        if (lastFrameNanos == 0) {
            lastFrameNanos = timestampNs;
            windowStartMs = System.currentTimeMillis();
            return;
        }

        lastFrameMs = System.currentTimeMillis();
        long elapsedMs = TimeUnit.MILLISECONDS.convert(
                timestampNs - lastFrameNanos, TimeUnit.NANOSECONDS);
        // Once the window has run past SAMPLE_WINDOW_MS, the part of this gap beyond the window
        // belongs to the next window. Example: window start 0, now 1030, gap 50 gives exceptMs 30,
        // so only 20 ms count here.
        if (lastFrameMs - windowStartMs >= SAMPLE_WINDOW_MS) {
            // 已经采集满SAMPLE_WINDOW_MS以上，只计入窗口内的部分
            long exceptMs = lastFrameMs - windowStartMs - SAMPLE_WINDOW_MS;
            if (elapsedMs - exceptMs > LagMonitor.FRAME_BUDGET_MS) {
                // A long divided by a float gives a float, and the compound assignment truncates
                // it back to int. Example: 50 ms / 16.6 ≈ 3.01, so 3 frames are added.
                droppedFrames += (elapsedMs - exceptMs) / LagMonitor.FRAME_BUDGET_MS;
            }

            // 设置新的起始Window.
            windowStartMs = lastFrameMs - exceptMs;
            // Moves the baseline back by exceptMs (ms to ns) so the excess is counted as dropped
            // time in the next window.
            lastFrameNanos = (long) (timestampNs - exceptMs * Math.pow(10, 6));

            // early out
            if (droppedFrames < MAX_FPS - fpsThreshold.get()) {
                droppedFrames = 0;
                return;
            }

            // Clamping to MAX_FPS makes fps 0, which the next check drops. A fully stalled window
            // is therefore never collected, and a threshold of 0 never reports anything.
            if (droppedFrames >= MAX_FPS) {
                droppedFrames = MAX_FPS;
            }
            int fps = MAX_FPS - droppedFrames;
            if (fps <= 0) {
                droppedFrames = 0;
                return;
            }

            collectLag(fps);
            droppedFrames = 0;
        } else {
            // 仍在当前窗口内
            if (elapsedMs > LagMonitor.FRAME_BUDGET_MS) {
                // Same truncating float division as in the window-overflow branch. Gaps within the
                // 16.6 ms budget add nothing.
                droppedFrames += elapsedMs / LagMonitor.FRAME_BUDGET_MS;
            }
            lastFrameNanos = timestampNs;
        }
    }

    private void flushPendingLag() {
        saveLagResult(0);
    }

    @Override
    public final void onActivityEvent(ActivityLifecycle event) {
        if (event == null) {
            return;
        }

        // A pending lag is flushed on the worker when the page pauses, and only for phase 1 of
        // that event.
        if (hasPendingLag && ActivityLifecycle.ON_PAUSE
                .equals(event.getEventType()) && event.getPhase() == 1) {
            LagWorker.InstanceHolder.getInstance().sendFlushMessage();
        }
    }

    private void collectLag(int fps) {
        if (cache == null) {
            return;
        }

        // Skip 掉fps大于 cache 中的fps的lag.
        if (cache.getFps() != 0 && fps > cache.getFps()) {
            log.debug("lags cache fps is %d, current fps is %d ", cache.getFps(), fps);
            return;
        }

        String stack = StackDumper.dumpMainThreadStack();
        // 过滤系统或SDK自身引起的卡顿.
        String causedBy = StackDumper.readFirstLine(stack);
        // The stack is checked before any cache field is written, so an ignored lag leaves the
        // previous pending one intact.
        if (shouldIgnoreLag(causedBy, stack)) {
            return;
        }

        hasPendingLag = true;

        cache.setFps(fps);
        // Converts milliseconds to microseconds.
        cache.mStartTimeUs = lastFrameMs * 1000;
        cache.mErrorDump = stack;
        cache.mCausedBy = causedBy;
        cache.mDeviceStateInfo = DeviceInfoProvider.getInstance().getDeviceStateInfo();
        // Add NetworkStandard 添加网络类型
        cache.mNetworkStandard = DeviceInfoProvider.getInstance().getNetworkStandard();
        cache.mActivityResult = ViewCacheManager.getCurrentActivityResult();
        log.debug("collect lags occur fps is %d activity is %s!", fps,
                InteractService.getActivityName());
    }

    public static void triggerSample() {
        FpsEngine.getInstance().startFrameListening(0L);
    }

    private int getFpsThreshold() {
        return fpsThreshold.get();
    }

    public static void resetSampling() {
        FpsEngine.getInstance().stopFrameListening();
    }

    private void clearLagResults() {
        synchronized (lagResults) {
            if (lagResults != null && lagResults.size() > 0) {
                lagResults.clear();
            }
        }
    }

    private void resetCache() {
        cache.reset();
        hasPendingLag = false;
    }

    @Override
    public synchronized boolean startMonitor() {
        logStatus("Lag", Status.STARTING);
        if (!started) {
            started = true;
            LagWorker.InstanceHolder.getInstance().startWorker();

            FpsEngine.getInstance().registerService(this);
            MethodCallTracker.getInstance().addListener(this);
            ActivityEventDispatcher.getInstance().register(this);
            logStatus("Lag", Status.STARTED);
            return true;
        }

        logStatus("Lag", Status.ALREADY_RUNNING);
        return false;
    }

    @Override
    public synchronized boolean stopMonitor() {
        logStatus("Lag", Status.STOPPING);
        started = false;

        LagWorker.InstanceHolder.getInstance().stopWorker();

        FpsEngine.getInstance().unRegisterService(this);
        MethodCallTracker.getInstance().removeListener(this);
        ActivityEventDispatcher.getInstance().unregister(this);

        clearLagResults();
        logStatus("Lag", Status.STOPPED);
        return true;
    }

    @Override
    public final void pauseSampling() {
        FpsEngine.getInstance().stopFrameListening();
    }

    @Override
    public final void resumeSampling() {
        FpsEngine.getInstance().startFrameListening(0L);
        LagWorker.InstanceHolder.getInstance().sendReportMessage();
    }

    private boolean shouldIgnoreLag(String causedBy, String stack) {
        // Indexes 0 to 2 are read directly, so ignoredPrefixes must keep at least three entries.
        if (CommonUtils.isEmpty((CharSequence) causedBy) || CommonUtils.isEmpty((CharSequence) stack) || causedBy
                .contains(ignoredPrefixes.get(0)) || causedBy.contains(ignoredPrefixes.get(1))
                || causedBy.contains(ignoredPrefixes.get(2))) {
            return true;
        }

        // A lag whose stack contains this SDK's own package is dropped, whether it is the top
        // frame or deeper.
        if (causedBy.contains("com.welvilio.") || stack.contains("com.welvilio.")) {
            if (ConfigManager.getInstance().isDebugEnabled()) {
                log.debug("welvilio.lags dump %s ", stack);
            }
            return true;
        }
        return false;
    }

    public final List<LagResultBean> takeLagResults() {
        saveLagResult(0);
        return drainLagResults();
    }

    @Override
    public final void onIdle() {
        // NOOP
    }

    public final void saveLagResult(long extra) {
        // The ignore rules are checked again here, because the cache may have been filled under
        // different prefixes.
        if (!hasPendingLag || cache == null || shouldIgnoreLag(cache.mCausedBy,
                cache.mErrorDump)) {
            return;
        }

        synchronized (lagResults) {
            LagResultBean lagResultBean = new LagResultBean();
            // Falls back to the current time when the cache has no start time.
            lagResultBean.mStartTimeUs = (cache.mStartTimeUs > 0) ? cache.mStartTimeUs : System
                    .currentTimeMillis() * 1000;
            lagResultBean.mCrashGuid = UUID.randomUUID().toString();
            lagResultBean.mErrorDump = "Caused by: " + cache.mErrorDump;
            lagResultBean.mCausedBy = cache.mCausedBy;
            lagResultBean.mDeviceStateInfo = cache.mDeviceStateInfo;
            // Add NetworkStandard 添加网络类型
            lagResultBean.mNetworkStandard = cache.mNetworkStandard;
            lagResultBean.mActivityResult = cache.mActivityResult;
            ActivityResultBean activityResult = lagResultBean.mActivityResult;
            lagResultBean.mUserTrack = UserTrackService.getUserTrackBeans();
            // Keeps at most MAX_CACHED_LAGS results by evicting the oldest first.
            if (lagResults.size() >= MAX_CACHED_LAGS) {
                lagResults.remove(0);
            }
            lagResults.add(lagResultBean);
            // The cache is cleared inside the lock, so a saved lag cannot be saved twice.
            resetCache();
        }
    }

    public final List<LagResultBean> drainLagResults() {
        synchronized (lagResults) {
            // The copy is taken and the list cleared under one lock, so no result added in between
            // is lost. clearLagResults takes the same monitor again, which is allowed because Java
            // locks are reentrant.
            List<LagResultBean> resultBeans = new ArrayList<>(lagResults);
            clearLagResults();
            return resultBeans;
        }
    }

    public final void markLastActivityQuit() {
        if (lagResults != null && lagResults.size() > 0) {
            synchronized (lagResults) {
                // The size is checked again under the lock, because the first check ran without
                // it.
                if (lagResults.size() > 0) {
                    LagResultBean result = lagResults.get(lagResults.size() - 1);
                    if (result != null && result.mActivityResult != null) {
                        // Only the newest result is marked, and only when its activity is the
                        // current one or "Launcher".
                        if (result.mActivityResult.mActivityName
                                .equals(InteractService.getActivityName())
                                || "Launcher"
                                .equals(result.mActivityResult.mActivityName)) {
                            result.mActivityResult.mIsQuit = true;
                        }
                    }
                }
            }
        }
    }

    public static final class LagCache extends LagResultBean {
        public int fps;

        private void reset() {
            fps = 0;
            mStartTimeUs = 0;
            mCausedBy = "";
            mCrashGuid = "";
            mErrorDump = "";
            mDeviceStateInfo = null;
            mNetworkStandard = "";
            mUserTrack = null;
            mActivityResult = null;
        }

        private int setFps(int fps) {
            this.fps = fps;
            return fps;
        }

        public int getFps() {
            return fps;
        }
    }

    public final void setFpsThreshold(int fpsThreshold) {
        // Negative values are ignored and the current threshold is kept.
        if (fpsThreshold < 0) {
            return;
        }
        this.fpsThreshold.getAndSet(fpsThreshold);
    }
}
