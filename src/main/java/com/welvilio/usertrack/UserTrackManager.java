package com.welvilio.usertrack;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import com.welvilio.usercustom.UserCustomModule;
import com.welvilio.agent.android.business.entity.FunctionBean;
import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.core.AgentCore;
import com.welvilio.core.ConfigManager;
import com.welvilio.dispatch.ComponentInfo;
import com.welvilio.methoddata.RequestRecord;
import com.welvilio.log.LogManager;
import com.welvilio.page.ActivityLifecycle;
import com.welvilio.fragment.FragmentLifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UserTrackManager {

    public String activityName = "Launcher";
    public long launchStartTime;
    public long launchEndTime;
    public volatile String lastActivityEvent = "";
    public volatile String lastMethodEvent = "";
    /**
     * Number of beans at the head of trackList already handed out by takeUnsentBeans. It goes
     * negative when unsent beans are evicted.
     */
    public volatile AtomicInteger sentCount = new AtomicInteger(0);
    /**
     * Caps the result of getTrackBeans. Together with fragmentLimit it also caps the size of
     * trackList.
     */
    public AtomicInteger maxRecordCount = new AtomicInteger(20);
    /**
     * Batch size for takeUnsentBeans; zero returns nothing.
     */
    public AtomicInteger fragmentLimit = new AtomicInteger(0);
    public final List<UserTrackBean> trackList = Collections.synchronizedList(new LinkedList<UserTrackBean>());
    /**
     * Holds beans evicted from trackList before they were taken; takeUnsentBeans drains it first.
     */
    public final List<UserTrackBean> overflowList = Collections.synchronizedList(new LinkedList<UserTrackBean>());
    public HandlerThread workerThread;

    public SparseArray<TrackRecord> fragmentRecords = new SparseArray<TrackRecord>();
    public List<FunctionBean> functionList = new ArrayList<FunctionBean>();
    public Handler handler;

    /**
     * Key of the fragment seen in the last phase-0 event, or 0 when none; getPendingBeans reports
     * that fragment's visit.
     */
    public int currentRecordKey;

    public static final String activityDataKey = "activity_data";
    public static final String fragmentDataKey = "fragment_data";
    public static final String methodDataKey = "method_data";

    public final static byte typeActivity = 1;
    public final static byte typeFragment = 2;
    public final static byte typeMethod = 3;
    public static final int maxFunctionCount = 50;

    private void handleActivityEvent(final ActivityLifecycle record) {
        if (record == null || lastActivityEvent.equals(record.getEventType() + record.getPhase())) {
            return;
        }
        activityName = record.getActivityName();
        switch (record.getPhase()) {
        case 0:
            if (ActivityLifecycle.ON_RESUME.equals(record.getEventType())) {
                launchStartTime = adjustTime(record.getTimeMs());
            }
            if (ActivityLifecycle.ON_RESUME.equals(record.getEventType()) || ActivityLifecycle.ON_CREATE.equals(record.getEventType()) || ActivityLifecycle.ON_START.equals(record.getEventType()) || ActivityLifecycle.ON_PAUSE.equals(record.getEventType())) {
                addFunctionBean(adjustTime(record.getTimeMs()), record.getActivityName(), record.getEventType(), functionList);
            }
            break;
        case 1:
            if (ActivityLifecycle.ON_PAUSE.equals(record.getEventType())) {
                launchEndTime = adjustTime(record.getTimeMs());
                saveRecord(null);
                resetState();

            }
            break;

        default:
            break;
        }

        lastActivityEvent = "";
        lastActivityEvent = record.getEventType() + record.getPhase();
    }

    private TrackRecord getOrCreateRecord(FragmentLifecycle resourceRecord) {
        TrackRecord record = fragmentRecords.get(resourceRecord.getFragmentId());
        if (record == null) {
            record = TrackRecord.create(resourceRecord.getFragmentId(), resourceRecord.getFragmentName(), new ArrayList<FunctionBean>());
            fragmentRecords.put(resourceRecord.getFragmentId(), record);
        }
        record.activityName = resourceRecord.getActivityName();
        return record;
    }

    /**
     * Ends the activity visit. It clears activity-level state and each fragment's times and
     * functions, but keeps the fragment entries with their visibility flags and activity names.
     */
    private void resetState() {
        currentRecordKey = 0;
        activityName = "Launcher";
        launchStartTime = 0;
        launchEndTime = 0;
        functionList.clear();

        for (int i = 0; i < fragmentRecords.size(); i++) {
            TrackRecord trackRecord = fragmentRecords.valueAt(i);
            trackRecord.reset();
        }

    }

    /**
     * A converted time of zero or less is replaced by 10000, so every stored time is positive.
     */
    public static long adjustTime(long time) {
        long config = ConfigManager.convertTime(time);
        return config > 0 ? config : 10000;
    }

    /**
     * Tracking is on while either limit is positive. The event entry points check this before
     * queuing anything.
     */
    private int getMaxCount() {
        return Math.max(maxRecordCount.get(), fragmentLimit.get());
    }

    /**
     * Keeps at most maxFunctionCount entries by dropping the oldest. With a null list the event is
     * dropped.
     */
    public static void addFunctionBean(long time, String name, String method, List<FunctionBean> list) {
        FunctionBean functionBean = new FunctionBean();
        functionBean.mStartTime = time;
        functionBean.mClassName = name;
        functionBean.mEvent = method;
        if (list == null) {
            return;
        }
        if (list.size() >= maxFunctionCount) {
            list.remove(0);
        }
        list.add(functionBean);
    }

    /**
     * Returns the newest maxRecordCount beans, oldest first. Example: 25 stored with a limit of 20
     * gives entries 5 to 24.
     */
    public final UserTrackBean[] getTrackBeans() {
        if (maxRecordCount.get() <= 0) {
            return new UserTrackBean[0];
        }
        synchronized (trackList) {
            int totalCount = trackList.size();
            UserTrackBean[] tmp = null;
            if (totalCount > maxRecordCount.get()) {
                int offset = totalCount - maxRecordCount.get();
                tmp = new UserTrackBean[maxRecordCount.get()];
                for (int i = offset; i < totalCount; i++) {
                    tmp[i - offset] = trackList.get(i);
                }
            } else {
                tmp = new UserTrackBean[totalCount];
                trackList.toArray(tmp);
            }
            return tmp;
        }
    }

    /**
     * Works like getTrackBeans but appends a snapshot of the visit still in progress. When the
     * array is already at the limit, the oldest bean is dropped to make room. Taking the snapshot
     * stamps an end time on the current record, or on launchEndTime, if none was set.
     */
    public final UserTrackBean[] getPendingBeans() {
        UserTrackBean[] userTrackBeans = new UserTrackBean[0];
        if (maxRecordCount.get() <= 0) {
            return userTrackBeans;
        }
        // Any failure returns whatever array had been built up to that point.
        try {
            userTrackBeans = getTrackBeans();
            UserTrackBean userTrackBean = new UserTrackBean();
            TrackRecord record = fragmentRecords.get(currentRecordKey);
            if (record != null) {
                if (record.activityName == null) {
                    userTrackBean.mActivityName = "Launcher";
                } else {
                    userTrackBean.mActivityName = record.activityName;
                }
                userTrackBean.mStartTime = record.getStartTime();
                userTrackBean.mFragmentName = record.getFragmentName();
                if (record.getEndTime() <= 0) {
                    record.setEndTime(adjustTime(SystemClock.uptimeMillis()));
                }
                if (record.getEndTime() - record.getStartTime() > 0) {
                    userTrackBean.mStayingTime = record.getEndTime() - record.getStartTime();
                }

                userTrackBean.mFunctions = new ArrayList<FunctionBean>();
                if (record.getFunctions() != null && record.getFunctions().size() > 0) {
                    userTrackBean.mFunctions.addAll(record.getFunctions());
                }
            } else {
                if (activityName == null) {
                    userTrackBean.mActivityName = "Launcher";
                } else {
                    userTrackBean.mActivityName = activityName;
                }
                userTrackBean.mFragmentName = "";
                userTrackBean.mStartTime = launchStartTime;

                if (launchEndTime <= 0) {
                    launchEndTime = adjustTime(SystemClock.uptimeMillis());
                }
                if (launchEndTime - launchStartTime > 0) {
                    userTrackBean.mStayingTime = launchEndTime - launchStartTime;
                }

                userTrackBean.mFunctions = new ArrayList<FunctionBean>();
                if (functionList != null && functionList.size() > 0) {
                    userTrackBean.mFunctions.addAll(functionList);
                }
            }
            AgentCore.getInstance();
            userTrackBean.mMemberId = UserCustomModule.getUniqueFlag();
            // A visit with no functions is not appended.
            if (userTrackBean.mFunctions == null || userTrackBean.mFunctions.size() <= 0) {
                return userTrackBeans;
            }
            // Example: with limit 20 and 20 beans, everything shifts left by one, so bean 0 is
            // dropped and the snapshot takes slot 19.
            if (userTrackBeans.length >= maxRecordCount.get()) {
                System.arraycopy(userTrackBeans, 1, userTrackBeans, 0, userTrackBeans.length - 1);
            } else {
                UserTrackBean[] temp = userTrackBeans;
                userTrackBeans = new UserTrackBean[temp.length + 1];
                System.arraycopy(temp, 0, userTrackBeans, 0, temp.length);
            }
            userTrackBeans[userTrackBeans.length - 1] = userTrackBean;
        } catch (Throwable e) {
        }
        return userTrackBeans;
    }

    /**
     * Builds the same in-progress snapshot as getPendingBeans, including stamping an end time when
     * none is set, without reading trackList.
     */
    private UserTrackBean buildCurrentBean() {
        UserTrackBean userTrackBean = new UserTrackBean();
        TrackRecord record = fragmentRecords.get(currentRecordKey);
        if (record != null) {
            if (record.activityName == null) {
                userTrackBean.mActivityName = "Launcher";
            } else {
                userTrackBean.mActivityName = record.activityName;
            }
            userTrackBean.mStartTime = record.getStartTime();
            userTrackBean.mFragmentName = record.getFragmentName();
            if (record.getEndTime() <= 0) {
                record.setEndTime(adjustTime(SystemClock.uptimeMillis()));
            }
            if (record.getEndTime() - record.getStartTime() > 0) {
                userTrackBean.mStayingTime = record.getEndTime() - record.getStartTime();
            }

            userTrackBean.mFunctions = new ArrayList<FunctionBean>();
            if (record.getFunctions() != null && record.getFunctions().size() > 0) {
                userTrackBean.mFunctions.addAll(record.getFunctions());
            }
        } else {
            if (activityName == null) {
                userTrackBean.mActivityName = "Launcher";
            } else {
                userTrackBean.mActivityName = activityName;
            }
            userTrackBean.mFragmentName = "";
            userTrackBean.mStartTime = launchStartTime;

            if (launchEndTime <= 0) {
                launchEndTime = adjustTime(SystemClock.uptimeMillis());
            }
            if (launchEndTime - launchStartTime > 0) {
                userTrackBean.mStayingTime = launchEndTime - launchStartTime;
            }

            userTrackBean.mFunctions = new ArrayList<FunctionBean>();
            if (functionList != null && functionList.size() > 0) {
                userTrackBean.mFunctions.addAll(functionList);
            }
        }
        AgentCore.getInstance();
        userTrackBean.mMemberId = UserCustomModule.getUniqueFlag();
        return userTrackBean;
    }

    /**
     * Closes one visit into a UserTrackBean and appends it to trackList. A null record means the
     * activity-level visit, built from the launch times and functionList. A fragment record
     * without an activity name is skipped.
     */
    private void saveRecord(TrackRecord record) {
        synchronized (trackList) {
            UserTrackBean userTrackBean = null;
            if (record != null) {
                if (record.activityName == null) {
                    return;
                }
                userTrackBean = new UserTrackBean();
                // Staying time is only reported when both timestamps are set and the end follows
                // the start; otherwise both start and staying time are zero.
                if (record.getStartTime() > 0 && record.getEndTime() > 0 && record.getEndTime() - record.getStartTime() > 0 && record.getEndTime() - record.getStartTime() > 0) {
                    userTrackBean.mStartTime = record.getStartTime();
                    userTrackBean.mStayingTime = record.getEndTime() - record.getStartTime();
                } else {
                    userTrackBean.mStartTime = 0;
                    userTrackBean.mStayingTime = 0;
                }

                userTrackBean.mActivityName = record.activityName;
                userTrackBean.mFragmentName = record.getFragmentName();

                // Fragment functions are copied and then cleared, so the next visit of the same
                // fragment starts empty. The activity-level list is not cleared here; resetState
                // clears it afterwards.
                userTrackBean.mFunctions = new ArrayList<FunctionBean>();
                if (record.getFunctions() != null && record.getFunctions().size() > 0) {
                    userTrackBean.mFunctions.addAll(record.getFunctions());
                    record.getFunctions().clear();
                }
            } else {
                userTrackBean = new UserTrackBean();
                if (launchStartTime > 0 && launchEndTime > 0 && launchEndTime - launchStartTime > 0 && launchEndTime - launchStartTime > 0) {
                    userTrackBean.mStartTime = launchStartTime;
                    userTrackBean.mStayingTime = launchEndTime - launchStartTime;
                } else {
                    userTrackBean.mStartTime = 0;
                    userTrackBean.mStayingTime = 0;
                }

                userTrackBean.mActivityName = activityName;
                userTrackBean.mFragmentName = "";

                userTrackBean.mFunctions = new ArrayList<FunctionBean>();
                if (functionList != null && functionList.size() > 0) {
                    userTrackBean.mFunctions.addAll(functionList);
                }
            }
            AgentCore.getInstance();
            userTrackBean.mMemberId = UserCustomModule.getUniqueFlag();
            // When the buffer is full, the oldest bean is evicted. sentCount counts beans at the
            // head that takeUnsentBeans already handed out, so it drops by one with the eviction.
            // If it goes below zero, the evicted bean was never taken, so it is parked in
            // overflowList. Example: with 20 beans and sentCount 5, sentCount becomes 4 and the
            // head is just dropped; with sentCount 0 it becomes -1 and the head moves to
            // overflowList.
            if (trackList.size() >= getMaxCount() && trackList.size() > 0) {
                sentCount.getAndDecrement();
                if (sentCount.get() < 0) {
                    overflowList.add(trackList.get(0));
                }
                trackList.remove(0);
                trackList.add(userTrackBean);
            } else {
                trackList.add(userTrackBean);
            }
        }
    }

    private boolean isWorkerAlive() {
        return workerThread != null && handler != null && workerThread.isAlive() && handler.getLooper() != null && workerThread.getLooper() != null;
    }

    /**
     * Events are posted to the worker thread as a Parcelable under a per-type key, which
     * TrackHandler reads back.
     */
    private void sendMessage(byte type, String key, ComponentInfo info) {
        if (!isWorkerAlive()) {
            return;
        }
        Message message = handler.obtainMessage(type);
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(key, info);
        message.setData(bundle);
        // Checked again right before sending, since stopWorker on another thread may have cleared
        // handler after the first check.
        if (isWorkerAlive()) {
            handler.sendMessage(message);
        }
    }

    /**
     * getLooper blocks until the new thread has its looper. If it returns null, handler stays null
     * and sendMessage drops every event.
     */
    public final void startWorker() {
        try {
            workerThread = new HandlerThread("BR-UserTrack-HandlerThread");
            workerThread.start();
            if (workerThread.getLooper() != null) {
                handler = new TrackHandler(workerThread.getLooper());
            }
        } catch (Exception e) {
            LogManager.getLogger().error("ut-handler startWorker error ", e);
        }
    }

    /**
     * Pending messages are removed and both fields are nulled even if quitting throws, so
     * isWorkerAlive turns false and later events are dropped.
     */
    public final void stopWorker() {
        try {
            if (workerThread != null) {
                workerThread.quit();

            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e2) {
            LogManager.getLogger().error("ut-handler stopWorker error ", e2);
        } finally {
            workerThread = null;
            handler = null;
        }
    }

    /**
     * Each list is cleared under its own lock. sentCount is reset together with trackList because
     * it indexes into it.
     */
    public final void clearAll() {
        synchronized (trackList) {
            trackList.clear();
            sentCount.set(0);
        }
        synchronized (overflowList) {
            overflowList.clear();
        }
        fragmentRecords.clear();
        functionList.clear();
        currentRecordKey = 0;
    }

    public UserTrackManager() {

    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance.
     */
    public final static class InstanceHolder {
        public final static UserTrackManager INSTANCE = new UserTrackManager();

        public static UserTrackManager getInstance() {
            return INSTANCE;
        }
    }

    public static UserTrackManager getInstance() {

        return InstanceHolder.getInstance();
    }

    public final void onActivityEvent(ActivityLifecycle record) {

        if (getMaxCount() > 0) {
            sendMessage(typeActivity, activityDataKey, record);
        }
    }

    public final void onFragmentEvent(FragmentLifecycle record) {
        if (getMaxCount() > 0) {
            sendMessage(typeFragment, fragmentDataKey, record);
        }
    }

    public final void onMethodEvent(RequestRecord record) {
        if (getMaxCount() > 0) {
            sendMessage(typeMethod, methodDataKey, record);
        }
    }

    /**
     * Disabling is reported only when both limits are zero.
     */
    private void tryFlush() {
        if (maxRecordCount.get() == 0 && fragmentLimit.get() == 0) {
            AgentCore.getInstance().getEngine().onUserTrackDisabled();
        }

    }

    /**
     * A negative limit is ignored, but the disable check still runs.
     */
    public final void setFragmentLimit(int limit) {
        if (limit >= 0) {
            fragmentLimit.getAndSet(limit);
        }
        tryFlush();
    }

    private int getFragmentLimit() {
        return fragmentLimit.get();
    }

    private int getUploadLimit() {
        return maxRecordCount.get();
    }

    /**
     * A negative count is ignored.
     */
    public final void setMaxRecordCount(int count) {
        if (count >= 0) {
            maxRecordCount.getAndSet(count);
        }
    }

    /**
     * Returns at most fragmentLimit beans not yet handed out and moves sentCount past them. A
     * limit of zero or less returns an empty list. It holds the trackList lock so saveRecord
     * cannot shift indices while beans are copied.
     */
    public final List<UserTrackBean> takeUnsentBeans() {
        int max = fragmentLimit.get();
        List<UserTrackBean> userTrackBeans = new ArrayList<UserTrackBean>();
        if (max <= 0) {
            return userTrackBeans;
        }
        synchronized (trackList) {
            // Overflowed beans are older than anything still in trackList, so they go first and
            // the remaining quota is filled from the head of trackList. Example: with limit 10, 3
            // overflowed beans and 20 in trackList, it returns the 3 plus trackList entries 0 to 6
            // and sets sentCount to 7.
            if (overflowList.size() > 0) {
                if (overflowList.size() > max) {
                    for (int i = 0; i < max; i++) {
                        userTrackBeans.add(overflowList.get(i));
                    }
                    sentCount.getAndSet(0);
                } else {
                    userTrackBeans.addAll(overflowList);
                    max = max - overflowList.size();
                    if (max > trackList.size()) {
                        userTrackBeans.addAll(trackList);
                        sentCount.getAndSet(trackList.size());
                    } else {
                        for (int i = 0; i < max; i++) {
                            userTrackBeans.add(trackList.get(i));
                        }
                        sentCount.getAndSet(max);
                    }
                }
                overflowList.clear();
            } else if (sentCount.get() < 0) {
                return userTrackBeans;
            } else {
                // Resumes at the first unsent index. Example: with 20 in trackList, sentCount 5
                // and limit 10, it returns entries 5 to 14 and sets sentCount to 15.
                if (trackList.size() - sentCount.get() > max) {
                    int start = sentCount.get();
                    for (int i = start; i < start + max; i++) {
                        userTrackBeans.add(trackList.get(i));
                    }
                    sentCount.getAndSet(start + max);
                } else {
                    for (int i = sentCount.get(); i < trackList.size(); i++) {
                        userTrackBeans.add(trackList.get(i));
                    }
                    sentCount.getAndSet(trackList.size());
                }
            }
            return userTrackBeans;
        }
    }

    /**
     * Appends to the given builder and returns its whole content. For type 5 with view text "OK",
     * class "Button" and id "b1", the suffix is "(OK,Button#b1)". Without view text no parentheses
     * are added, giving "Button#b1".
     */
    public static String buildMethodName(RequestRecord requestRecord, StringBuilder method) {
        method.append(requestRecord.getMethodName());
        if (requestRecord.getType() == 5) {
            boolean flag = false;
            if (requestRecord.getViewText() != null) {
                flag = true;
                method.append("(");
                method.append(requestRecord.getViewText());
                method.append(",");
            }
            if (requestRecord.getViewClass() != null) {
                method.append(requestRecord.getViewClass());
            }
            if (requestRecord.getViewId() != null) {
                method.append("#");
                method.append(requestRecord.getViewId());
            }
            if (flag) {
                method.append(")");
            }
        }
        return method.toString();
    }

    private void handleFragmentEvent(FragmentLifecycle resourceRecord) {
        if (resourceRecord == null) {
            return;
        }
        if (resourceRecord.getPhase() == 0) {
            currentRecordKey = resourceRecord.getFragmentId();
            TrackRecord record = fragmentRecords.get(resourceRecord.getFragmentId());
            if (record == null) {
                record = TrackRecord.create(resourceRecord.getFragmentId(), resourceRecord.getFragmentName(), new ArrayList<FunctionBean>());
                fragmentRecords.put(resourceRecord.getFragmentId(), record);
            }
            record.activityName = resourceRecord.getActivityName();
            if (FragmentLifecycle.ON_CREATE.equals(resourceRecord.getEventType()) || FragmentLifecycle.ON_RESUME.equals(resourceRecord.getEventType())) {
                addFunctionBean(adjustTime(resourceRecord.getTimeMs()), resourceRecord.getFragmentName(), resourceRecord.getEventType(), record.getFunctions());
            }
            if (FragmentLifecycle.ON_RESUME.equals(resourceRecord.getEventType())) {
                record.setStartTime(adjustTime(resourceRecord.getTimeMs()));
                if (!record.hasUserVisibleHint()) {
                    record.setVisible(true);
                }
            } else if (FragmentLifecycle.ON_HIDDEN_CHANGED.equals(resourceRecord.getEventType())) {
                if (!resourceRecord.isHidden()) {
                    record.setStartTime(adjustTime(resourceRecord.getTimeMs()));
                    record.setVisible(true);
                    addFunctionBean(adjustTime(resourceRecord.getTimeMs()), resourceRecord.getFragmentName(), resourceRecord.getEventType() + "/" + resourceRecord.isHidden(), record.getFunctions());
                } else {
                    record.setEndTime(adjustTime(resourceRecord.getTimeMs()));
                    record.setVisible(false);
                    saveRecord(record);
                }
            } else if (FragmentLifecycle.ON_USER_VISIBLE_HINT.equals(resourceRecord.getEventType())) {
                record.setUserVisibleHint(true);
                if (resourceRecord.isVisibleToUser()) {
                    //show
                    record.setStartTime(adjustTime(resourceRecord.getTimeMs()));
                    record.setVisible(true);
                    addFunctionBean(adjustTime(resourceRecord.getTimeMs()), resourceRecord.getFragmentName(), resourceRecord.getEventType() + "/" + resourceRecord.isVisibleToUser(), record.getFunctions());
                } else {
                    //hide
                    if (!resourceRecord.isVisibleToUser()) {
                        record.setEndTime(adjustTime(resourceRecord.getTimeMs()));
                        record.setVisible(false);
                        saveRecord(record);
                    }
                }
            } else if (FragmentLifecycle.ON_PAUSE.equals(resourceRecord.getEventType())) {
                if (record != null) {
                    if (record.isVisible()) {
                        record.setEndTime(adjustTime(resourceRecord.getTimeMs()));
                        addFunctionBean(adjustTime(resourceRecord.getTimeMs()), resourceRecord.getFragmentName(), resourceRecord.getEventType(), record.getFunctions());
                        saveRecord(record);
                    }
                }
            }
        }
    }

    private void handleMethodEvent(RequestRecord requestRecord) {
        if (requestRecord == null) {
            return;
        }
        if (requestRecord.getType() == 5 && requestRecord.getPhase() == 0 && !lastMethodEvent.equals(requestRecord.getMethodName() + requestRecord.getPhase())) {
            StringBuilder methodName = new StringBuilder();
            String className = requestRecord.getPackageName();
            TrackRecord ins = null;
            int count = 0;
            for (int i = 0; i < fragmentRecords.size(); i++) {
                TrackRecord temp = fragmentRecords.valueAt(i);
                if (temp != null) {
                    String tempName = temp.getFragmentName();
                    if (tempName != null && tempName.contains(className)) {
                        count++;
                        ins = temp;
                    }
                }
            }
            if (count > 0) {
                TrackRecord record = fragmentRecords.get(ins.getHashCode());
                if (record != null) {
                    addFunctionBean(adjustTime(requestRecord.getTime()), requestRecord.getPackageName(), buildMethodName(requestRecord, methodName), record.getFunctions());
                }
            } else {
                addFunctionBean(adjustTime(requestRecord.getTime()), requestRecord.getPackageName(), buildMethodName(requestRecord, methodName), functionList);
            }
        }
        lastMethodEvent = "";
        lastMethodEvent = requestRecord.getMethodName() + requestRecord.getPhase();
    }

    /**
     * Processes queued events one at a time on the worker thread, so the dispatch methods never
     * run concurrently with each other.
     */
    public final class TrackHandler extends Handler {
        public UserTrackManager manager;

        public TrackHandler(Looper looper) {
            super(looper);
            this.manager = UserTrackManager.this;
        }

        @Override
        public final void handleMessage(Message message) {
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            // Unknown message types are ignored.
            switch (message.what) {
            case typeActivity:
                ActivityLifecycle methodCallRecord = (ActivityLifecycle) data.getParcelable(activityDataKey);
                dispatchActivityEvent(manager, methodCallRecord);
                break;
            case typeFragment:
                FragmentLifecycle resourceRecord = (FragmentLifecycle) data.getParcelable(fragmentDataKey);
                dispatchFragmentEvent(manager, resourceRecord);
                break;
            case typeMethod:
                RequestRecord requestRecord = (RequestRecord) data.getParcelable(methodDataKey);
                dispatchMethodEvent(manager, requestRecord);
                break;
            }
        }
    }



    public static void dispatchActivityEvent(UserTrackManager manager, ActivityLifecycle record) {
        // A record repeating the previous event type and phase is dropped. The key is their
        // concatenation, so type "T" with phase 1 gives "T1".
        if (record == null || manager.lastActivityEvent.equals(record.getEventType() + record.getPhase())) {
            return;
        }
        // The activity name is taken from every record that is not a repeat, even phases that are
        // otherwise ignored.
        manager.activityName = record.getActivityName();
        switch (record.getPhase()) {
        case 0:
            if (ActivityLifecycle.ON_RESUME.equals(record.getEventType())) {
                manager.launchStartTime = adjustTime(record.getTimeMs());
            }
            if (ActivityLifecycle.ON_RESUME.equals(record.getEventType()) || ActivityLifecycle.ON_CREATE.equals(record.getEventType()) || ActivityLifecycle.ON_START.equals(record.getEventType()) || ActivityLifecycle.ON_PAUSE.equals(record.getEventType())) {
                addFunctionBean(adjustTime(record.getTimeMs()), record.getActivityName(), record.getEventType(), manager.functionList);
            }
            break;
        case 1:
            // On the closing ON_PAUSE, the activity visit must be saved before resetState, because
            // resetState zeroes the launch times and clears the functionList that saveRecord
            // reads.
            if (ActivityLifecycle.ON_PAUSE.equals(record.getEventType())) {
                manager.launchEndTime = adjustTime(record.getTimeMs());
                manager.saveRecord(null);
                manager.resetState();
            }
            break;

        default:
            break;
        }
        manager.lastActivityEvent = "";
        manager.lastActivityEvent = record.getEventType() + record.getPhase();
    }

    public static void dispatchFragmentEvent(UserTrackManager manager, FragmentLifecycle resourceRecord) {
        if (resourceRecord == null) {
            return;
        }
        // Only phase 0 records are handled; other phases are ignored.
        if (resourceRecord.getPhase() == 0) {
            // Every phase-0 fragment event makes this fragment current, and getPendingBeans
            // reports the current fragment's visit as in progress.
            manager.currentRecordKey = resourceRecord.getFragmentId();
            TrackRecord record = manager.fragmentRecords.get(resourceRecord.getFragmentId());
            if (record == null) {
                record = TrackRecord.create(resourceRecord.getFragmentId(), resourceRecord.getFragmentName(), new ArrayList<FunctionBean>());
                manager.fragmentRecords.put(resourceRecord.getFragmentId(), record);
            }
            record.activityName = resourceRecord.getActivityName();
            if (FragmentLifecycle.ON_RESUME.equals(resourceRecord.getEventType()) || FragmentLifecycle.ON_CREATE.equals(resourceRecord.getEventType())) {
                addFunctionBean(adjustTime(resourceRecord.getTimeMs()), resourceRecord.getFragmentName(), resourceRecord.getEventType(), record.getFunctions());
            }
            // Once a fragment has had a user-visible-hint callback, visibility comes from that
            // callback, so ON_RESUME only restarts its timer.
            if (FragmentLifecycle.ON_RESUME.equals(resourceRecord.getEventType())) {
                record.setStartTime(adjustTime(resourceRecord.getTimeMs()));
                if (!record.hasUserVisibleHint()) {
                    record.setVisible(true);
                }
            } else if (FragmentLifecycle.ON_HIDDEN_CHANGED.equals(resourceRecord.getEventType())) {
                if (!resourceRecord.isHidden()) {
                    record.setStartTime(adjustTime(resourceRecord.getTimeMs()));
                    record.setVisible(true);
                    addFunctionBean(adjustTime(resourceRecord.getTimeMs()), resourceRecord.getFragmentName(), resourceRecord.getEventType() + "/" + resourceRecord.isHidden(), record.getFunctions());
                } else {
                    record.setEndTime(adjustTime(resourceRecord.getTimeMs()));
                    record.setVisible(false);
                    manager.saveRecord(record);
                }
            } else if (FragmentLifecycle.ON_USER_VISIBLE_HINT.equals(resourceRecord.getEventType())) {
                record.setUserVisibleHint(true);
                if (resourceRecord.isVisibleToUser()) {
                    //show
                    record.setStartTime(adjustTime(resourceRecord.getTimeMs()));
                    record.setVisible(true);
                    addFunctionBean(adjustTime(resourceRecord.getTimeMs()), resourceRecord.getFragmentName(), resourceRecord.getEventType() + "/" + resourceRecord.isVisibleToUser(), record.getFunctions());
                } else {
                    //hide
                    if (!resourceRecord.isVisibleToUser()) {
                        record.setEndTime(adjustTime(resourceRecord.getTimeMs()));
                        record.setVisible(false);
                        manager.saveRecord(record);
                    }
                }
            } else if (FragmentLifecycle.ON_PAUSE.equals(resourceRecord.getEventType())) {
                if (record != null) {
                    if (record.isVisible()) {
                        record.setEndTime(adjustTime(resourceRecord.getTimeMs()));
                        addFunctionBean(adjustTime(resourceRecord.getTimeMs()), resourceRecord.getFragmentName(), resourceRecord.getEventType(), record.getFunctions());
                        manager.saveRecord(record);
                    }
                }
            }
        }
    }

    public static void dispatchMethodEvent(UserTrackManager manager, RequestRecord requestRecord) {
        if (requestRecord == null) {
            return;
        }
        // Only type 5 records at phase 0 are recorded, and the same method name and phase twice in
        // a row is skipped.
        if (requestRecord.getType() == 5 && requestRecord.getPhase() == 0 && !manager.lastMethodEvent.equals(requestRecord.getMethodName() + requestRecord.getPhase())) {
            StringBuilder methodName = new StringBuilder();
            boolean isInFragment = false;
            int count = 0;
            String activityNames = requestRecord.getPackageName();
            TrackRecord ins = null;
            // The event goes to a fragment whose name contains the record's package name; if
            // several match, the last one in the SparseArray's key order wins. With no match it
            // goes to the activity-level functionList.
            for (int i = 0; i < manager.fragmentRecords.size(); i++) {
                TrackRecord temp = manager.fragmentRecords.valueAt(i);
                if (temp != null) {
                    String tempName = temp.getFragmentName();
                    if (tempName != null && tempName.contains(activityNames)) {
                        isInFragment = true;
                        count++;
                        ins = temp;
                    }
                }
            }
            if (isInFragment && count > 0) {
                TrackRecord record = manager.fragmentRecords.get(ins.getHashCode());
                if (record != null) {
                    addFunctionBean(adjustTime(requestRecord.getTime()), requestRecord.getPackageName(), buildMethodName(requestRecord, methodName), record.getFunctions());
                }
            } else {
                addFunctionBean(adjustTime(requestRecord.getTime()), requestRecord.getPackageName(), buildMethodName(requestRecord, methodName), manager.functionList);
            }
        }
        // Updated for every non-null record, so a record of another phase for the same method lets
        // the next phase-0 one through again.
        manager.lastMethodEvent = "";
        manager.lastMethodEvent = requestRecord.getMethodName() + requestRecord.getPhase();
    }

    /**
     * Visit state for one fragment, stored in fragmentRecords under the fragment id.
     */
    public static final class TrackRecord {
        public int hashCode;
        public long startTime;
        public long endTime;
        public String fragmentName;
        public boolean visible;
        public List<FunctionBean> functions;
        public String activityName;
        //此标志可以用来区别是 ViewPager 中 Fragment 的可见回调还是 Fragment 的显示隐藏的回调
        public boolean userVisibleHint;

        public TrackRecord() {
        }

        private static TrackRecord create(int hashCode, String fragmentName, List<FunctionBean> functions) {
            TrackRecord record = new TrackRecord();
            record.hashCode = hashCode;
            record.fragmentName = fragmentName;
            record.functions = functions;
            return record;
        }

        private int getHashCode() {
            return hashCode;
        }

        private long getStartTime() {
            return startTime;
        }

        private void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        private void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        private long getEndTime() {
            return endTime;
        }

        private String getFragmentName() {
            return fragmentName;
        }

        private List<FunctionBean> getFunctions() {
            return functions;
        }

        private void setFragmentName(String fragmentName) {
            this.fragmentName = fragmentName;
        }

        private void setFunctions(List<FunctionBean> functions) {
            this.functions = functions;
        }

        private void setVisible(boolean visible) {
            this.visible = visible;
        }

        private boolean isVisible() {
            return visible;
        }

        private boolean hasUserVisibleHint() {
            return userVisibleHint;
        }

        private void setUserVisibleHint(boolean userVisibleHint) {
            this.userVisibleHint = true;
        }

        /**
         * Keeps visible, userVisibleHint and activityName, so a fragment keeps its visibility
         * state across an activity reset.
         */
        public final void reset() {
            startTime = 0;
            endTime = 0;
            if (functions != null && functions.size() > 0) {
                functions.clear();
            }
        }

        @Override
        public final String toString() {
            return "FragmentUserTrack{" + "mActivityName='" + activityName + '\'' + ", hashCode=" + hashCode + ", startTimeUs=" + startTime + ", endTimeUs=" + endTime + ", mFragmentName='" + fragmentName
                    + '\'' + ", isVisible=" + visible + ", functions=" + functions + ", hasUserVisibleHint=" + userVisibleHint + '}';
        }
    }

}
