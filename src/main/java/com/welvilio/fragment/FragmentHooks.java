package com.welvilio.fragment;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment lifecycle hooks, registered by the base activity: each callback of its fragments becomes a
 * {@link FragmentLifecycle} event (phase 0 = the callback, 1 = after the resume) handed to the
 * {@link FragmentEventDispatcher}.
 */
public final class FragmentHooks extends FragmentManager.FragmentLifecycleCallbacks {

	private static void dispatch(Fragment f, String eventType, int phase) {
		String activityName = f.getActivity() == null ? null : f.getActivity().getClass().getName();
		FragmentEventDispatcher.getInstance().notifyService(new FragmentLifecycle(System.identityHashCode(f), f.getClass().getName(),
				activityName, eventType, phase, SystemClock.uptimeMillis(), f.isHidden(), f.getUserVisibleHint()));
	}

	@Override
	public void onFragmentPreCreated(@NonNull FragmentManager fm, @NonNull Fragment f, Bundle savedInstanceState) {
		dispatch(f, FragmentLifecycle.ON_CREATE, 0);
	}

	@Override
	public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
		dispatch(f, FragmentLifecycle.ON_START, 0);
	}

	@Override
	public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
		dispatch(f, FragmentLifecycle.ON_RESUME, 0);
		dispatch(f, FragmentLifecycle.ON_RESUME, 1);
	}

	@Override
	public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
		dispatch(f, FragmentLifecycle.ON_PAUSE, 0);
	}
}
