package com.welvilio.logcat;

import com.welvilio.util.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** Reads the last lines of this process's logcat (attached to custom crash reports). */
public final class LogcatReader {
	private LogcatReader() {
	}

	public static String readLogcat(int lines) {
		Process process = null;
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", String.valueOf(lines), "--pid=" + android.os.Process.myPid()});
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (Throwable e) {
			return sb.toString();
		} finally {
			CommonUtils.closeQuietly(reader);
			if (process != null) {
				process.destroy();
			}
		}
		return sb.toString();
	}
}
