package com.welvilio.startup;

import android.os.SystemClock;

import com.welvilio.interact.InteractService;
import com.welvilio.agent.android.business.entity.AppStartResultBean;
import com.welvilio.log.LogManager;
import com.welvilio.util.AppUtils;
import com.welvilio.core.AgentCore;
import com.welvilio.page.ActivityEventDispatcher;
import com.welvilio.page.ActivityLifecycle;
import com.welvilio.page.PagePresenter;
import com.welvilio.lifecycle.AppStateListener;
import com.welvilio.lifecycle.AppStateMonitor;
import com.welvilio.monitor.MonitorBase;

/**
 * 应用启动
 * 
 */
public final class AppStartUpService extends MonitorBase implements PagePresenter, AppStateListener {

	public String activityName;
	public volatile boolean registered;
	public long onResumeTime;
	public long onStopTime;
	public long onRestartTime;
	public static volatile boolean isColdStart;
	public boolean isWarmStart;
	public static volatile boolean attachPending;
	public static long coldStartTime;

	static {
		attachPending = true;
	}

	public AppStartUpService(AgentCore core) {
		super(core);
	}

	public static void markAttachBaseContext() {
		// only the first call after process start records the cold start time
		if (attachPending) {
			coldStartTime = SystemClock.uptimeMillis();
			isColdStart = true;
			attachPending = false;
			LogManager.getLogger().debug("AppStartUpService attachBaseContextBegin coldStartTime is %d %d",
					coldStartTime, isColdStart);
		}
	}

	private void resetState() {
		isColdStart = false;
		isWarmStart = false;
		onResumeTime = 0L;
		onRestartTime = 0L;
		coldStartTime = 0L;
	}

	@Override
	public final void onActivityEvent(ActivityLifecycle record) {
		if (record == null) {
			return;
		} else {
			if (onResumeTime == 0L && ActivityLifecycle.ON_RESUME.equals(record.getEventType())
					&& 1 == record.getPhase()) {
				onResumeTime = record.getTimeMs();
				if (isColdStart) {
					activityName = record.getActivityName();
				}

				LogManager.getLogger().debug("onActivityCallback isColdStart: " + isColdStart + " activityName: " + activityName);
			} else {
				if (onRestartTime == 0L && ActivityLifecycle.ON_RESTART.equals(record.getEventType())
						&& record.getPhase() == 0) {
					onRestartTime = record.getTimeMs();
				}

			}
		}
	}

	@Override
	public final boolean startMonitor() {
		this.logStatus("AppStartUpService", Status.STARTING);
		if (!registered) {
			this.registered = true;
			ActivityEventDispatcher.getInstance().register(this);
			AppStateMonitor.addListener(this);
			this.logStatus("AppStartUpService", Status.STARTED);
		}

		this.logStatus("AppStartUpService", Status.ALREADY_RUNNING);
		return false;
	}

	@Override
	public final boolean stopMonitor() {
		this.logStatus("AppStartUpService", Status.STOPPING);
		this.registered = false;
		this.resetState();
		ActivityEventDispatcher.getInstance().unregister(this);
		AppStateMonitor.removeListener(this);
		this.logStatus("AppStartUpService", Status.STOPPED);
		return false;
	}

	/**
	 * 获取应用启动结果
	 * 
	 * @return AppStartResultBean
	 */
	public final AppStartResultBean getAppStartResult() {
		AppStartResultBean result = null;
		if (!AppUtils.isMainProcess()) {
			LogManager.getLogger().debug("AppStartUpService processName is %s ", AppUtils.getCurrentProcessName());
			return null;
		} else {
			StringBuilder message = (new StringBuilder("getAppStartResult isColdStart: ")).append(isColdStart)
					.append(" onResumeEndTime: ").append(onResumeTime)
					.append(" coldStartTime: ").append(coldStartTime)
					.append(" isWarnStart: ").append(isWarmStart)
					.append(" onReStartBeginTime: ").append(onRestartTime);

			LogManager.getLogger().debug(message.toString());
			boolean coldStart;
			if (isColdStart && onResumeTime != 0L && coldStartTime != 0L) {
				result = new AppStartResultBean();
				result.mLoadTimeUs = (onResumeTime - coldStartTime) * 1000L;
				coldStart = isColdStart;
				result.isColdStart = coldStart;
			} else if (isWarmStart && onResumeTime != 0L && onRestartTime != 0L) {
				result = new AppStartResultBean();
				result.mLoadTimeUs = (onResumeTime - onRestartTime) * 1000L;
				if (isWarmStart) {
					coldStart = false;
				} else {
					coldStart = true;
				}

				result.isColdStart = coldStart;
			}

			LogManager.getLogger().debug("App StartUp Activity is %s, %s ", activityName, result);
			this.resetState();
			return result;
		}
	}

	@Override
	public final void onAppStart() {
	}

	@Override
	public final void reStart() {
		// back in the foreground after more than 30 s counts as a warm start
		if (SystemClock.uptimeMillis() - onStopTime > 30000L) {
			isWarmStart = true;
			this.activityName = InteractService.getActivityName();
		}
	}

	@Override
	public final void onStop() {
		onStopTime = SystemClock.uptimeMillis();
	}
}
