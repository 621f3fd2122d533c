package com.welvilio.t;

import android.os.SystemClock;

import com.welvilio.interact.InteractMonitor2;
import com.welvilio.agent.android.business.entity.AppStartResultBean;
import com.welvilio.log.LogManager;
import com.welvilio.util.AppUtils;
import com.welvilio.config2.AgentCore;
import com.welvilio.q.ActivityCallbackDispatcher;
import com.welvilio.q.ActivityCallbackListener;
import com.welvilio.q.MethodCallRecord;
import com.welvilio.u.AppStateListener;
import com.welvilio.u.AppStateMonitor;
import com.welvilio.v.BaseService;

/**
 * 应用启动
 * 
 */
public final class AppStartUpService extends BaseService implements ActivityCallbackListener, AppStateListener {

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
	public final void onActivityCallback(MethodCallRecord record) {
		if (record == null) {
			return;
		} else {
			if (onResumeTime == 0L && MethodCallRecord.ON_RESUME.equals(record.getMethodName())
					&& 1 == record.getPhase()) {
				onResumeTime = record.getTimestamp();
				if (isColdStart) {
					activityName = record.getActivityName();
				}

				LogManager.getLogger().debug("onActivityCallback isColdStart: " + isColdStart + " activityName: " + activityName);
			} else {
				if (onRestartTime == 0L && MethodCallRecord.ON_RESTART.equals(record.getMethodName())
						&& record.getPhase() == 0) {
					onRestartTime = record.getTimestamp();
				}

			}
		}
	}

	@Override
	public final boolean start() {
		this.logState("AppStartUpService", BaseService.ServiceState.START_BEGIN);
		if (!registered) {
			this.registered = true;
			ActivityCallbackDispatcher.getInstance().addListener(this);
			AppStateMonitor.addListener(this);
			this.logState("AppStartUpService", BaseService.ServiceState.STARTED);
		}

		this.logState("AppStartUpService", BaseService.ServiceState.START_END);
		return false;
	}

	@Override
	public final boolean stop() {
		this.logState("AppStartUpService", BaseService.ServiceState.STOP_BEGIN);
		this.registered = false;
		this.resetState();
		ActivityCallbackDispatcher.getInstance().removeListener(this);
		AppStateMonitor.removeListener(this);
		this.logState("AppStartUpService", BaseService.ServiceState.STOP_END);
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
			this.activityName = InteractMonitor2.getActivityName();
		}
	}

	@Override
	public final void onStop() {
		onStopTime = SystemClock.uptimeMillis();
	}
}
