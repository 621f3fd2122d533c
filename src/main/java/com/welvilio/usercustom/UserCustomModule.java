package com.welvilio.usercustom;

import com.welvilio.agent.android.business.entity.CustomActivityBean;
import com.welvilio.agent.android.business.entity.DefinedCrashLogBean;
import com.welvilio.agent.android.business.entity.DefinedInfoBean;
import com.welvilio.agent.android.business.entity.SessionBean;
import com.welvilio.lifecycle.AppStateListener;
import com.welvilio.lifecycle.AppStateMonitor;
import com.welvilio.core.AgentCore;
import com.welvilio.monitor.MonitorBase;

import java.util.List;
import java.util.Map;

/**
 * Static managers hold the data, so every instance and the static API share one set of buffers.
 */
public final class UserCustomModule extends MonitorBase implements AppStateListener {
    public static CustomEventManager eventManager = new CustomEventManager();
    public static CustomCrashManager crashManager = new CustomCrashManager();
    public static DefinedInfoManager infoManager = new DefinedInfoManager();
    public static CustomActivityManager activityManager = new CustomActivityManager();
    public String name;
    public boolean started;

    @Override
    public final void onAppStart() {
    }

    @Override
    public final void reStart() {
        // Returning to the foreground resumes the timing of custom activities.
        activityManager.markResumed();
    }

    @Override
    public final void onStop() {
        // Going to the background pauses custom activity timing until reStart.
        activityManager.markPaused();
    }

    public UserCustomModule(AgentCore agentCore) {
        super(agentCore);
    }


    public static void init() {
    }

    @Override
    public final synchronized boolean startMonitor() {

        logStatus("UserCustom", Status.STARTING);
        if (!started) {
            started = true;
            AppStateMonitor.addListener(this);
            logStatus("UserCustom", Status.STARTED);

            return true;
        } else {

            logStatus("UserCustom", Status.ALREADY_RUNNING);
            return false;
        }
    }

    @Override
    public final synchronized boolean stopMonitor() {
        logStatus("UserCustom", Status.STOPPING);
        started = false;
        AppStateMonitor.removeListener(this);

        eventManager.clearEvents();
        crashManager.clearCrashLogs();
        infoManager.clearInfos();
        activityManager.clearActivities();

        logStatus("UserCustom", Status.STOPPED);
        return true;
    }

    public static void addCrashLog(String errorName, String cause, String stackTrace) {
        crashManager.addCrashLog(errorName, cause, stackTrace);
    }

    public static List<DefinedCrashLogBean> takeCrashLogs() {
        return crashManager.takeCrashLogs();
    }

    public static void addEvent(String eventId, String eventName) {
        // Adds the event with no attributes.
        addEventWithAttributes(eventId, eventName, null);
    }

    public static void addEventWithAttributes(String eventId, String eventName, Map<String, Object> map) {
        eventManager.addEvent(eventId, eventName, map);
    }

    public static List<SessionBean> takeEvents() {
        return eventManager.takeEvents();

    }

    public static void addInfo(String keyString, String contentString, boolean isSession) {
        infoManager.addInfo(keyString, contentString, isSession);
    }

    public static void setUniqueFlag(String uniqueFlag) {
        infoManager.setUniqueFlag(uniqueFlag);
    }

    public static String getUniqueFlag() {
        // Callers get an empty string instead of null when no flag is set.
        if (infoManager.getUniqueFlag() == null) {
            return "";
        }
        return infoManager.getUniqueFlag();
    }

    public static void setCustomAttributes(String customAttributes) {
        infoManager.setCustomAttributes(customAttributes);
    }

    public static void putCustomAttributes(Map<String, Object> map) {
        infoManager.putCustomAttributes(map);
    }

    public static String getCustomAttributes() {
        // Callers get an empty string instead of null when no attributes are set.
        if (infoManager.getCustomAttributes() == null) {
            return "";
        }
        return infoManager.getCustomAttributes();
    }

    public static List<DefinedInfoBean> takeAllInfos() {
        return infoManager.takeAllInfos();
    }

    public static void setLogcatEnabled(boolean enable) {
        crashManager.setLogcatEnabled(enable);
    }

    public static void startActivity(String activityId, String activityName) {
        activityManager.startActivity(activityId, activityName);
    }

    public static void endActivity(String activityId, String activityName) {
        // Only the id identifies the activity to end; activityName is not passed on.
        activityManager.endActivity(activityId);
    }

    public static List<CustomActivityBean> takeActivities() {
        return activityManager.takeActivities();
    }

    public static List<CustomActivityBean> takeActivitiesOnExit() {
        return activityManager.takeActivitiesOnExit();
    }

    public static void setEventsEnabled(boolean enable) {
        eventManager.setEnabled(enable);
    }

    public static void setCrashEnabled(boolean enable) {
        crashManager.setEnabled(enable);
    }

    public static void setActivityEnabled(boolean enable) {
        activityManager.setEnabled(enable);
    }

    /**
     * Clears buffered data but leaves the listener registered and the started state unchanged.
     */
    public static void clearAll() {
        eventManager.clearEvents();
        crashManager.clearCrashLogs();
        infoManager.clearInfos();
        activityManager.clearActivities();
    }
}
