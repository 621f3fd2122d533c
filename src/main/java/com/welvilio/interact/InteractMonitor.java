package com.welvilio.interact;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.activitycache.ViewCacheManager;
import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.agent.android.business.entity.InteractResultBean;
import com.welvilio.agent.android.business.entity.MethodInfoBean;
import com.welvilio.agent.android.business.entity.ThreadInfoBean;
import com.welvilio.core.AgentCore;
import com.welvilio.core.ConfigManager;
import com.welvilio.dispatch.ComponentInfo;
import com.welvilio.log.LogManager;
import com.welvilio.methoddata.RequestRecord;
import com.welvilio.resource.ResourceRecord;
import com.welvilio.memcpu.SessionTracker;
import com.welvilio.sysinfo.DeviceInfoProvider;
import com.welvilio.usertrack.UserTrackService;
import com.welvilio.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton that pairs begin and end records on a worker HandlerThread and keeps slow-interaction
 * results. pendingMethods, pendingDepth and the last*Key fields are unsynchronized; the shown code
 * changes them from handler callbacks on the worker thread and from reset().
 */
public class InteractMonitor {
	/**
	 * Fallback timestamp of 10,000 µs (10 ms), used when a normalized time comes out zero or
	 * negative.
	 */
	public static final long DEFAULT_TIME_US = 10* 1000;
	/**
	 * Upper bound on interactResults; saveInteractResult evicts the oldest entry to stay within
	 * it.
	 */
	public static final int MAX_RESULTS = 50;
	/**
	 * Message `what` codes switched on in InteractHandler; all four must stay distinct.
	 */
	public static final byte TYPE_METHOD = 1;
	public static final byte TYPE_RESOURCE = 2;
	public static final byte TYPE_REQUEST = 3;
	public static final byte MSG_FLUSH = 4;

	public static final class InstanceHolder {
		public static final InteractMonitor INSTANCE = new InteractMonitor();

		public static InteractMonitor getInstance() {
			return INSTANCE;
		}
	}

	public static InteractMonitor getInstance() {
		return InstanceHolder.getInstance();
	}

	/**
	 * A null core is ignored and any earlier core is kept. saveInteractResult dereferences
	 * agentCore, so a non-null core must be set before a result can be saved.
	 */
	public static InteractMonitor initialize(AgentCore core) {
		if (core != null) {
			InstanceHolder.getInstance().agentCore = core;

		}

		return InstanceHolder.getInstance();
	}

	public HandlerThread workerThread;
	public Handler workerHandler;
	public AgentCore agentCore;
	/**
	 * Default 1,000,000. saveInteractResult compares it whole against microsecond spans, while the
	 * slow-method checks divide it by 1000 first, giving 1000 in start-time units.
	 */
	public AtomicInteger slowThreshold = new AtomicInteger(1 * 1000 * 1000);;
	public volatile boolean paused;//标识app是否处于暂停状态
	public volatile boolean slowMethodDetected;//标识app生命周期中是否有耗时方法
	public ActivityResultBean lastActivityResult;
	public String lastMethodKey = "";
	public String lastResourceKey = "";
	public int pendingDepth;
	public Map<String, ComponentInfo> pendingMethods = new HashMap<String, ComponentInfo>();
	public final List<InteractResultBean> interactResults = Collections.synchronizedList(new ArrayList<InteractResultBean>());
	public final List<MethodInfoBean> methodInfos = Collections.synchronizedList(new ArrayList<MethodInfoBean>());
	public final List<ThreadInfoBean> threadInfos = Collections.synchronizedList(new ArrayList<ThreadInfoBean>());

	public InteractMonitor() {

	}
	/**
	 * stopWorker nulls both fields and a quit thread is no longer alive, so every condition is
	 * needed before posting.
	 */
	private boolean isWorkerReady() {
		return workerThread != null && workerHandler != null && workerThread.isAlive() && workerThread.getLooper() != null && workerHandler.getLooper() != null;

	}
	/**
	 * 获取耗时阈值（微妙）
	 */
	private int getSlowThreshold() {
		return slowThreshold.get();
	}

