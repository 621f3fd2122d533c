package com.welvilio.anr;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.business.entity.ANRLogBean;
import com.welvilio.agent.android.business.entity.CrashLogBean;
import com.welvilio.core.ConfigManager;
import com.welvilio.crash.CrashCache;
import com.welvilio.error.AnrError;
import com.welvilio.info.AnrInfo;
import com.welvilio.interact.InteractService;
import com.welvilio.log.LogManager;
import com.welvilio.sysinfo.DeviceInfoProvider;
import com.welvilio.util.CommonUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

import app.anr.AnrFileObserver;
import app.anr.AnrWatchDogListener;

/**
 * ANR module: a watchdog on the main thread and an observer of /data/anr; each ANR becomes a crash log
 * (with its ANR part) kept in the crash cache, sent with the next config request.
 */
public final class AnrMonitor {
	private static final int MAX_TRACE_CHARS = 64 * 1024;

	private AnrWatchDog watchDog;
	private AnrFileObserver fileObserver;
	private volatile boolean started;

	public final synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		watchDog = new AnrWatchDog();
		watchDog.setReporter(new AnrWatchDogListener(this));
		watchDog.start();
		fileObserver = new AnrFileObserver(this, "/data/anr/", 0);
		fileObserver.startWatching();
	}

	public final synchronized void stop() {
		started = false;
		if (watchDog != null) {
			watchDog.stopWatching();
			watchDog.interrupt();
			watchDog = null;
		}
		if (fileObserver != null) {
			fileObserver.stopWatching();
			fileObserver = null;
		}
	}

	/** Adds the time and the current page to the ANR. */
	public static void fillInfo(AnrMonitor monitor, AnrInfo info) {
		info.setTimeMs(System.currentTimeMillis());
		info.setActivityName(InteractService.getActivityName());
	}

	/** Keeps the ANR as a crash log. */
	public final void report(AnrInfo info) {
		ANRLogBean anr = new ANRLogBean();
		anr.mAnrType = String.valueOf(info.getType());
		anr.mAnrPart = info.getActivityName();
		AnrError error = info.getAnrError();
		if (error != null) {
			anr.mAnrThread = error.getThreadName();
			anr.mAnrMessage = error.getMessage();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement element : error.getStackTrace()) {
				sb.append("\tat ").append(element).append('\n');
			}
			anr.mAnrTrace = sb.toString();
			anr.mCausedBy = error.getStackTrace().length > 0 ? error.getStackTrace()[0].toString() : error.getMessage();
		} else if (info.getTracePath() != null) {
			anr.mAnrTrace = readTrace(info.getTracePath());
			anr.mAnrMessage = info.getTracePath();
		}
		CrashLogBean crash = new CrashLogBean();
		crash.mCrashTime = info.getTimeMs() * 1000;
		crash.mCrashStartTimeUS = ConfigManager.currentTimeUs();
		crash.mCrashId = UUID.randomUUID().toString();
		crash.mErrorName = "ANR";
		crash.mCausedBy = anr.mCausedBy;
		crash.mErrorDump = anr.mAnrTrace;
		crash.mAnrLog = anr;
		crash.mSdkVersion = Agent.getAgentVersion();
		crash.mDeviceStateInfo = DeviceInfoProvider.getInstance().getDeviceStateInfo();
		crash.mNetworkStandard = DeviceInfoProvider.getInstance().getNetworkStandard();
		CrashCache.getInstance().addCrash(crash);
		LogManager.getLogger().info("anr reported: %s", anr.mAnrMessage);
	}

	/** The watchdog stops after a report; a new one keeps watching. */
	public static void onAnrReported(AnrMonitor monitor) {
		synchronized (monitor) {
			if (!monitor.started) {
				return;
			}
			monitor.watchDog = new AnrWatchDog();
			monitor.watchDog.setReporter(new AnrWatchDogListener(monitor));
			monitor.watchDog.start();
		}
	}

	private static String readTrace(String path) {
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null && sb.length() < MAX_TRACE_CHARS) {
				sb.append(line).append('\n');
			}
		} catch (Throwable e) {
			return null;
		} finally {
			CommonUtils.closeQuietly(reader);
		}
		return sb.toString();
	}
}
