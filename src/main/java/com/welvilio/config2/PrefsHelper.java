package com.welvilio.config2;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;

import com.welvilio.core.AgentCore;
import com.welvilio.core.ConfigManager;

import com.welvilio.util.LatchThread;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Static helpers over the preferences returned by ConfigManager. Every reader falls back to a
 * default and every writer does nothing when no preferences or editor is available. An instance
 * also acts as the result supplier that runs the exit upload.
 */
public class PrefsHelper implements LatchThread.ResultSupplier {
	public static String configurationKey = "configuration";
	public static String configUrlKey = "configUrl";
	public static String uploadUrlKey = "uploadUrl";
	public static String exitTimeKey = "exitTime";
	public static String tcpingUrlKey = "tcpingUrl";
	public static String configResponseNetKey = "configResponseNet";
	public static String configResponseCrashKey = "configResponseCrash";
	public static String configResponseWebViewKey = "configResponseWebView";
	public static String configResponseInteractKey = "configResponseInteract";
	public static String configResponseAnrKey = "configResponseANR";
	public static String configResponseLagKey = "configResponseLag";
	public static String configResponseActivityKey = "configResponseActivity";
	public static String configResponseActionActivityKey = "configResponseActionActivity";
	public static String configResponseSessionKey = "configResponseSession";
	public static String configResponseDefinedCrashKey = "configResponseDefinedCrash";

