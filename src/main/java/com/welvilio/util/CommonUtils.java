package com.welvilio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.welvilio.core.ConfigManager;

import java.io.Closeable;
import java.util.Collection;

/** Small helpers of the agent: emptiness checks, closing, permissions, JSON, and its logcat messages. */
public final class CommonUtils {
	public static final String TAG = "BRSDK-Agent";
	private static final int MAX_LOG_LENGTH = 1024;

	private CommonUtils() {
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/** A message for the app developer (config / upload state): shown in logcat when the agent log is on. */
	public static void log(String message) {
		if (ConfigManager.getInstance().logEnabled.get()) {
			Log.i(TAG, message);
		}
	}

	public static void printInfo(String message) {
		log(message);
	}

	/** The text cut to a length logcat can show. */
	public static String toLogString(String text) {
		if (text == null) {
			return "null";
		}
		return text.length() > MAX_LOG_LENGTH ? text.substring(0, MAX_LOG_LENGTH) + "..." : text;
	}

	public static void closeQuietly(Closeable... closeables) {
		if (closeables == null) {
			return;
		}
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (Throwable ignored) {
				}
			}
		}
	}

	public static void closeAll(Closeable... closeables) {
		closeQuietly(closeables);
	}

	/** The external storage directory when mounted, else the data directory. */
	public static String getStoragePath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return Environment.getDataDirectory().getPath();
	}

	public static boolean isNumeric(String text) {
		if (isEmpty(text)) {
			return false;
		}
		try {
			Double.parseDouble(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean hasPermission(Context context, String permission) {
		if (context == null || permission == null) {
			return false;
		}
		try {
			return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
		} catch (Throwable e) {
			return false;
		}
	}

	public static String toJson(Object object) {
		return new Gson().toJson(object);
	}

	/** Pretty-printed JSON of the text, or the text itself when it is not JSON. */
	public static String format(String json) {
		try {
			return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
		} catch (Throwable e) {
			return json;
		}
	}
}
