/*
 * Builds crash-log beans from a caller-supplied error name, cause and stack trace, and keeps them
 * in a synchronized list capped at 20. Each bean also gets device-state JSON, optional logcat
 * text, the last app version and the pending user-track beans. enabled gates addCrashLog, while
 * logcatEnabled, off by default, decides whether logcat is read. takeCrashLogs returns a copy and
 * empties the list, and clearCrashLogs empties it without returning anything.
 */
package com.welvilio.usercustom;

import com.welvilio.agent.android.business.entity.DefinedCrashLogBean;
import com.welvilio.core.AgentCore;
import com.welvilio.core.ConfigManager;
import com.welvilio.sysinfo.DeviceInfoProvider;
import com.welvilio.util.CommonUtils;
import com.welvilio.log.LogManager;
import com.welvilio.logcat.LogcatReader;
import com.welvilio.usertrack.UserTrackManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CustomCrashManager {
    public AtomicBoolean logcatEnabled = new AtomicBoolean(false);
    public AtomicBoolean enabled = new AtomicBoolean(true);
    public static final int MAX_CRASH_COUNT = 20;

    public final List<DefinedCrashLogBean> crashLogs = Collections.synchronizedList(new ArrayList<DefinedCrashLogBean>());

    private boolean isLogcatEnabled(){
        return logcatEnabled.get();
    }

    private boolean isEnabled(){
        return enabled.get();
    }

    public final void setEnabled (boolean enable) {

        if (enable) {

            LogManager.getLogger().info("UserCustom - CustomCrash is start.");
        } else {

            LogManager.getLogger().info("UserCustom - CustomCrash is stop.");
        }

        enabled.getAndSet(enable);
    }

    public final void setLogcatEnabled(boolean enable) {
        logcatEnabled.getAndSet(enable);
    }

    public final void addCrashLog(String errorName, String cause, String stackTrace) {
        if(!enabled.get()){

            return;
        }

        // Example: cause "NPE" and trace "at A" give causedBy "Cause by: NPE" and dump "Cause by:
        // NPE\r\nat A".
        String causedBy = "Cause by: " + cause;

        String errorDump = causedBy + "\r\n" + stackTrace;

        DefinedCrashLogBean definedCrashLogBean = new DefinedCrashLogBean();

        // Scaling wall-clock milliseconds by 1000 keeps millisecond resolution: 1500 ms becomes
        // 1500000; the start time below comes from ConfigManager's clock instead.
        definedCrashLogBean.mCrashTime = System.currentTimeMillis() * 1000; //微妙；

        definedCrashLogBean.mCrashStartTimeUs = ConfigManager.currentTimeUs();

        definedCrashLogBean.mCausedBy = causedBy;

        // A random UUID gives every log its own id, even for repeats of the same error.
        definedCrashLogBean.mCrashId = UUID.randomUUID().toString();
        definedCrashLogBean.mErrorDump = errorDump;
        definedCrashLogBean.mErrorName = errorName;

        String deviceStateInfo = CommonUtils.toJson(DeviceInfoProvider.getInstance().getDeviceStateInfo());
        definedCrashLogBean.mDeviceStateInfo = deviceStateInfo;

        // Stays an empty string, not null, when logcat capture is off.
        String logcatInfo = "";
        if (logcatEnabled.get()) {
            logcatInfo = LogcatReader.readLogcat(1000);
        }
        definedCrashLogBean.mLogcatInfo = logcatInfo;
        definedCrashLogBean.mLastAppVersion = AgentCore.getLastAppVersion();
        AgentCore.getInstance();
        definedCrashLogBean.mUserTrack = UserTrackManager.InstanceHolder.getInstance().getPendingBeans();

        // Drops the oldest log once 20 are held, so the 21st add evicts the first.
        if (crashLogs.size() >= MAX_CRASH_COUNT) {
            crashLogs.remove(0);
        }
        crashLogs.add(definedCrashLogBean);
    }

    public final List<DefinedCrashLogBean> takeCrashLogs() {
        // Copy and clear run under the list's monitor so no log added in between is lost.
        synchronized (crashLogs) {
            ArrayList arrayList = new ArrayList(crashLogs);
            crashLogs.clear();
            return arrayList;
        }
    }

    public final void clearCrashLogs() {
        if (crashLogs != null && crashLogs.size() > 0) {
            crashLogs.clear();
        }
    }

}
