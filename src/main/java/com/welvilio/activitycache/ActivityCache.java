/*
 * Tracks how long each Android activity and its fragments take to create, launch and finish, and
 * queues one result bean per finished screen for later collection. Phase 0 lifecycle events record
 * create times and forward resume, pause and stop to ActivityTracer; phase 1 resume computes the
 * launch time, and phase 1 pause turns the current state into beans and resets it. Beans go into a
 * synchronized list capped at MAX_ITEMS. getActivityBeans drains that list and appends a snapshot
 * of the activity still in view. Static helpers gzip and gunzip byte arrays.
 */
package com.welvilio.activitycache;

import android.os.SystemClock;

import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.agent.android.business.entity.ActivityResultBean.FragmentResultBean;
import com.welvilio.core.AgentCore;
import com.welvilio.core.ConfigManager;
import com.welvilio.log.LogManager;
import com.welvilio.page.ActivityLifecycle;
import com.welvilio.trace.ActivityTracer;
import com.welvilio.util.IdUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ActivityCache {

	/**
	 * addBean drops the oldest bean once the list holds this many, so the queue never grows past
	 * 100.
	 */
	public static final int MAX_ITEMS = 100;
	/**
	 * Copied into every bean built from here on; getActivityBeans sets it to true and a phase 1
	 * pause sets it back to false.
	 */
	public boolean quit;
	public AgentCore context;
	public static int bufferSize = 1 * 1024;
	public static long defaultTimeUs = 10 * 1000;
	public static String defaultString = "";
	public String activityName;
	/**
	 * Despite their names, these two fields hold the raw getTimeMs values; computeLaunchTime
	 * subtracts them and then resets both to 0.
	 */
	public long createdTimeUs;
	public long startedTimeUs;
	/**
	 * Stays true until ON_CREATE or ON_RESTART is seen; while it is true and no launch time
	 * exists, addBean records nothing.
	 */
	public boolean awaitingCreate;
	/**
	 * Compound steps below lock the list object itself, which is the same monitor the
	 * synchronizedList wrapper uses for its own calls.
	 */
	public List<ActivityResultBean> beanList;
	/**
	 * Collects the times of the activity in view; addBean and buildCurrentBean copy its fields
	 * into new beans, so later changes never reach queued beans.
	 */
	public ActivityResultBean currentBean;

	public ActivityCache(AgentCore context) {
		awaitingCreate = true;
		activityName = "";
		currentBean = new ActivityResultBean();
		this.context = context;
		this.beanList = Collections.synchronizedList(new ArrayList<ActivityResultBean>());
	}

	/**
	 * Leaves beanList, currentBean and context null; updateLastQuit and clearBeans check for a
	 * null list.
	 */
	public ActivityCache() {
	}

	/**
	 * Phase 0 is lifecycle bookkeeping and phase 1 is launch measurement; for any other phase only
	 * activityName is updated.
	 */
	public final void onActivityEvent(ActivityLifecycle activityEvent) {
		this.activityName = activityEvent.getActivityName();
		int phase = activityEvent.getPhase();
		if (phase != 0) {
			if (phase == 1) {
				handleLaunchEvent(activityEvent);
			}
		} else {
			handleLifecycleEvent(activityEvent);
		}
	}

	/**
	 * Whichever of create, start, restart or resume arrives first sets the bean's create time;
	 * start and resume fill it only while it is still unset.
	 */
	private void handleLifecycleEvent(final ActivityLifecycle activityEvent) {
		if (ActivityLifecycle.ON_CREATE.equals(activityEvent.getEventType())) {
			this.awaitingCreate = false;
			this.createdTimeUs = activityEvent.getTimeMs();
			this.currentBean.mCreateTimeUs = convertToUs(activityEvent.getTimeMs());
		} else if (ActivityLifecycle.ON_START.equals(activityEvent.getEventType())) {
			if (this.createdTimeUs <= 0) {
				this.createdTimeUs = activityEvent.getTimeMs();
			}
			if (currentBean.mCreateTimeUs <= 0) {
				currentBean.mCreateTimeUs = convertToUs(activityEvent.getTimeMs());
			}
		} else if (ActivityLifecycle.ON_RESTART.equals(activityEvent.getEventType())) {
			// Restart overwrites the raw created time so the next launch is measured from the
			// restart, but it keeps a bean create time that is already set.
			this.awaitingCreate = false;
			this.createdTimeUs = activityEvent.getTimeMs();
			if (currentBean.mCreateTimeUs <= 0) {
				currentBean.mCreateTimeUs = convertToUs(activityEvent.getTimeMs());
			}
		} else if (ActivityLifecycle.ON_RESUME.equals(activityEvent.getEventType())) {
			if (this.createdTimeUs <= 0) {
				this.createdTimeUs = activityEvent.getTimeMs();
			}
			if (currentBean.mCreateTimeUs <= 0) {
				currentBean.mCreateTimeUs = convertToUs(activityEvent.getTimeMs());
			}
			// Clearing the end time marks the activity as visible again, so buildCurrentBean uses
			// the current uptime as its end.
			currentBean.mEndTimeUs = 0;
			// Tracer calls are made only when a core was passed to the constructor.
			if (this.context != null) {
				ActivityTracer.onActivityResumed(activityEvent.getActivityName());
			}
		} else if (ActivityLifecycle.ON_PAUSE.equals(activityEvent.getEventType())) {
			if (this.context != null) {
				ActivityTracer.onActivityPaused();
			}
		} else if (ActivityLifecycle.ON_STOP.equals(activityEvent.getEventType())) {
			if (this.context != null) {
				ActivityTracer.onActivityStopped(activityName);
			}
		}
	}

	public final void markNotQuit() {
		quit = false;
	}

	public final void markQuit() {
		quit = true;
	}

	/**
	 * Writes the current quit flag onto the newest queued bean, if there is one.
	 */
	public final void updateLastQuit() {
		if (this.beanList == null || this.beanList.size() <= 0) {
			return;
		}
		synchronized (this.beanList) {
			// Size is checked again under the lock because another thread may have cleared the
			// list after the unlocked check.
			if (this.beanList.size() > 0) {
				ActivityResultBean bean = this.beanList.get(this.beanList.size() - 1);
				if (bean == null) {
					return;
				}
				bean.mIsQuit = this.quit;
			}
		}

	}

	public final void clearBeans() {
		if (this.beanList == null || this.beanList.size() <= 0) {
			return;
		}
		synchronized (this.beanList) {
			if (this.beanList.size() > 0) {
				this.beanList.clear();
			}
		}
	}

	public final String getActivityName() {
		return activityName;
	}

	/**
	 * Builds a bean for the current activity, or returns null when the view
	 * service is not started.
	 */
	public final ActivityResultBean buildCurrentBean() {

		// Without a running view service there is no current activity to report, so the snapshot
		// is skipped.
		if (!AgentCore.getInstance().getViewService().isStarted()) {
			LogManager.getLogger().warn("ViewService is no started, curactivity is null !");
			return null;
		}

		final ActivityResultBean result = new ActivityResultBean();
		// A missing create or end time is filled with the current uptime, converted the same way
		// as event times, so an activity still on screen gets a usable end.
		result.mCreateTimeUs = (currentBean.mCreateTimeUs == 0) ? convertToUs(SystemClock.uptimeMillis())
				: currentBean.mCreateTimeUs;
		result.mStartTimeUs = currentBean.mStartTimeUs;
		result.mLaunchTimeUs = currentBean.mLaunchTimeUs;
		result.mEndTimeUs = (currentBean.mEndTimeUs == 0) ? convertToUs(SystemClock.uptimeMillis())
				: currentBean.mEndTimeUs;
		result.mActivityName = activityName;
		result.mFragmentResults = ViewCacheManager.InstanceHolder.getInstance().getFragmentResults();
		result.mIsQuit = quit;
		result.mActivityId = IdUtil.generateId(activityName);
		return result;
	}

	public final List<ActivityResultBean> drainBeans() {
		synchronized (this.beanList) {
			// Copying and clearing happen under one lock, so a bean added by another thread cannot
			// be lost between them; the nested lock in clearBeans is reentrant.
			final List<ActivityResultBean> beanListInThread = new ArrayList<ActivityResultBean>(this.beanList);
			clearBeans();
			return beanListInThread;
		}
	}

	/**
	 * get beans
	 */
	public final List<ActivityResultBean> getActivityBeans() {
		// Set before the snapshot is built so the current activity is reported as quit; it stays
		// true afterwards until markNotQuit or a phase 1 pause.
		quit = true;
		final List<ActivityResultBean> beans = drainBeans();
		final ActivityResultBean currentBean = buildCurrentBean();
		// The snapshot is appended only when it exists, is not named "Launcher", and has non-zero
		// create, start and launch times.
		if (currentBean == null || "Launcher".equals(currentBean.mActivityName)
				|| currentBean.mCreateTimeUs == 0 || currentBean.mStartTimeUs == 0
				|| currentBean.mLaunchTimeUs == 0) {
			LogManager.getLogger().warn("current activity temporary cache is empty data!");
		} else {
			beans.add(currentBean);
		}

		return beans;
	}

	/**
	 * Stamps the end time on the current bean and queues it as a bean with no fragment results.
	 */
	private void finishAt(long life) {
		currentBean.mEndTimeUs = convertToUs(life);
		addBean(null);
	}

	private void addBean(final FragmentCache.FragmentEntry fragmentResult) {
		synchronized (this.beanList) {
			// An activity that never saw create or restart and has no launch time is logged and
			// not queued.
			if (this.awaitingCreate && (currentBean.mLaunchTimeUs <= 0)) {
				LogManager.getLogger().warn("ViewService activity loadTime is %d, name is %s !", currentBean.mLaunchTimeUs,
						activityName);
				return;
			}
			final ActivityResultBean result = new ActivityResultBean();
			result.mStartTimeUs = currentBean.mStartTimeUs;
			result.mEndTimeUs = currentBean.mEndTimeUs;
			result.mCreateTimeUs = currentBean.mCreateTimeUs;
			result.mLaunchTimeUs = currentBean.mLaunchTimeUs;
			result.mActivityName = activityName;
			result.mActivityId = IdUtil.generateId(activityName);
			result.mIsQuit = quit;
			result.mFragmentResults = new ArrayList<FragmentResultBean>();
			if (fragmentResult != null) {
				final FragmentResultBean entry = new FragmentResultBean();
				entry.mCreateTimeUs = fragmentResult.mCreateTimeUs;
				entry.mStartTimeUs = fragmentResult.mStartTimeUs;
				entry.mLoadTimeUs = fragmentResult.mLoadTimeUs;
				entry.mEndTimeUs = fragmentResult.mEndTimeUs;
				entry.mFragmentName = fragmentResult.mFragmentName;
				result.mFragmentResults.add(entry);
			}
			// With 100 beans queued, index 0 is removed before adding, so the size stays at 100.
			if (beanList.size() >= MAX_ITEMS) {
				beanList.remove(0);
			}
			beanList.add(result);
		}
	}

	private void handleLaunchEvent(final ActivityLifecycle activityEvent) {
		if (activityEvent.getEventType().equals(ActivityLifecycle.ON_RESUME)) {
			this.startedTimeUs = activityEvent.getTimeMs();
			currentBean.mStartTimeUs = convertToUs(activityEvent.getTimeMs());
			computeLaunchTime();
		} else if (activityEvent.getEventType().equals(ActivityLifecycle.ON_PAUSE)) {
			// Fragment entries must be read into beans before clearFragments empties the cache,
			// and the current bean must be queued by finishAt before it is cleared.
			flushFragments();
			finishAt(activityEvent.getTimeMs());
			currentBean.clear();
			quit = false;
			ViewCacheManager.InstanceHolder.getInstance().getFragmentCache().clearFragments();
		}
	}

	private void computeLaunchTime() {
		// Example: created at 1000 ms and resumed at 1250 ms gives 250 × 1000 = 250000; both raw
		// times then go back to 0, so the next launch starts fresh.
		long timeUs = (this.startedTimeUs - this.createdTimeUs);
		currentBean.mLaunchTimeUs = timeUs * 1000;
		this.createdTimeUs = 0;
		this.startedTimeUs = 0;
	}

	private void flushFragments() {
		// Each fragment entry becomes its own bean that carries the current activity fields plus
		// that one fragment's result.
		List<FragmentCache.FragmentEntry> fragResults = ViewCacheManager.InstanceHolder.getInstance().getFragmentEntries();
		for (FragmentCache.FragmentEntry result : fragResults) {
			addBean(result);
		}
	}

	/**
	 * Any non-positive result from ConfigManager.convertTime is replaced by 10 × 1000, so the
	 * value returned is always positive.
	 */
	public static long convertToUs(long time) {
		long dt = ConfigManager.convertTime(time);
		return dt > 0 ? dt : 10 * 1000;
	}

	/**
	 * Closing the GZIPOutputStream writes the gzip trailer and also closes the output stream it
	 * wraps.
	 */
	public static void gzipStream(InputStream input, OutputStream output) throws Exception {
		GZIPOutputStream gzipOutput = new GZIPOutputStream(output);
		int n;
		byte[] buffer = new byte[1024];
		while ((n = input.read(buffer, 0, buffer.length)) != -1) {
			gzipOutput.write(buffer, 0, n);
		}
		gzipOutput.flush();
		gzipOutput.close();
	}

	public static byte[] gzip(byte[] data) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		gzipStream(bais, baos);
		// Closing a ByteArrayOutputStream has no effect, so reading the bytes before or after the
		// close gives the same result.
		byte[] output = baos.toByteArray();
		baos.flush();
		baos.close();
		bais.close();
		return output;
	}

	/**
	 * Decompresses in 1024-byte chunks; closing the gzip stream also closes the input, but the
	 * output is left open for the caller.
	 */
	public static void gunzipStream(InputStream input, OutputStream output) throws Exception {
		GZIPInputStream gzipInput = new GZIPInputStream(input);
		byte[] buffer = new byte[1024];
		int n;
		while ((n = gzipInput.read(buffer, 0, buffer.length)) != -1) {
			output.write(buffer, 0, n);
		}
		gzipInput.close();
	}

	public static byte[] gunzip(byte[] data) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		gunzipStream(bais, baos);
		byte[] output = baos.toByteArray();
		baos.flush();
		baos.close();
		bais.close();
		return output;
	}

}