	/**
	 * On API 11 and up the array is stored as a string set, otherwise as one '#'-joined string.
	 * Read it back with getStringSet or getStrings to match the branch taken.
	 */
	@SuppressLint("ObsoleteSdkInt")
	public static void putStrings(String key, String[] value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			putStringSetMerged(key, value, false);
		} else {
			putJoinedString(key, value, false);
		}
	}

	public static void setStringSet(String key, String[] value) {
		putStringSetMerged(key, value, false);
	}

	public static void setJoinedStrings(String key, String[] value) {
		putJoinedString(key, value, false);
	}

	public static long getLongValue(String key) {
		SharedPreferences preferences = ConfigManager.getPreferences(ConfigManager.getContext());
		return preferences != null ? preferences.getLong(key, 0L) : 0L;
	}

	public static boolean getBooleanValue(String key) {
		SharedPreferences preferences = ConfigManager.getPreferences(ConfigManager.getContext());
		return preferences != null ? preferences.getBoolean(key, false) : false;
	}

	public static void removeValue(String key) {
		SharedPreferences.Editor editor = ConfigManager.getEditor(ConfigManager.getContext());
		if (editor != null) {
			editor.remove(key);
			editor.commit();
		}
	}

	public AgentCore.ExitHook host;

	public PrefsHelper() {
	}

	public PrefsHelper(AgentCore.ExitHook host) {
		this.host = host;
	}

	/**
	 * Joins with '#', so {"a", "b"} is stored as "a#b". If the array is empty or every element is
	 * empty, nothing is written and the old value stays. An empty leading element is dropped, so
	 * {"", "b"} stores "b".
	 */
	public static void putJoinedString(String key, String[] value, boolean merge) {
		getStrings(key);
		String joined = "";
		for (String string : value) {
			if (merge) {
				if (!"".equals(joined)) {
					joined += "#" + string;
				} else {
					joined = string;
				}
			} else {
				if (!"".equals(joined)) {
					joined += "#" + string;
				} else {
					joined = string;
				}
			}
		}
		if (!"".equals(joined)) {
			SharedPreferences.Editor editor = ConfigManager.getEditor(ConfigManager.getContext());
			if (editor != null) {
				editor.putString(key, joined);
				editor.commit();
			}
		}
	}

	public static String getStringValue(String key) {
		SharedPreferences preferences = ConfigManager.getPreferences(ConfigManager.getContext());
		return preferences != null ? preferences.getString(key, "") : "";
	}

	/**
	 * When merge is true and a set is already stored, the old and new values are unioned.
	 * Otherwise the stored set is replaced. Duplicates collapse and element order is not kept.
	 */
	public static void putStringSetMerged(String key, String[] value, boolean merge) {
		SharedPreferences.Editor editor = ConfigManager.getEditor(ConfigManager.getContext());
		if (editor != null) {
			if (merge) {
				String[] tempValue = getStringSet(key);
				if (tempValue != null) {
					Set<String> tempSet = new HashSet<>();
					Collections.addAll(tempSet, tempValue);
					Collections.addAll(tempSet, value);
					editor.putStringSet(key, tempSet);
					editor.commit();
					return;
				}
			}
			Set<String> tempSet = new HashSet<>();
			for (String string : value) {
				tempSet.add(string);
			}
			editor.putStringSet(key, tempSet);
			editor.commit();
		}
	}

	@SuppressLint("ObsoleteSdkInt")
	public static void putStringsWithMerge(String key, String[] value, boolean merge) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			putStringSetMerged(key, value, merge);
		} else {
			putJoinedString(key, value, merge);
		}
	}

	/**
	 * Reverses putJoinedString. A missing key gives {""}, never an empty array. String.split drops
	 * trailing empty pieces, so "a#" reads as {"a"}. An element that contained '#' comes back as
	 * several.
	 */
	public static String[] getStrings(String key) {
		String stringsValue = getStringValue(key);
		String[] splitValue = new String[1];
		if (stringsValue.contains("#")) {
			splitValue = stringsValue.split("#");
		} else {
			splitValue[0] = stringsValue;
		}
		return splitValue;
	}

	public static void clearAll() {
		SharedPreferences.Editor editor = ConfigManager.getEditor(ConfigManager.getContext());
		if (editor != null) {
			editor.clear();
			editor.commit();
		}
	}

	/**
	 * Returns null when the key has no set but an empty array when preferences are unavailable.
	 * Slots for null elements stay null.
	 */
	public static String[] getStringSet(String key) {
		SharedPreferences preferences = ConfigManager.getPreferences(ConfigManager.getContext());
		if (preferences != null) {
			Set<String> tempSet = preferences.getStringSet(key, null);
			if (tempSet == null) return null;
			String[] transformValue = new String[tempSet.size()];
			Iterator<String> iterator = tempSet.iterator();
			for (int i = 0; i < tempSet.size(); i++) {
				String value = iterator.next();
				if (value != null) {
					transformValue[i] = value;
				}
			}
			return transformValue;
		}
		return new String[]{};
	}

	/**
	 * Defaults to true only for a missing key. Unavailable preferences give false.
	 */
	public static boolean getBooleanOrTrue(String key, boolean switcher) {
		SharedPreferences preferences = ConfigManager.getPreferences(ConfigManager.getContext());
		return preferences != null ? preferences.getBoolean(key, true) : false;
	}

	/**
	 * Duplicates across s and t collapse. Neither array may be null.
	 */
	public static Set<String> union(String[] s, String[] t) {
		Set<String> strings = new HashSet<>();
		Collections.addAll(strings, s);
		Collections.addAll(strings, t);
		return strings;
	}

	public static void putBooleanValue(String key, boolean value) {
		SharedPreferences.Editor editor = ConfigManager.getEditor(ConfigManager.getContext());
		if (editor != null) {
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	public static void putStringValue(String key, String value) {
		SharedPreferences.Editor editor = ConfigManager.getEditor(ConfigManager.getContext());
		if (editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * With sync true, commit writes before returning. Otherwise apply returns at once and writes
	 * in the background.
	 */
	public static void putLongValue(String key, long value, boolean sync) {
		SharedPreferences.Editor editor = ConfigManager.getEditor(ConfigManager.getContext());
		if (editor != null) {
			editor.putLong(key, value);
			if (sync) {
				editor.commit();
			} else {
				editor.apply();
			}
		}
	}

	/**
	 * Needs the constructor that sets host, because with the no-arg constructor host is null. The
	 * logger is null-checked but the uploader is used directly, so it must exist for this agent.
	 * Always returns null.
	 */
	@Override
	public Object get() {
		if (AgentCore.getLogger(this.host.agent) != null) {
			AgentCore.getLogger(this.host.agent).info("JVM exit upload start:");
		}
		int upload = AgentCore.getUploader(this.host.agent).upload(1);
		if (AgentCore.getLogger(this.host.agent) != null) {
			AgentCore.getLogger(this.host.agent).info("JVM exit upload result: " + upload);
		}
		return null;
	}
}
