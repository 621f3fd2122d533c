package com.welvilio.crash;

import com.welvilio.agent.android.business.entity.CrashLogBean;
import com.welvilio.agent.android.business.util.FileObjectStore;
import com.welvilio.core.ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Crashes caught by the agent, waiting to go out with the next config request. Each is kept in the agent's own files
 * (one JSON file a crash), so a crash that ends the process is read back and reported at the next start.
 */
public final class CrashCache {
	private static final CrashCache INSTANCE = new CrashCache();

	private CrashCache() {
	}

	public static CrashCache getInstance() {
		return INSTANCE;
	}

	private static File dir() {
		File dir = new File(ConfigManager.getContext().getFilesDir(), "welvilio_crash");
		dir.mkdirs();
		return dir;
	}

	public final synchronized void addCrash(CrashLogBean crash) {
		FileObjectStore.saveJson(new File(dir(), UUID.randomUUID() + ".json"), crash);
	}

	public final synchronized List<CrashLogBean> getCrashes() {
		List<CrashLogBean> crashes = new ArrayList<CrashLogBean>();
		File[] files = dir().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			CrashLogBean crash = (CrashLogBean) FileObjectStore.readJson(files[i], CrashLogBean.class);
			if (crash != null) {
				crashes.add(crash);
			}
		}
		return crashes;
	}

	/** The crashes were reported: forget them. */
	public final synchronized void clearCrashes() {
		File[] files = dir().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}
}
