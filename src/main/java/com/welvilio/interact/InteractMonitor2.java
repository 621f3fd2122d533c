package com.welvilio.interact;

import android.os.SystemClock;

import com.welvilio.agent.android.business.entity.InteractResultBean;
import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;
import com.welvilio.core.AgentCore;
import com.welvilio.session.SessionListener;
import com.welvilio.session.SessionTracker;
import com.welvilio.request.RequestListener;
import com.welvilio.request.RequestRecord;
import com.welvilio.request.RequestRecorder;
import com.welvilio.methodcall.MethodCallListener;
import com.welvilio.methodcall.MethodCallRecord;
import com.welvilio.methodcall.MethodCallTracker;
import com.welvilio.resource.ResourceListener;
import com.welvilio.resource.ResourceRecord;
import com.welvilio.resource.ResourceTracker;
import com.welvilio.activity.ActivityListener;
import com.welvilio.activity.ActivityMonitor;
import com.welvilio.monitor.MonitorBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InteractMonitor2 extends MonitorBase implements SessionListener, RequestListener, MethodCallListener, ResourceListener,
        ActivityListener {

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
        InteractMonitor.InstanceHolder.getInstance().cacheData(true);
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

    public InteractMonitor2(AgentCore agent) {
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
            SessionTracker.getInstance().start();

            ActivityMonitor.addListener(this);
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
        SessionTracker.getInstance().stop();

        ActivityMonitor.removeListener(this);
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
    public void pauseSampling() {
        SessionTracker.getInstance().start();
    }

    @Override
    public void resumeSampling() {
        SessionTracker.getInstance().stop();
        InteractMonitor.InstanceHolder.getInstance().flushPending();
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onResourceRecord(ResourceRecord record) {
        if (record != null && record.getResourceName() != null && !isOverLimit()) {
            InteractMonitor.InstanceHolder.getInstance().postResourceRecord(record);
        }
    }

    @Override
    public void onSampleEvent(RequestRecord httpSampleEvent) {
        if (httpSampleEvent == null || isOverLimit()) {
            return;
        }

        InteractMonitor.InstanceHolder.getInstance().postRequestRecord(httpSampleEvent);
    }

    @Override
    public void onMemoryCpuSample(MemoryCpuInfoBean sampleEvent) {
        if (sampleEvent == null) {
            return;
        }

        if (isOverLimit()) {
            SessionTracker.getInstance().stop();
            InteractMonitor.InstanceHolder.getInstance().cacheData(true);
        } else {
            memoryCpuSamples.add(sampleEvent);
        }
    }

    @Override
    public final void onActivityChanged(MethodCallRecord record) {
        if (record == null || (isOverLimit() && !MethodCallRecord.KIND_ACTIVITY_SWITCH.equals(record.getKind()))) {
            return;
        }

        if (record.getPhase() == 0 && (MethodCallRecord.KIND_ACTIVITY_RESUME.equals(record
                .getKind()) || (MethodCallRecord.KIND_ACTIVITY_START.equals(record.getKind())))) {
            lastEventUptime = record.getUptime();
        }
        activityName = record.getActivityName();
        InteractMonitor.InstanceHolder.getInstance().markActivityQuitStatic(record);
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
            int startIndex = 0, endIndex = 0;
            for (; i < memoryCpuSamples.size() && j > 0; i++, j--) {
                MemoryCpuInfoBean as = memoryCpuSamples.get(i);
                MemoryCpuInfoBean ae = memoryCpuSamples.get(j);
                if (as == null || ae == null) {
                    continue;
                }

                long startTime = as.mStartTimeUs;
                long endTime = ae.mStartTimeUs;
                if (startTime >= alertStartUs && startIndex == 0) {
                    startIndex = i;
                }

                if (endTime <= alertEndUs && endIndex == 0) {
                    endIndex = j;
                }

                if (startIndex > 0 && endIndex > 0) {
                    break;
                }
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
