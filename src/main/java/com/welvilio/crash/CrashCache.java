package com.welvilio.crash;

import com.welvilio.agent.android.business.entity.CrashLogBean;

import java.util.ArrayList;
import java.util.List;

/** Crashes caught by the agent, waiting to go out with the next config request. */
public final class CrashCache {
	private static final CrashCache INSTANCE = new CrashCache();
	private final List<CrashLogBean> crashes = new ArrayList<CrashLogBean>();

	public static CrashCache getInstance() {
		return INSTANCE;
	}

	public final synchronized void addCrash(CrashLogBean crash) {
		crashes.add(crash);
	}

	public final synchronized List<CrashLogBean> getCrashes() {
		return new ArrayList<CrashLogBean>(crashes);
	}

	/** The crashes were reported: forget them. */
	public final synchronized void clearCrashes() {
		crashes.clear();
	}
}
