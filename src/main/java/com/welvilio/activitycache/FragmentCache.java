/*
 * Keeps per-fragment timing entries keyed by fragment id, filled from lifecycle events so activity
 * beans can carry fragment results. Phase 0 events set create and end times, and phase 1 resume
 * sets the start time and the load time as start minus create. ActivityCache reads the entries
 * when an activity pauses and then clears them; getFragmentResults copies them into plain beans
 * for the current-activity snapshot. Compound map updates run under the map's own lock.
 */
package com.welvilio.activitycache;

import com.welvilio.agent.android.business.entity.ActivityResultBean.FragmentResultBean;
import com.welvilio.core.ConfigManager;
import com.welvilio.fragment.FragmentLifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FragmentCache {

	/**
	 * ConcurrentHashMap makes single reads and writes thread-safe; get-or-create, clearing and
	 * copying also lock the map so they act as one step.
	 */
	public final Map<Integer, FragmentEntry> fragmentMap;

	public FragmentCache() {
		super();
		this.fragmentMap = new ConcurrentHashMap<Integer, FragmentEntry>();
	}

	private void handleFragmentEvent(final FragmentLifecycle fragmentLifecycle) {
		final FragmentResultBean resultBean = getOrCreateEntry(fragmentLifecycle);
		if (FragmentLifecycle.ON_CREATE.equals(fragmentLifecycle.getEventType())) {
			resultBean.mCreateTimeUs = convertToUs(fragmentLifecycle.getTimeMs());
		} else if (FragmentLifecycle.ON_START.equals(fragmentLifecycle.getEventType())) {
			if (resultBean.mCreateTimeUs <= 0) {
				resultBean.mCreateTimeUs = convertToUs(fragmentLifecycle.getTimeMs());
			}
		} else if (FragmentLifecycle.ON_RESUME.equals(fragmentLifecycle.getEventType())) {
			if (resultBean.mCreateTimeUs <= 0) {
				resultBean.mCreateTimeUs = convertToUs(fragmentLifecycle.getTimeMs());
			}
		} else if (FragmentLifecycle.ON_PAUSE.equals(fragmentLifecycle.getEventType())) {
			resultBean.mEndTimeUs = convertToUs(fragmentLifecycle.getTimeMs());
		} else if (FragmentLifecycle.ON_HIDDEN_CHANGED.equals(fragmentLifecycle.getEventType()) && fragmentLifecycle.isHidden()) {
			removeFragment(fragmentLifecycle.getFragmentId(), fragmentLifecycle.getFragmentName());
		} else if (FragmentLifecycle.ON_USER_VISIBLE_HINT.equals(fragmentLifecycle.getEventType()) && !fragmentLifecycle.isVisibleToUser()) {
			removeFragment(fragmentLifecycle.getFragmentId(), fragmentLifecycle.getFragmentName());
		}
	}

	private void handleFragmentLoad(final FragmentLifecycle fragmentLoad) {
		if (FragmentLifecycle.ON_RESUME.equals(fragmentLoad.getEventType())) {
			final FragmentResultBean resultBean = getOrCreateEntry(fragmentLoad);
			resultBean.mStartTimeUs = convertToUs(fragmentLoad.getTimeMs());
			resultBean.mLoadTimeUs = (resultBean.mStartTimeUs - resultBean.mCreateTimeUs);
		}
	}

	/**
	 * Returns the live entry held in the map, so callers' writes to its fields update the cache
	 * directly; the first event for an id also fixes the entry's name.
	 */
	private FragmentEntry getOrCreateEntry(final FragmentLifecycle fragmentLifecycle) {
		synchronized (fragmentMap) {
			FragmentEntry fragmentEntry = fragmentMap.get(fragmentLifecycle.getFragmentId());
			if (fragmentEntry == null) {
				fragmentEntry = new FragmentEntry();
				fragmentEntry.mFragmentName = fragmentLifecycle.getFragmentName();
				fragmentEntry.fragmentId = fragmentLifecycle.getFragmentId();
				fragmentMap.put(Integer.valueOf(fragmentLifecycle.getFragmentId()), fragmentEntry);
			}
			return fragmentEntry;
		}
	}

	/**
	 * Records lifecycle times in phase 0 and the load time in phase 1.
	 *
	 * @param fragmentLifecycle
	 *            lifecycle event
	 */
	public final void dispatchFragmentEvent(final FragmentLifecycle fragmentLifecycle) {
		// Phases other than 0 and 1 are ignored and create no entry.
		switch (fragmentLifecycle.getPhase()) {
		case 0: {
			// Phase 0 creates an entry for every event type, including ones that only remove or
			// change nothing.
			final FragmentResultBean fragmentResultBean = getOrCreateEntry(fragmentLifecycle);
			if (FragmentLifecycle.ON_CREATE.equals(fragmentLifecycle.getEventType())) {
				fragmentResultBean.mCreateTimeUs = convertToUs(fragmentLifecycle.getTimeMs());
			} else if (FragmentLifecycle.ON_START.equals(fragmentLifecycle.getEventType())) {
				if (fragmentResultBean.mCreateTimeUs <= 0) {
					fragmentResultBean.mCreateTimeUs = convertToUs(fragmentLifecycle.getTimeMs());
				}
			} else if (FragmentLifecycle.ON_RESUME.equals(fragmentLifecycle.getEventType())) {
				if (fragmentResultBean.mCreateTimeUs <= 0) {
					fragmentResultBean.mCreateTimeUs = convertToUs(fragmentLifecycle.getTimeMs());
				}
			} else if (FragmentLifecycle.ON_PAUSE.equals(fragmentLifecycle.getEventType())) {
				// Each pause overwrites the end time, so the last pause before the cache is read
				// wins.
				fragmentResultBean.mEndTimeUs = convertToUs(fragmentLifecycle.getTimeMs());
			}
			else if (FragmentLifecycle.ON_HIDDEN_CHANGED.equals(fragmentLifecycle.getEventType()) && fragmentLifecycle.isHidden()) {
				removeFragment(fragmentLifecycle.getFragmentId(), fragmentLifecycle.getFragmentName());
			}
			else if (FragmentLifecycle.ON_USER_VISIBLE_HINT.equals(fragmentLifecycle.getEventType()) && !fragmentLifecycle.isVisibleToUser()) {
				removeFragment(fragmentLifecycle.getFragmentId(), fragmentLifecycle.getFragmentName());
			}
			break;
		}
		case 1:
			if (FragmentLifecycle.ON_RESUME.equals(fragmentLifecycle.getEventType())) {
				final FragmentResultBean fragmentResultBean = getOrCreateEntry(fragmentLifecycle);
				fragmentResultBean.mStartTimeUs = convertToUs(fragmentLifecycle.getTimeMs());
				// Example: created at 5000 µs and resumed at 8000 µs gives a load time of 3000;
				// with no create event first, create is 0 and the load time equals the start time.
				fragmentResultBean.mLoadTimeUs = (fragmentResultBean.mStartTimeUs - fragmentResultBean.mCreateTimeUs);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the fragment id so entries can be matched by id; toString prints that id under the
	 * label hashCode.
	 */
	public static final class FragmentEntry extends FragmentResultBean {
		public int fragmentId;

		@Override
		public final String toString() {
			return "FragmentResult{" + "hashCode=" + fragmentId + ", mEndTimeUs=" + mEndTimeUs + ", mLoadTimeUs="
					+ mLoadTimeUs + ", mStartTimeUs=" + mStartTimeUs + ", mFragmentName='" + mFragmentName + '\''
					+ ", mCreateTimeUs=" + mCreateTimeUs + '}';
		}
	}

	/**
	 * Same conversion as in ActivityCache: a non-positive result becomes 10 × 1000, so it is
	 * always positive.
	 */
	public static long convertToUs(long time) {
		long dt = ConfigManager.convertTime(time);
		return dt > 0 ? dt : 10 * 1000;
	}

	private void removeFragment(int fragmentId, String mFragmentName) {
		synchronized (fragmentMap) {
			FragmentEntry fragmentEntry;
			for (int i = 0; i < fragmentMap.size(); i++) {
				fragmentEntry = fragmentMap.get(fragmentId);
				if (fragmentEntry != null) {
					if (fragmentEntry.fragmentId == fragmentId || fragmentEntry.mFragmentName.equals(mFragmentName)) {
						fragmentMap.remove(Integer.valueOf(i));
						fragmentMap.put(fragmentId, fragmentEntry);
					}
				}
			}
		}
	}

	/**
	 * Called when an activity pauses, after its fragments have been copied into beans.
	 */
	public final void clearFragments() {
		synchronized (fragmentMap) {
			if (fragmentMap.size() > 0) {
				fragmentMap.clear();
			}
		}
	}

	public final List<FragmentEntry> getFragmentEntries() {
		// A new list, but it holds the same entry objects that are in the map, not copies.
		return new ArrayList<FragmentEntry>(fragmentMap.values());
	}

	public final List<FragmentResultBean> getFragmentResults() {
		// An empty map yields an empty list, never null.
		final List<FragmentResultBean> resultBeans = new ArrayList<FragmentResultBean>();
		if (fragmentMap.size() > 0) {
			synchronized (fragmentMap) {
				for (FragmentEntry fr : fragmentMap.values()) {
					FragmentResultBean frb = new FragmentResultBean();
					frb.mStartTimeUs = fr.mStartTimeUs;
					// No start time gives a load time of 0; a start time with a zero load time is
					// reported as 100 × 1000; otherwise the stored load time is kept.
					frb.mLoadTimeUs = (frb.mStartTimeUs == 0) ? 0 : (fr.mLoadTimeUs == 0) ? (100 * 1000) : fr.mLoadTimeUs;
					frb.mEndTimeUs = fr.mEndTimeUs;
					frb.mFragmentName = fr.mFragmentName;
					frb.mCreateTimeUs = fr.mCreateTimeUs;
					resultBeans.add(frb);
				}
			}
		}

		return resultBeans;
	}

}