	/**
	 * 加锁复制
	 */
	private List<MethodInfoBean> copyMethodInfos() {
		// Copying a synchronizedList iterates it, so the list's own lock must be held during the
		// copy.
		synchronized (methodInfos) {
			return new ArrayList<MethodInfoBean>(methodInfos);
		}
	}

	private List<ThreadInfoBean> copyThreadInfos() {
		return new ArrayList<ThreadInfoBean>(threadInfos);
	}

	/**
	 * Returns null when no method has been recorded since the last reset.
	 */
	private MethodInfoBean getLastMethodInfo() {

		synchronized (methodInfos) {
			if (methodInfos.size() > 0) {
				return methodInfos.get(methodInfos.size() - 1);
			}
		}
		return null;
	}

	/**
	 * The unlocked size test is only a shortcut; the size is checked again under the lock because
	 * the list can be drained in between.
	 */
	private void markActivityQuit() {

		if (interactResults == null || interactResults.size() <= 0 ) {
			return;
		}
		synchronized (interactResults) {

			if (interactResults.size() > 0 ) {
				InteractResultBean interactBean = interactResults.get(interactResults.size() - 1);
				if (interactBean != null && interactBean.mActivityResult!=null&&(interactBean.mActivityResult.mActivityName.equals(InteractService.getActivityName()) || "Launcher".equals(interactBean.mActivityResult.mActivityName))) {
					interactBean.mActivityResult.mIsQuit = true;

				}
			}
		}
	}

