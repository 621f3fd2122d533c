package com.welvilio.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.welvilio.agent.android.Welvilio;
import com.welvilio.log.LogManager;
import com.welvilio.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The agent's configuration: application token, config / upload server addresses (kept in the agent's
 * SharedPreferences under "configUrl" / "uploadUrl"), switches, and the uptime to epoch time conversion.
 */
public final class ConfigManager {
	public static final String PREFS_NAME = "welvilio_agent";

	public static final Logger logger = LogManager.getLogger();

	private static final ConfigManager INSTANCE = new ConfigManager();

	private static volatile Context context;

	private static volatile int responseCode;

	public final AtomicBoolean logEnabled = new AtomicBoolean(false);
	public final AtomicBoolean debug = new AtomicBoolean(false);

	private final AtomicBoolean enabled = new AtomicBoolean(false);
	private volatile boolean userInfoEnabled = true;
	private volatile boolean crashOnlyMode = false;
	private volatile boolean compressEnabled = true;
	private volatile boolean dataUsageEnabled = true;
	private volatile String appKey;
	private volatile String configUrl;
	private volatile String uploadUrl;
	private volatile long networkRefreshTime;
	private volatile Welvilio.ExceptionCallback exceptionCallback;

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		return INSTANCE;
	}

	public static ConfigManager getConfig() {
		return INSTANCE;
	}

	/** Takes the start parameters; the config URL and the last upload URL are kept in the preferences. */
	public final void init(Context ctx, String appKey, String configUrl) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		this.appKey = appKey;
		this.configUrl = configUrl;
		SharedPreferences.Editor editor = getEditor(context);
		if (editor != null) {
			editor.putString("configUrl", configUrl).apply();
		}
		SharedPreferences preferences = getPreferences(context);
		if (preferences != null) {
			this.uploadUrl = preferences.getString("uploadUrl", null);
		}
		enabled.set(true);
	}

	public static Context getContext() {
		return context;
	}

	public static SharedPreferences getPreferences(Context ctx) {
		return ctx == null ? null : ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context ctx) {
		SharedPreferences preferences = getPreferences(ctx);
		return preferences == null ? null : preferences.edit();
	}

	/** Uptime in ms to epoch time in µs. */
	public static long convertTime(long uptimeMs) {
		if (uptimeMs <= 0) {
			return 0;
		}
		return (System.currentTimeMillis() - SystemClock.uptimeMillis() + uptimeMs) * 1000;
	}

	public static long normalizeTime(long uptimeMs) {
		return convertTime(uptimeMs);
	}

	public static long toTimestampUs(long uptimeMs) {
		return convertTime(uptimeMs);
	}

	public static long currentTimeUs() {
		return System.currentTimeMillis() * 1000;
	}

	public static void setResponseCode(int code) {
		responseCode = code;
	}

	public static int getResponseCode() {
		return responseCode;
	}

	public final String getAppKey() {
		return appKey;
	}

	public final String getConfigUrl() {
		return configUrl;
	}

	public final String getUploadUrl() {
		return uploadUrl;
	}

	/** The upload address the config server answered with ("ra"); kept for the next start. */
	public final void setUploadUrl(String url) {
		this.uploadUrl = url;
		SharedPreferences.Editor editor = getEditor(context);
		if (editor != null) {
			editor.putString("uploadUrl", url).apply();
		}
	}

	public final boolean isEnabled() {
		return enabled.get();
	}

	public final void setEnabled(boolean value) {
		enabled.set(value);
	}

	public final boolean isUserInfoEnabled() {
		return userInfoEnabled;
	}

	public final boolean isCrashOnlyMode() {
		return crashOnlyMode;
	}

	public final boolean isCompressEnabled() {
		return compressEnabled;
	}

	public final boolean isDataUsageEnabled() {
		return dataUsageEnabled;
	}

	public final boolean isConsoleLogEnabled() {
		return logEnabled.get();
	}

	public final boolean isDebugEnabled() {
		return debug.get();
	}

	/** Notes that the network type was read again (NetworkStateInfo). */
	public final void refreshNetworkInfo() {
		networkRefreshTime = SystemClock.uptimeMillis();
	}

	public final long getNetworkRefreshTime() {
		return networkRefreshTime;
	}

	public final Welvilio.ExceptionCallback getExceptionCallback() {
		return exceptionCallback;
	}
}
