/*
 * Tracks one open custom activity at a time in public fields and turns it into a bean when it
 * ends. Finished beans go into a synchronized list capped at 200. startActivity stamps the id,
 * name and start time. A later endActivity with the same id stamps the end time and calls
 * recordActivity, which builds the bean and resets the open fields. takeActivities and
 * takeActivitiesOnExit return a copy and empty the list; the exit variant first records any
 * still-open activity as quit, and markResumed and markPaused rewrite the quit flag of the newest
 * bean.
 */
package com.welvilio.usercustom;

import android.text.TextUtils;

import com.welvilio.agent.android.business.entity.CustomActivityBean;
import com.welvilio.core.ConfigManager;
import com.welvilio.log.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CustomActivityManager {
    /**
     * Gates only startActivity and endActivity; takeActivitiesOnExit and the mark methods run
     * regardless of it.
     */
    public AtomicBoolean enabled = new AtomicBoolean(true);
    public static final int MAX_ACTIVITY_COUNT = 200;

    /**
     * State of the single open activity; a second startActivity before endActivity overwrites the
     * first, and recordActivity resets these to empty strings and zero.
     */
    public String activityId;
    public String activityName;
    public long startTimeUs;
    public long endTimeUs;
    public boolean quit;

    public final List<CustomActivityBean> activities = Collections.synchronizedList(new ArrayList<CustomActivityBean>());


    private boolean isEnabled(){
        return enabled.get();
    }

    public final void setEnabled (boolean enable) {

        if (enable) {

            LogManager.getLogger().info("UserCustom - CustomView is start.");
        } else {

            LogManager.getLogger().info("UserCustom - CustomView is stop.");
        }

        enabled.getAndSet(enable);
    }

    private void recordActivity() {
        // With nothing open, for example after a record has reset the id to "", no bean is made,
        // so an exit with no open activity adds nothing.
        if (TextUtils.isEmpty(activityId) || TextUtils.isEmpty(activityName)) {
            return;
        }

        CustomActivityBean customActivityBean = new CustomActivityBean();
        customActivityBean.mActivityId = activityId;
        customActivityBean.mActivityName = activityName;
        customActivityBean.mStartTimeUs = startTimeUs;
        customActivityBean.mIsQuit = quit;
        // Zero means endActivity never stamped an end, as on the exit path, so the current time
        // closes the activity.
        if (endTimeUs == 0) {
            customActivityBean.mEndTimeUs = ConfigManager.currentTimeUs();
        } else {
            customActivityBean.mEndTimeUs = endTimeUs;
        }
        // Drops the oldest bean at index 0 so the list stays at 200: the 201st record evicts the
        // first.
        if (activities.size() >= MAX_ACTIVITY_COUNT) {
            activities.remove(0);
        }
        activities.add(customActivityBean);
        startTimeUs = 0L;
        endTimeUs = 0L;

        activityId = "";
        activityName = "";

        quit = false;
    }

    public final void startActivity(String id, String name) {
        // Null or empty ids are ignored; the name is not checked here, but an empty name makes
        // recordActivity discard the activity later.
        if (!enabled.get() || id == null || id.length() <= 0) {
            return;
        }
        activityId = id;
        activityName = name;
        startTimeUs = ConfigManager.currentTimeUs();
    }

    public final void endActivity(String id) {
        if (!enabled.get() || id == null || id.length() <= 0) {
            return;
        }
        // An end for an id other than the open one is ignored and leaves the open activity
        // running.
        if (id.equals(activityId)) {
            endTimeUs = ConfigManager.currentTimeUs();
            recordActivity();
        }
    }

    public final List<CustomActivityBean> takeActivities() {
        // Holding the synchronized list's own monitor makes copy and clear one step, so no bean
        // added in between is lost.
        synchronized (activities) {
            ArrayList arrayList = new ArrayList(activities);
            activities.clear();
            return arrayList;
        }
    }

    public final List<CustomActivityBean> takeActivitiesOnExit() {
        // Set before recording so the closing bean gets mIsQuit true; recordActivity then resets
        // quit to false.
        quit = true;
        recordActivity();

        synchronized (activities) {
            ArrayList arrayList = new ArrayList(activities);
            activities.clear();
            return arrayList;
        }
    }

    public final void clearActivities() {
        if (activities != null && activities.size() > 0) {
            activities.clear();
        }
    }

    public final void markResumed() {
        quit = false;
        updateQuitState();
    }

    public final void markPaused() {
        quit = true;
        updateQuitState();
    }

    private void updateQuitState() {
        if (activities == null || activities.size() <= 0) {
            return;
        }
        // Size is checked again under the lock because the list can be emptied between the first
        // check and here; only the most recently recorded bean is updated.
        synchronized (activities) {
            if (activities.size() > 0) {
                activities.get(activities.size() - 1).mIsQuit = quit;
            }
        }
    }

}