	/**
	 * The thread must be started before getLooper, which waits for its looper. If no looper comes
	 * back, the handler stays null and every post is dropped.
	 */
	public final void startWorker() {
		try {
			this.workerThread = new HandlerThread("BR-Interact-HandlerThread");
			workerThread.start();
			if (workerThread.getLooper() != null) {
				workerHandler = new InteractHandler(workerThread.getLooper());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.getLogger().error("interact-handler startWorker error ", e);
		}

	}

	/**
	 * Fields are nulled in finally, so isWorkerReady reports false even if quitting throws.
	 */
	public final void stopWorker() {
		try {
			if (workerThread != null) {
				workerThread.quit();
			}
			if (workerHandler != null) {
				workerHandler.removeCallbacksAndMessages(null);
			}
		} catch (Throwable e) {
			LogManager.getLogger().error("interact-handler stopWorker error ", e);
		} finally {
			workerThread = null;
			workerHandler = null;

		}
	}

	public final void clearResults() {
		synchronized (interactResults) {
			if (!interactResults.isEmpty()) {
				interactResults.clear();
			}
		}
	}

	/**
	 * Clears per-lifecycle state only; interactResults, lastMethodKey, lastResourceKey and
	 * pendingDepth survive a reset.
	 */
	public final void reset() {
		paused = false;
		slowMethodDetected = false;
		lastActivityResult = null;
		AgentCore.getInstance().getMemoryCpuMonitor().clearSamples();
		if (pendingMethods != null && pendingMethods.size() > 0) {
			pendingMethods.clear();
		}

		if (methodInfos != null && methodInfos.size() > 0) {
			methodInfos.clear();
		}

		if (threadInfos != null && threadInfos.size() > 0) {
			threadInfos.clear();
		}
	}

	/**
	 * While not paused, first records an overtime result using the current activity, then drains
	 * everything.
	 */
	public final List<InteractResultBean> flushResults() {
		if (!paused) {
			saveInteractResult(true);
		}

		return takeResults();
	}

	/**
	 * Copy and clear happen under one lock, so no result can be added between them. clearResults
	 * takes the same lock again, which is allowed because Java monitors are reentrant.
	 */
	public final List<InteractResultBean> takeResults() {
		List<InteractResultBean> res = null;
		synchronized (interactResults) {
			res = new ArrayList<InteractResultBean>(interactResults);
			clearResults();
		}

		return res;
	}

	/**
	 * Only marks the last result as quit, and does so on the worker thread. Nothing is queued when
	 * the worker is not running.
	 */
	public final void sendFlushMessage() {
		if (!isWorkerReady()) {
			return;
		}
		Message message = Message.obtain();
		message.what = MSG_FLUSH;
		workerHandler.sendMessage(message);
	}

	/**
	 * Messages with a null obj are ignored. TYPE_METHOD and TYPE_REQUEST must carry a
	 * RequestRecord and TYPE_RESOURCE a ResourceRecord, or the cast throws on the worker thread.
	 */
	public final class InteractHandler extends Handler {
		public InteractMonitor monitor = InteractMonitor.this;

		public InteractHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case TYPE_METHOD:
				if (msg.obj == null) {
					return;
				}
				dispatchMethodRecord(this.monitor, (RequestRecord) msg.obj);
				break;
			case TYPE_RESOURCE:
				if (msg.obj == null) {
					return;
				}
				dispatchResourceRecord(this.monitor, (ResourceRecord) msg.obj);
				break;
			case TYPE_REQUEST:
				if (msg.obj == null) {
					return;
				}
				dispatchRequestRecord(this.monitor, (RequestRecord) msg.obj);
				break;

			case MSG_FLUSH:
				markActivityQuitStatic(this.monitor);
				break;
			default:
				break;
			}

		}

	}

	public final void postMethodRecord(RequestRecord record) {
		postRecord(TYPE_METHOD, record);
	}

	public final void postResourceRecord(ResourceRecord record) {
		postRecord(TYPE_RESOURCE, record);
	}
	public final void postRequestRecord(RequestRecord record) {
		postRecord(TYPE_REQUEST, record);
	}

	/**
	 * Readiness is tested again before sending because stopWorker can run in between. Any failure
	 * is swallowed and the record is dropped.
	 */
	private void postRecord(byte type, ComponentInfo obj) {
		try {
			if (!isWorkerReady()) {
				return;
			}
			Message message = workerHandler.obtainMessage(type);
			message.obj = obj;
			if (isWorkerReady()) {
				workerHandler.sendMessage(message);
			}
		} catch (Throwable e) {
			
		}
	}

	/**
	 * Completes the pending begin record that has the same key. An end record with no stored begin
	 * is ignored. An activity-end record closes the session: a result is saved when not paused,
	 * then state is reset.
	 */
	private void handleAfterMethod(ComponentInfo afterMethodInfo) {
		if (afterMethodInfo == null) {
			return;
		}
		try {

			// Key is name + package + class + getEndTime(), e.g. "a" + "b" + "C" + 7 gives "abC7".
			// The begin side builds it the same way.
			String key = afterMethodInfo.getName() + afterMethodInfo.getPackageName() + afterMethodInfo.getClassName() + afterMethodInfo.getEndTime();
			ComponentInfo beforeMethodInfo = null;
			if ((beforeMethodInfo = pendingMethods.get(key)) == null) {
				return;
			}
			pendingMethods.remove(key);
			try {

				MethodInfoBean methodInfoBean = new MethodInfoBean();
				// Pairs that start at the same time are not recorded, except for the activity-end
				// record.
				if (beforeMethodInfo.getStartTime() != afterMethodInfo.getStartTime() || RequestRecord.ACTIVITY_END_NAME.equals(afterMethodInfo.getClassName())) {

					methodInfoBean.mStartTimeUs = normalizeDuration(beforeMethodInfo.getStartTime());
					methodInfoBean.mEndTimeUs = normalizeDuration(afterMethodInfo.getStartTime());
					// e.g. package "com.x.Y" with class "run" gives "Y/run"; the name is used
					// instead when the package is empty.
					if (CommonUtils.isEmpty(beforeMethodInfo.getPackageName())) {
						methodInfoBean.mName = simpleClassName(beforeMethodInfo.getName()) + "/" + beforeMethodInfo.getClassName();
					} else {
						methodInfoBean.mName = simpleClassName(beforeMethodInfo.getPackageName()) + "/" + beforeMethodInfo.getClassName();

					}
					methodInfoBean.mThreadId = beforeMethodInfo.getEndTime();
					// A pid of 1 is taken to mean a RequestRecord. Any other class with pid 1
					// throws here and is only logged.
					if (beforeMethodInfo.getPid() == 1) {
						methodInfoBean.mRequestUrl = ((RequestRecord) beforeMethodInfo).getRequestUrl();
					}
					methodInfoBean.mRequestGuid = "";
					methodInfoBean.mResponseGuid = "";
					methodInfos.add(methodInfoBean);
					// Thread entries are de-duplicated on reason, getEndTime() and state.
					if (!containsThread(threadInfos, beforeMethodInfo)) {
						ThreadInfoBean threadInfoBean = new ThreadInfoBean();
						threadInfoBean.mStartTimeUs = 0;
						threadInfoBean.mEndTimeUs = 0;
						threadInfoBean.mName = beforeMethodInfo.getReason();
						threadInfoBean.mId = beforeMethodInfo.getEndTime();
						threadInfoBean.mType = beforeMethodInfo.getState();
						threadInfos.add(threadInfoBean);
					}

				}

			} catch (Throwable e) {
				
				LogManager.getLogger().debug("interact setMethodInfoAndThreadInfo error ", e);
			}
			// Only pairs whose begin and end both have state 0 can flag a slow method. With the
			// default threshold, a gap above 1000 counts.
			if (beforeMethodInfo.getState() == 0 && afterMethodInfo.getState() == 0) {
				long time = afterMethodInfo.getStartTime() - beforeMethodInfo.getStartTime();
				if (time > (slowThreshold.get() / 1000)) {
					slowMethodDetected = true;
					LogManager.getLogger().debug("happen interact activity is %s, method execute time is %d, beforemi is %s, aftermi is %s", beforeMethodInfo.getName(), time, beforeMethodInfo, afterMethodInfo);
				}
			}

			// reset runs even while paused, so a paused session's data is discarded without being
			// saved.
			if (RequestRecord.ACTIVITY_END_NAME.equals(afterMethodInfo.getClassName())) {
				if (!paused) {
					saveInteractResult(false);
				}
				reset();
			}
		} catch (Throwable e) {
			LogManager.getLogger().debug("interact handleAfterMethod error ", e);
		}

	}

	/**
	 * The first begin stored under a key wins and later duplicates are ignored. When a slow method
	 * has already been seen, an activity-end begin snapshots the current activity for the onPause
	 * save.
	 */
	private void handleBeforeMethod(ComponentInfo beforeMethodInfo) {
		if (beforeMethodInfo == null) {
			return;
		}
		try {
			String key = beforeMethodInfo.getName() + beforeMethodInfo.getPackageName() + beforeMethodInfo.getClassName() + beforeMethodInfo.getEndTime();
			if (!pendingMethods.containsKey(key)) {
				pendingMethods.put(key, beforeMethodInfo);
			}
			if (slowMethodDetected && beforeMethodInfo instanceof RequestRecord && RequestRecord.ACTIVITY_END_NAME.equals(beforeMethodInfo.getClassName())) {//判断是否在生命周期中是否有卡顿
				lastActivityResult = ViewCacheManager.getCurrentActivityResult();
			}

		} catch (Throwable e) {
			LogManager.getLogger().debug("interact handleBeforeMethod error ", e);
		}

	}

	/**
	 * Applies the same rules as the inline block in handleAfterMethod; the two must change
	 * together.
	 */
	private void setMethodInfoAndThreadInfo(ComponentInfo beforeMethodInfo, ComponentInfo afterMethodInfo) {
		try {

			MethodInfoBean methodInfoBean = new MethodInfoBean();
			if (beforeMethodInfo.getStartTime() == afterMethodInfo.getStartTime() && !RequestRecord.ACTIVITY_END_NAME.equals(afterMethodInfo.getClassName())) {
				return;
			}

			methodInfoBean.mStartTimeUs = normalizeDuration(beforeMethodInfo.getStartTime());
			methodInfoBean.mEndTimeUs = normalizeDuration(afterMethodInfo.getStartTime());
			if (CommonUtils.isEmpty(beforeMethodInfo.getPackageName())) {
				methodInfoBean.mName = simpleClassName(beforeMethodInfo.getName()) + "/" + beforeMethodInfo.getClassName();
			} else {
				methodInfoBean.mName = simpleClassName(beforeMethodInfo.getPackageName()) + "/" + beforeMethodInfo.getClassName();

			}
			methodInfoBean.mThreadId = beforeMethodInfo.getEndTime();
			if (beforeMethodInfo.getPid() == 1) {
				methodInfoBean.mRequestUrl = ((RequestRecord) beforeMethodInfo).getRequestUrl();
			}
			methodInfoBean.mRequestGuid = "";
			methodInfoBean.mResponseGuid = "";

			methodInfos.add(methodInfoBean);
			if (!containsThread(threadInfos, beforeMethodInfo)) {
				ThreadInfoBean threadInfoBean = new ThreadInfoBean();
				threadInfoBean.mStartTimeUs = 0;
				threadInfoBean.mEndTimeUs = 0;
				threadInfoBean.mName = beforeMethodInfo.getReason();
				threadInfoBean.mId = beforeMethodInfo.getEndTime();
				threadInfoBean.mType = beforeMethodInfo.getState();
				threadInfos.add(threadInfoBean);
			}

		} catch (Throwable e) {
			LogManager.getLogger().debug("interact setMethodInfoAndThreadInfo error ", e);
		}

	}

	/**
	 * 保存耗时操作的数据
	 */
	public final void saveInteractResult(boolean isOvertime) {
		if (!slowMethodDetected) {
			return;
		}
		synchronized (interactResults) {
			InteractResultBean interactResultBean = new InteractResultBean();
			// 记录方法信息
			interactResultBean.mMethodInfo = copyMethodInfos();
			// 记录线程信息
			interactResultBean.mThreadInfo = new ArrayList<ThreadInfoBean>(threadInfos);
			// 记录手机资源信息
			interactResultBean.mDeviceStateInfo = DeviceInfoProvider.getInstance().getDeviceStateInfo();
			interactResultBean.mNetworkStandard = DeviceInfoProvider.getInstance().getNetworkStandard();
			MethodInfoBean lastMi = getLastMethodInfo();
			long endTime = SystemClock.uptimeMillis() * 1000;
			if (lastMi != null) {
				endTime = lastMi.mEndTimeUs;
			}
			int threhold = getSlowThreshold();
			// 记录用户行为
			interactResultBean.mUserTrack = UserTrackService.getUserTrackBeans();
			if (isOvertime) {
				interactResultBean.mActivityResult = ViewCacheManager.getCurrentActivityResult();

				LogManager.getLogger().debug("interact type is overtime");
			} else {
				interactResultBean.mActivityResult = lastActivityResult;

				LogManager.getLogger().debug("interact type is onPause");

			}
			if (interactResultBean.mActivityResult == null) {
				return;
			}
			if (endTime - interactResultBean.mActivityResult.mCreateTimeUs <= threhold) {
				LogManager.getLogger().debug("interact time %d < %d, ar is %s , last methodInfo is %s ", endTime - interactResultBean.mActivityResult.mCreateTimeUs, threhold, interactResultBean.mActivityResult, lastMi);
				return;
			}
			interactResultBean.mMemoryCpuInfo = agentCore.getMemoryCpuMonitor().getSamplesInRange(interactResultBean.mActivityResult.mCreateTimeUs, endTime);
			// A null sample list still saves the result; only an empty list discards it.
			if (interactResultBean.mMemoryCpuInfo != null && interactResultBean.mMemoryCpuInfo.size() <= 0) {
				return;
			}

			// Evicting index 0 keeps the newest MAX_RESULTS entries.
			if (interactResults.size() >= MAX_RESULTS) {
				interactResults.remove(0);
			}
			interactResults.add(interactResultBean);

		}
	}

	private void checkSlowMethod(ComponentInfo beforeMethodInfo, ComponentInfo afterMethodInfo) {
		long time = afterMethodInfo.getStartTime() - beforeMethodInfo.getStartTime();
		if (time > (slowThreshold.get() / 1000)) {
			slowMethodDetected = true;
			LogManager.getLogger().debug("happen interact activity is %s, method execute time is %d, beforemi is %s, aftermi is %s", beforeMethodInfo.getName(), time, beforeMethodInfo, afterMethodInfo);
		}
	}

	public final void setPaused(boolean isPaused) {

		paused = isPaused;
	}
	private void handleMethodRecord(RequestRecord methodRecord) {
		if (methodRecord == null) {
			return;
		}
		// getTid() 0 marks a begin and 1 an end. A begin with the same class as the previous begin
		// is counted as nested instead of being stored. For begin A, begin A, end A, end A, the
		// depth goes 1, then 0, and only the last end is paired.
		if (methodRecord.getTid() == 0) {
			if (lastMethodKey != null && !lastMethodKey.equals(methodRecord.getClassName() + methodRecord.getTid())) {
				if (RequestRecord.ACTIVITY_START_NAME.equals(methodRecord.getClassName()) || RequestRecord.ACTIVITY_RESUME_NAME.equals(methodRecord.getClassName()) || RequestRecord.ACTIVITY_CREATE_NAME.equals(methodRecord.getClassName())) {
					SessionTracker.getInstance().startSampling();
				}
				pendingDepth = 0;
				handleBeforeMethod(methodRecord);

			} else {
				pendingDepth++;
			}
		}

		if (methodRecord.getTid() == 1) {
			if (pendingDepth == 0) {
				handleAfterMethod(methodRecord);
			} else {
				pendingDepth--;
			}
		}

		lastMethodKey = "";
		lastMethodKey = methodRecord.getClassName() + methodRecord.getTid();

	}

	private void handleRequestRecord(RequestRecord requestRecord) {
		if (requestRecord == null) {
			return;
		}
		try {

			if (requestRecord.getTid() == 0) {
				handleBeforeMethod(requestRecord);

			} else if (requestRecord.getTid() == 1) {
				handleAfterMethod(requestRecord);
			}
		} catch (Throwable e) {
		}

	}
	private void handleResourceRecord(ResourceRecord resourceRecord) {
		if (resourceRecord == null) {
			return;
		}
		try {

			if (resourceRecord.getTid() == 0) {
				// A resource begin that repeats the previous resource's class + identifier is
				// skipped; ends are always handled.
				if (lastResourceKey != null && !lastResourceKey.equals(resourceRecord.getClassName() + resourceRecord.getIdentifier())) {
					handleBeforeMethod(resourceRecord);

				}

			} else if (resourceRecord.getTid() == 1) {
				handleAfterMethod(resourceRecord);
			}
			lastResourceKey = "";
			lastResourceKey = resourceRecord.getClassName() + resourceRecord.getIdentifier();

		} catch (Throwable e) {
		}

	}
	/**
	 * Non-positive results fall back to DEFAULT_TIME_US.
	 */
	public static long normalizeDuration(long limitTime) {

		long normalizeTime = ConfigManager.normalizeTime(limitTime);
		if (normalizeTime <= 0) {
			normalizeTime = DEFAULT_TIME_US;
		}

		return normalizeTime;
	}
	/**
	 * "com.a.B" gives "B" and a name without a dot is returned unchanged. A null name throws.
	 */
	public static String simpleClassName(String name) {
		if (name.contains(".")) {
			return name.substring(name.lastIndexOf(".") + 1);
		}
		return name;
	}

	/**
	 * Iterating a synchronizedList requires holding its lock; threadInfos is locked whichever list
	 * is passed in.
	 */
	private boolean containsThread(List<ThreadInfoBean> threadList, ComponentInfo methodInfoBean) {
		if (threadList != null && threadList.size() > 0 && methodInfoBean != null) {
			synchronized (threadInfos) {
				for (ThreadInfoBean tib : threadList) {
					if (tib.mName != null && tib.mName.equals(methodInfoBean.getReason()) && tib.mId == methodInfoBean.getEndTime() && tib.mType == methodInfoBean.getState()) {
						return true;
					}
				}
			}
		}
		return false;

	}
	/**
	 * Zero or negative values are ignored and the previous threshold is kept.
	 */
	public final void setSlowThreshold(int time_ns) {
		if (time_ns > 0) {
			slowThreshold.getAndSet(time_ns);
		}
	}

	/**
	 * Entry point used by InteractHandler. Begins from the three lifecycle callbacks also start
	 * sampling.
	 */
	public static void dispatchMethodRecord(final InteractMonitor interactMonitor, final RequestRecord methodRecord) {
		if (methodRecord == null) {
			return;
		}
		if (methodRecord.getTid() == 0) {
			if (interactMonitor.lastMethodKey != null && !interactMonitor.lastMethodKey.equals(methodRecord.getClassName() + methodRecord.getTid())) {
				if (RequestRecord.ACTIVITY_START_NAME.equals(methodRecord.getClassName()) || RequestRecord.ACTIVITY_RESUME_NAME.equals(methodRecord.getClassName()) || RequestRecord.ACTIVITY_CREATE_NAME.equals(methodRecord.getClassName())) {
					SessionTracker.getInstance().startSampling();
				}
				interactMonitor.pendingDepth = 0;
				interactMonitor.handleBeforeMethod(methodRecord);

			} else {
				interactMonitor.pendingDepth++;
			}
		}

		if (methodRecord.getTid() == 1) {
			if (interactMonitor.pendingDepth == 0) {
				interactMonitor.handleAfterMethod(methodRecord);
			} else {
				interactMonitor.pendingDepth--;
			}
		}

		interactMonitor.lastMethodKey = "";
		interactMonitor.lastMethodKey = methodRecord.getClassName() + methodRecord.getTid();

	}

	public static void dispatchResourceRecord(final InteractMonitor interactMonitor, final ResourceRecord resourceRecord) {
		if (resourceRecord == null) {
			return;
		}
		try {

			if (resourceRecord.getTid() == 0) {
				if (interactMonitor.lastResourceKey != null && !interactMonitor.lastResourceKey.equals(resourceRecord.getClassName() + resourceRecord.getIdentifier())) {
					interactMonitor.handleBeforeMethod(resourceRecord);

				}

			} else if (resourceRecord.getTid() == 1) {
				interactMonitor.handleAfterMethod(resourceRecord);
			}
			interactMonitor.lastResourceKey = "";
			interactMonitor.lastResourceKey = resourceRecord.getClassName() + resourceRecord.getIdentifier();

		} catch (Throwable e) {
		}

	}
	/**
	 * Request records get no nesting check: every new begin key is stored and every end is paired.
	 */
	public static void dispatchRequestRecord(final InteractMonitor interactMonitor, final RequestRecord requestRecord) {
		if (requestRecord == null) {
			return;
		}
		try {

			if (requestRecord.getTid() == 0) {
				interactMonitor.handleBeforeMethod(requestRecord);

			} else if (requestRecord.getTid() == 1) {
				interactMonitor.handleAfterMethod(requestRecord);
			}
		} catch (Throwable e) {
		}

	}

	/**
	 * Same rule as markActivityQuit: only the newest result is marked, and only if its activity is
	 * the current one or "Launcher".
	 */
	public static void markActivityQuitStatic(final InteractMonitor interactMonitor) {
		if (interactMonitor.interactResults == null || interactMonitor.interactResults.size() <= 0 ) {
			return;
		}
		synchronized (interactMonitor.interactResults) {
			if (interactMonitor.interactResults.size() > 0 ) {
				InteractResultBean interactBean = interactMonitor.interactResults.get(interactMonitor.interactResults.size() - 1);
				if (interactBean != null && interactBean.mActivityResult!=null&&(interactBean.mActivityResult.mActivityName.equals(InteractService.getActivityName()) || "Launcher".equals(interactBean.mActivityResult.mActivityName))) {
					interactBean.mActivityResult.mIsQuit = true;
				}
			}
		}
	}
	
}
