package com.welvilio.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.welvilio.activitycache.ViewCacheManager;
import com.welvilio.anr.AnrMonitor;
import com.welvilio.interact.InteractService;
import com.welvilio.lag.LagMonitor;
import com.welvilio.monitor.MonitorBase;
import com.welvilio.startup.AppStartUpService;
import com.welvilio.trace.DataManager;
import com.welvilio.lifecycle.AppStateListener;
import com.welvilio.lifecycle.AppStateMonitor;
import com.welvilio.usercustom.UserCustomModule;
import com.welvilio.usertrack.UserTrackService;
import com.welvilio.webview.WebViewMonitor;
import com.welvilio.agent.android.business.entity.TrafficUsageBean;
import com.welvilio.agent.android.business.entity.transfer.UploadDataBean;
import com.welvilio.config.ConfigUploader;
import com.welvilio.config.PagePresenter;
import com.welvilio.crash.CrashCache;
import com.welvilio.log.LogManager;
import com.welvilio.log.Logger;
import com.welvilio.sysinfo.DeviceInfoProvider;
import com.welvilio.util.LatchThread;

import java.util.ArrayList;
import java.util.List;

import app.upload2.ExitUploadTask;
import sdk.error.crash.CrashHandler;

/**
 * The agent core: starts and stops the modules, holds them for each other, sends the config request at start,
 * uploads what was collected every {@link #UPLOAD_CYCLE_MS} and once more when the process exits.
 */
public final class AgentCore implements AppStateListener {
	public static final long UPLOAD_CYCLE_MS = 60 * 1000L;
	private static final String KEY_APP_VERSION = "appVersion";

	private static final AgentCore INSTANCE = new AgentCore();
	private static volatile String lastAppVersion;

	private final Logger logger = LogManager.getLogger();
	private final DataUsageTracker dataUsageTracker = new DataUsageTracker();
	private volatile PagePresenter uploader;
	private volatile boolean started;
	private volatile long uploadCycleMs = UPLOAD_CYCLE_MS;
	private volatile boolean stopped;
	private HandlerThread uploadThread;
	private Handler uploadHandler;
	private final LagMonitor lagMonitor;
	private final InteractService interactMonitor;
	private final UserTrackService userTrackService;
	private final UserCustomModule userCustomModule;
	private final WebViewMonitor webViewMonitor;
	private final AppStartUpService appStartUpService;
	private final AnrMonitor anrMonitor = new AnrMonitor();
	private final List<MonitorBase> modules = new ArrayList<MonitorBase>();

	private AgentCore() {
		lagMonitor = new LagMonitor(this);
		interactMonitor = new InteractService(this);
		userTrackService = new UserTrackService(this);
		userCustomModule = new UserCustomModule(this);
		webViewMonitor = new WebViewMonitor(this);
		appStartUpService = new AppStartUpService(this);
		modules.add(appStartUpService);
		modules.add(userTrackService);
		modules.add(userCustomModule);
		modules.add(webViewMonitor);
		modules.add(lagMonitor);
		modules.add(interactMonitor);
	}

	public static AgentCore getInstance() {
		return INSTANCE;
	}

	/** Starts the agent once; the configuration was already set by Welvilio. */
	public final synchronized boolean start(Context context) {
		if (started) {
			return false;
		}
		started = true;
		stopped = false;
		rememberAppVersion(context);
		dataUsageTracker.reset();
		CrashHandler.getInstance().install();
		ViewCacheManager.InstanceHolder.getInstance().start();
		for (MonitorBase module : modules) {
			module.startMonitor();
		}
		for (MonitorBase module : modules) {
			module.onReady();
		}
		anrMonitor.start();
		AppStateMonitor.addListener(this);
		uploader = new PagePresenter(this);
		new ConfigUploader(context, logger, CrashCache.getInstance()).reportCrashes(CrashCache.getInstance().getCrashes());
		uploadThread = new HandlerThread("BR-Upload-HandlerThread");
		uploadThread.start();
		uploadHandler = new Handler(uploadThread.getLooper());
		uploadHandler.postDelayed(periodicUpload, uploadCycleMs);
		Runtime.getRuntime().addShutdownHook(new ExitHook(this));
		logger.info("agent started");
		return true;
	}

	/** Stops collecting (the upload server said it needs no data, or the app asked). */
	public final synchronized void stop() {
		if (!started) {
			return;
		}
		stopped = true;
		started = false;
		ViewCacheManager.InstanceHolder.getInstance().stop();
		AppStateMonitor.removeListener(this);
		for (MonitorBase module : modules) {
			module.stopMonitor();
		}
		anrMonitor.stop();
		if (uploadHandler != null) {
			uploadHandler.removeCallbacks(periodicUpload);
		}
		if (uploadThread != null) {
			uploadThread.quit();
		}
		logger.info("agent stopped");
	}

	private final Runnable periodicUpload = new Runnable() {
		@Override
		public void run() {
			if (stopped) {
				return;
			}
			uploader.upload(0);
			if (!stopped && uploadHandler != null) {
				uploadHandler.postDelayed(this, uploadCycleMs);
			}
		}
	};

