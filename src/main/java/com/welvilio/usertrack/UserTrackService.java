/*
 * Forwards activity, fragment and method-call events to the UserTrackManager singleton, which
 * stores the user-track beans. startMonitor starts the manager's worker and registers this service
 * with the activity, fragment and request dispatchers; stopMonitor undoes all of that and clears
 * the stored data. The static methods read, clear or limit the manager's store, or feed it events
 * directly without going through the dispatchers.
 */
package com.welvilio.usertrack;

import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.core.AgentCore;
import com.welvilio.fragment.FragmentEventDispatcher;
import com.welvilio.fragment.FragmentEventListener;
import com.welvilio.fragment.FragmentLifecycle;
import com.welvilio.methoddata.MethodDataListener;
import com.welvilio.methoddata.RequestRecord;
import com.welvilio.page.ActivityEventDispatcher;
import com.welvilio.page.ActivityLifecycle;
import com.welvilio.page.PagePresenter;
import com.welvilio.request.RequestRecorder;
import com.welvilio.monitor.MonitorBase;

import java.util.List;

public final class UserTrackService extends MonitorBase implements MethodDataListener, PagePresenter, FragmentEventListener {
	/**
	 * Volatile so readers outside the synchronized start and stop methods see the current state.
	 */
	public volatile boolean enabled;

	public UserTrackService(AgentCore agentCore) {
		super(agentCore);
	}

	/**
	 * Null records are dropped; otherwise the record goes to the manager just as a dispatched
	 * method event would.
	 */
	public static void addUserTrackListener(RequestRecord userTrackBean) {
		if (userTrackBean != null)
			UserTrackManager.InstanceHolder.getInstance().onMethodEvent(userTrackBean);
	}
	
	public static UserTrackBean[] getUserTrackBeans() {
		return UserTrackManager.InstanceHolder.getInstance().getPendingBeans();
	}

	public static UserTrackBean[] getPendingUserTrackBeans() {
		return UserTrackManager.InstanceHolder.getInstance().getTrackBeans();
    }

	public static void clearUserTrackBeans() {
		UserTrackManager.InstanceHolder.getInstance().clearAll();
	}
	
	@Override
	public final void onActivityEvent(ActivityLifecycle activityLifecycle) {
		if(activityLifecycle == null)
			return;
		if (activityLifecycle != null) {
			UserTrackManager.InstanceHolder.getInstance().onActivityEvent(activityLifecycle);
		}
	}

	@Override
	public final synchronized boolean startMonitor() {
		logStatus("UserTrack", Status.STARTING);
		if (!this.enabled) {
			this.enabled = true;
			UserTrackManager.InstanceHolder.getInstance().startWorker();
			ActivityEventDispatcher.getInstance().register(this);
			FragmentEventDispatcher.getInstance().register(this);
			RequestRecorder.getInstance().addListener(this);
			logStatus("UserTrack", Status.STARTED);
			return true;
		}
		logStatus("UserTrack", Status.ALREADY_RUNNING);
		return false;
	}

	@Override
	public final synchronized boolean stopMonitor() {
		logStatus("UserTrack", Status.STOPPING);
		this.enabled = false;
		UserTrackManager.InstanceHolder.getInstance().stopWorker();
		ActivityEventDispatcher.getInstance().unregister(this);
		FragmentEventDispatcher.getInstance().unregister(this);
		RequestRecorder.getInstance().removeListener(this);
		UserTrackManager.InstanceHolder.getInstance().clearAll();
		logStatus("UserTrack", Status.STOPPED);
		return true;
	}

	@Override
	public final void onReady() {
	}

	/**
	 * Feeds a fragment event straight to the manager, skipping the dispatcher; nulls are ignored.
	 */
	public static void addResourceListener(FragmentLifecycle resourceBean) {
		if (resourceBean != null) {
			UserTrackManager.InstanceHolder.getInstance().onFragmentEvent(resourceBean);
		}
	}

	@Override
	public final void onResourceEvent(FragmentLifecycle resourceBean) {
		if(resourceBean == null)
			return;
		if (resourceBean != null) {
			UserTrackManager.InstanceHolder.getInstance().onFragmentEvent(resourceBean);
		}
	}

	public static void addActivityListener(ActivityLifecycle activityBean) {
		if (activityBean != null)
			UserTrackManager.InstanceHolder.getInstance().onActivityEvent(activityBean);
	}

	@Override
	public final void onMethodData(RequestRecord userBean) {
		if(userBean == null)
			return;
		if (userBean != null) {
			UserTrackManager.InstanceHolder.getInstance().onMethodEvent(userBean);
		}
	}


	/**
	 * Delegates to the manager's setMaxRecordCount.
	 */
	public static void setCacheLimit(int maxCount){
		UserTrackManager.InstanceHolder.getInstance().setMaxRecordCount(maxCount);
	}

	public static List<UserTrackBean> getUserTrackList() {
		// Returns the manager's list from takeUnsentBeans.
		return UserTrackManager.InstanceHolder.getInstance().takeUnsentBeans();
	}

	public static void trimCache(int count) {
		// Passes the count to the manager's setFragmentLimit.
		UserTrackManager.InstanceHolder.getInstance().setFragmentLimit(count);
	}
}
