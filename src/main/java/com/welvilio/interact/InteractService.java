package com.welvilio.interact;

import android.os.SystemClock;

import com.welvilio.agent.android.business.entity.InteractResultBean;
import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;
import com.welvilio.core.AgentCore;
import com.welvilio.memcpu.MemoryCpuListener;
import com.welvilio.memcpu.SessionTracker;
import com.welvilio.methoddata.MethodDataListener;
import com.welvilio.methoddata.RequestRecord;
import com.welvilio.request.RequestRecorder;
import com.welvilio.methodcall.MethodCallListener;
import com.welvilio.methodcall.MethodCallTracker;
import com.welvilio.resource.RecordListener;
import com.welvilio.resource.ResourceRecord;
import com.welvilio.resource.ResourceTracker;
import com.welvilio.page.ActivityEventDispatcher;
import com.welvilio.page.ActivityLifecycle;
import com.welvilio.page.PagePresenter;
import com.welvilio.monitor.MonitorBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InteractService extends MonitorBase implements MemoryCpuListener, MethodDataListener, MethodCallListener, RecordListener,
        PagePresenter {

    public static String activityName = "Launcher";
    // 进入交互状态的时间，用来计算交互时间是否已经结束
    public long lastEventUptime;
    // 采集器是否已启动
    public volatile boolean started;
    public volatile boolean limitReached;
    public String pageName;

    public final List<MemoryCpuInfoBean> memoryCpuSamples;
    public static final int INTERACT_WINDOW_MS = 60000;

    /**
     * 当前交互窗口是否已超时或样本已满，并同步暂停状态.
     */
    private boolean isOverLimit() {
        if (limitReached) {
            return limitReached;
        }
        if (lastEventUptime > 0 && SystemClock.uptimeMillis() - lastEventUptime >= INTERACT_WINDOW_MS - 2000
                || memoryCpuSamples.size() >= 27) {
            limitReached = true;
            InteractMonitor.InstanceHolder.getInstance().setPaused(true);
            return true;
        } else {
            limitReached = false;
            InteractMonitor.InstanceHolder.getInstance().setPaused(false);
            return false;
        }
    }

    public static List<InteractResultBean> getPendingResults() {
        return InteractMonitor.InstanceHolder.getInstance().takeResults();
    }

    public static void startWorkerFlush() {
        InteractMonitor.InstanceHolder.getInstance().saveInteractResult(true);
    }

    public static List<InteractResultBean> getRecentResults() {
        return InteractMonitor.InstanceHolder.getInstance().flushResults();
    }

    private void resetAndFlush() {
        clearSamples();
        InteractMonitor.InstanceHolder.getInstance().sendFlushMessage();
    }

    private void stopAndReset() {
        InteractMonitor.InstanceHolder.getInstance().clearResults();
        clearSamples();
        InteractMonitor.InstanceHolder.getInstance().sendFlushMessage();
    }

    public InteractService(AgentCore agent) {
        super(agent);
        InteractMonitor.initialize(agent);
        memoryCpuSamples = Collections.synchronizedList(new ArrayList<MemoryCpuInfoBean>());
    }

    @Override
    public synchronized boolean startMonitor() {
        logStatus("Interactive", Status.STARTING);

        if (!started) {
            started = true;
            InteractMonitor.InstanceHolder.getInstance().startWorker();

            MethodCallTracker.getInstance().addListener(this);

            ResourceTracker.getInstance().addListener(this);

            RequestRecorder.getInstance().addListener(this);

            SessionTracker.getInstance().addListener(this);
            SessionTracker.getInstance().startSampling();

            ActivityEventDispatcher.getInstance().register(this);
            logStatus("Interactive", Status.STARTED);
            return true;
        }

        logStatus("Interactive", Status.ALREADY_RUNNING);
        return false;
    }

    @Override
    public synchronized boolean stopMonitor() {
        logStatus("Interactive", Status.STOPPING);
        started = false;

        MethodCallTracker.getInstance().removeListener(this);

        ResourceTracker.getInstance().removeListener(this);

        RequestRecorder.getInstance().removeListener(this);

        SessionTracker.getInstance().removeListener(this);
        SessionTracker.getInstance().pauseSampling();

        ActivityEventDispatcher.getInstance().unregister(this);
        InteractMonitor.InstanceHolder.getInstance().stopWorker();
        InteractMonitor.InstanceHolder.getInstance().clearResults();
        resetAndFlush();
        logStatus("Interactive", Status.STOPPED);
        return true;
    }


    public void clearSamples() {
        lastEventUptime = 0;
        limitReached = false;
        synchronized (memoryCpuSamples) {
            memoryCpuSamples.clear();
        }
    }

    @Override
    public void resumeSampling() {
        SessionTracker.getInstance().startSampling();
    }

    @Override
    public void pauseSampling() {
        SessionTracker.getInstance().pauseSampling();
        resetAndFlush();
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onRecord(ResourceRecord record) {
        if (record != null && record.getResourceName() != null && !isOverLimit()) {
            InteractMonitor.InstanceHolder.getInstance().postResourceRecord(record);
        }
    }

    @Override
    public void onMethodData(RequestRecord httpSampleEvent) {
        if (httpSampleEvent == null || isOverLimit()) {
            return;
        }

        if (httpSampleEvent.getPid() == 1) {
            InteractMonitor.InstanceHolder.getInstance().postRequestRecord(httpSampleEvent);
        } else {
            InteractMonitor.InstanceHolder.getInstance().postMethodRecord(httpSampleEvent);
        }
    }

    @Override
    public void onMemoryCpuSampled(MemoryCpuInfoBean sampleEvent) {
        if (sampleEvent == null) {
            return;
        }

        if (isOverLimit()) {
            SessionTracker.getInstance().pauseSampling();
            InteractMonitor.InstanceHolder.getInstance().saveInteractResult(true);
        } else {
            memoryCpuSamples.add(sampleEvent);
        }
    }

    @Override
    public final void onActivityEvent(ActivityLifecycle record) {
        if (record == null || (isOverLimit() && !ActivityLifecycle.ON_PAUSE.equals(record.getEventType()))) {
            return;
        }

        if (record.getPhase() == 0 && (ActivityLifecycle.ON_RESUME.equals(record
                .getEventType()) || (ActivityLifecycle.ON_CREATE.equals(record.getEventType())))) {
            lastEventUptime = record.getTimeMs();
        }
        activityName = record.getActivityName();
        InteractMonitor.markActivityQuitStatic(InteractMonitor.InstanceHolder.getInstance());
    }

    public static String getActivityName() {
        return activityName;
    }

    public static void setWindowSize(int windowSize) {
        InteractMonitor.InstanceHolder.getInstance().setSlowThreshold(windowSize);
    }

    public List<MemoryCpuInfoBean> getSamplesInRange(long alertStartUs, long alertEndUs) {
        List<MemoryCpuInfoBean> samples = new ArrayList<>();
        synchronized (memoryCpuSamples) {
            if (memoryCpuSamples.size() <= 0) {
                return samples;
            }

            int i = 0, j = memoryCpuSamples.size() - 1;
            int startIndex = -1, endIndex = 0;
            for (; i < memoryCpuSamples.size() && j > 0; i++, j--) {
                MemoryCpuInfoBean as = memoryCpuSamples.get(i);
                MemoryCpuInfoBean ae = memoryCpuSamples.get(j);
                if (as == null || ae == null) {
                    continue;
                }

                long startTime = as.mStartTimeUs;
                long endTime = ae.mStartTimeUs;
                if (startTime >= alertStartUs && startIndex == -1) {
                    startIndex = i;
                }

                if (endTime <= alertEndUs && endIndex == 0) {
                    endIndex = j;
                }

                if (startIndex >= 0 && endIndex > 0) {
                    break;
                }
            }
            if (startIndex == -1) {
                startIndex = endIndex;
            }

            if (startIndex <= endIndex && endIndex + 1 <= memoryCpuSamples.size()) {
                MemoryCpuInfoBean startBean = memoryCpuSamples.get(startIndex);
                if (startBean != null) {
                    MemoryCpuInfoBean cpuInfoBean = new MemoryCpuInfoBean();
                    cpuInfoBean.mAppCpu = startBean.mAppCpu;
                    cpuInfoBean.mAppMemory = startBean.mAppMemory;
                    cpuInfoBean.mStartTimeUs = alertStartUs;
                    samples.add(cpuInfoBean);
                }

                for (; startIndex <= endIndex; startIndex++) {
                    samples.add(memoryCpuSamples.get(startIndex));
                }
            }

            if (samples.size() <= 0) {
                return samples;
            }

            // 样本不足时，用最后一个样本补齐缺失的cpu跟内存数据。
            long alertTime = alertEndUs - alertStartUs;
            long expectedCount = alertTime / 100000;
            int autoAppendSum = (int) (expectedCount - samples.size());
            if (autoAppendSum > 0) {
                MemoryCpuInfoBean as = samples.get(samples.size() - 1);
                int curCompleteCount = 0;
                for (; curCompleteCount < autoAppendSum && samples.size() < 600; curCompleteCount++) {
                    samples.add(as);
                }

                MemoryCpuInfoBean ae = samples.get(samples.size() - 1);
                if (ae != null) {
                    MemoryCpuInfoBean cpuInfoBean = new MemoryCpuInfoBean();
                    cpuInfoBean.mAppCpu = ae.mAppCpu;
                    cpuInfoBean.mAppMemory = ae.mAppMemory;
                    cpuInfoBean.mStartTimeUs = alertEndUs;
                    samples.add(cpuInfoBean);
                }
            }

            log.debug("interact time is %d ms, memorycpu size is %d , ar ct is %d , last mi et is %d.",
                    alertTime / 1000, samples.size(),
                    alertStartUs, alertEndUs);
            return samples;
        }
    }
}