	/** The upload cycle the config server gave ("rcy", seconds), from now on. */
	public final void setUploadCycleSeconds(int seconds) {
		uploadCycleMs = seconds * 1000L;
		if (uploadHandler != null) {
			uploadHandler.removeCallbacks(periodicUpload);
			uploadHandler.postDelayed(periodicUpload, uploadCycleMs);
		}
	}

	public final boolean isStopped() {
		return stopped;
	}

	public final boolean isStarted() {
		return started;
	}

	public final ViewCacheManager getViewService() {
		return ViewCacheManager.InstanceHolder.getInstance();
	}

	public final LagMonitor getLagMonitor() {
		return lagMonitor;
	}

	/** The interaction monitor keeps the memory / CPU samples of the current interaction. */
	public final InteractService getMemoryCpuMonitor() {
		return interactMonitor;
	}

	@Override
	public final void onAppStart() {
	}

	/** Back in the foreground: the sampling modules go on. */
	@Override
	public final void reStart() {
		for (MonitorBase module : modules) {
			module.resumeSampling();
		}
	}

	/** In the background: the sampling modules pause. */
	@Override
	public final void onStop() {
		for (MonitorBase module : modules) {
			module.pauseSampling();
		}
	}

	public final AgentCore getEngine() {
		return this;
	}

	/** The user track limits were set to 0: nothing is tracked any more, so the service stops. */
	public final void onUserTrackDisabled() {
		userTrackService.stopMonitor();
	}

	public final DataUsageTracker getDataUsageTracker() {
		return dataUsageTracker;
	}

	/** Puts what the running modules collected into the upload bean. */
	public final void fillUploadData(UploadDataBean data) {
		data.mAgentStartTime = dataUsageTracker.startTimeUs;
		data.mNetStateInfo = DeviceInfoProvider.getInstance().getNetStateInfo();
		if (getViewService().isStarted()) {
			data.mActivityResult = getViewService().getActivityCache().getActivityBeans();
		}
		data.mNetResult = DataManager.getInstance().takeResults();
		data.mLag = lagMonitor.takeLagResults();
		data.mInteractResult = InteractService.getPendingResults();
		data.mActivityTracks = UserTrackService.getUserTrackList();
		data.mWebViewInfos = WebViewMonitor.getInfoBeans();
		data.mWebViewErrors = WebViewMonitor.getErrorBeans();
		data.mCustomEventResult = UserCustomModule.takeEvents();
		data.mCustomActivityResult = UserCustomModule.takeActivities();
		data.mCustomCrashLogs = UserCustomModule.takeCrashLogs();
		data.mDefinedInfoBeans = UserCustomModule.takeAllInfos();
		data.mAppStartResult = appStartUpService.getAppStartResult();
	}

	private static void rememberAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			SharedPreferences preferences = ConfigManager.getPreferences(context);
			lastAppVersion = preferences.getString(KEY_APP_VERSION, info.versionName);
			preferences.edit().putString(KEY_APP_VERSION, info.versionName).apply();
		} catch (Throwable e) {
			lastAppVersion = null;
		}
	}

	/** The app version of the previous start (the current one at the first start). */
	public static String getLastAppVersion() {
		return lastAppVersion;
	}

	public static Logger getLogger(AgentCore agentCore) {
		return agentCore.logger;
	}

	public static PagePresenter getUploader(AgentCore agentCore) {
		return agentCore.uploader;
	}

	/** Bytes this app (uid) sent and received since the agent started. */
	public static final class DataUsageTracker {
		private long rxStart;
		private long txStart;
		long startTimeUs;

		final void reset() {
			rxStart = TrafficStats.getUidRxBytes(Process.myUid());
			txStart = TrafficStats.getUidTxBytes(Process.myUid());
			startTimeUs = ConfigManager.currentTimeUs();
		}

		public final long getDataUsage() {
			TrafficUsageBean usage = getTrafficUsage();
			return usage.mRxBytes + usage.mTxBytes;
		}

		public final TrafficUsageBean getTrafficUsage() {
			TrafficUsageBean bean = new TrafficUsageBean();
			long rx = TrafficStats.getUidRxBytes(Process.myUid());
			long tx = TrafficStats.getUidTxBytes(Process.myUid());
			bean.mRxBytes = rx < 0 ? 0 : rx - rxStart;
			bean.mTxBytes = tx < 0 ? 0 : tx - txStart;
			return bean;
		}
	}

	/** Runs at process exit: one last upload, waited for at most 500 ms. */
	public static final class ExitHook extends Thread {
		public final AgentCore agent;

		public ExitHook(AgentCore agent) {
			super("BR-ExitHook");
			this.agent = agent;
		}

		@Override
		public void run() {
			if (agent.uploader != null && !agent.stopped) {
				new LatchThread(500, new ExitUploadTask(this)).startAndWait();
			}
		}
	}
}
