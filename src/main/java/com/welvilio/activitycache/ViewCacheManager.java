package com.welvilio.activitycache;

import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.agent.android.business.entity.ActivityResultBean.FragmentResultBean;
import com.welvilio.core.AgentCore;
import com.welvilio.fragment.FragmentEventDispatcher;
import com.welvilio.fragment.FragmentEventListener;
import com.welvilio.fragment.FragmentLifecycle;
import com.welvilio.page.ActivityEventDispatcher;
import com.welvilio.page.ActivityLifecycle;
import com.welvilio.page.PagePresenter;

import java.util.List;

/**
 * The view service: holds the activity cache and the fragment cache, feeds them the lifecycle events while
 * started, and gives the result of the current activity to the other modules.
 */
public final class ViewCacheManager implements PagePresenter, FragmentEventListener {
	private final ActivityCache activityCache;
	private final FragmentCache fragmentCache;
	private volatile boolean started;

	private ViewCacheManager() {
		this.activityCache = new ActivityCache(AgentCore.getInstance());
		this.fragmentCache = new FragmentCache();
	}

	public static final class InstanceHolder {
		private static final ViewCacheManager INSTANCE = new ViewCacheManager();

		public static ViewCacheManager getInstance() {
			return INSTANCE;
		}
	}

	public final synchronized boolean start() {
		if (started) {
			return false;
		}
		started = true;
		ActivityEventDispatcher.getInstance().register(this);
		FragmentEventDispatcher.getInstance().register(this);
		return true;
	}

	public final synchronized boolean stop() {
		started = false;
		ActivityEventDispatcher.getInstance().unregister(this);
		FragmentEventDispatcher.getInstance().unregister(this);
		fragmentCache.clearFragments();
		activityCache.clearBeans();
		return true;
	}

	public final boolean isStarted() {
		return started;
	}

	@Override
	public final void onActivityEvent(ActivityLifecycle activityLifecycle) {
		activityCache.onActivityEvent(activityLifecycle);
	}

	@Override
	public final void onResourceEvent(FragmentLifecycle fragmentLifecycle) {
		fragmentCache.dispatchFragmentEvent(fragmentLifecycle);
	}

	public final ActivityCache getActivityCache() {
		return activityCache;
	}

	public final FragmentCache getFragmentCache() {
		return fragmentCache;
	}

	public final List<FragmentCache.FragmentEntry> getFragmentEntries() {
		return fragmentCache.getFragmentEntries();
	}

	public final List<FragmentResultBean> getFragmentResults() {
		return fragmentCache.getFragmentResults();
	}

	/** The result of the activity now on screen (null while the view service is stopped). */
	public static ActivityResultBean getCurrentActivityResult() {
		return InstanceHolder.getInstance().activityCache.buildCurrentBean();
	}
}
