package com.welvilio.util;

import android.os.SystemClock;

import java.net.InetAddress;
import java.util.Locale;

/** Host name helpers for the network tracing. */
public final class HostUtils {
	private HostUtils() {
	}

	/** Time in ms the DNS lookup of the host takes; -1 when it fails. */
	public static int resolveTime(String host) {
		if (host == null || host.isEmpty()) {
			return -1;
		}
		long start = SystemClock.uptimeMillis();
		try {
			InetAddress.getAllByName(host);
			return (int) (SystemClock.uptimeMillis() - start);
		} catch (Throwable e) {
			return -1;
		}
	}

	/** The host in lower case, without a trailing dot or port. */
	public static String normalizeHost(String host) {
		if (host == null) {
			return null;
		}
		String h = host.trim().toLowerCase(Locale.US);
		int colon = h.indexOf(':');
		if (colon > 0 && h.indexOf(':', colon + 1) < 0) {
			h = h.substring(0, colon);
		}
		while (h.endsWith(".")) {
			h = h.substring(0, h.length() - 1);
		}
		return h;
	}
}
