package com.welvilio.trace;

import android.os.Looper;
import android.os.SystemClock;

import com.welvilio.methoddata.RequestRecord;
import com.welvilio.request.RequestRecorder;

import java.net.URL;
import java.util.ArrayDeque;

/**
 * Method-trace markers around a network call: enter / exit records of type 1 (request), carrying the URL,
 * handed to the {@link RequestRecorder} (the interaction monitor puts them in its method list).
 */
public final class NetworkTracer {
	private static final ThreadLocal<ArrayDeque<RequestRecord>> OPEN = new ThreadLocal<ArrayDeque<RequestRecord>>() {
		@Override
		protected ArrayDeque<RequestRecord> initialValue() {
			return new ArrayDeque<RequestRecord>();
		}
	};

	private NetworkTracer() {
	}

	public static void enter(String prefix, URL url) {
		RequestRecord record = new RequestRecord();
		record.name = prefix;
		record.className = "request";
		record.pid = 1;
		record.tid = 0;
		record.url = url == null ? null : url.toString();
		record.startTime = SystemClock.uptimeMillis();
		record.endTime = Thread.currentThread().getId();
		record.reason = Thread.currentThread().getName();
		record.state = Looper.myLooper() == Looper.getMainLooper() ? 0 : 1; // thread type: 0 main (InteractMonitor times slow methods of type 0)
		OPEN.get().push(record);
		RequestRecorder.getInstance().notifyService(record);
	}

	public static void exit(String suffix) {
		ArrayDeque<RequestRecord> open = OPEN.get();
		if (open.isEmpty()) {
			return;
		}
		RequestRecord begin = open.pop();
		RequestRecord record = new RequestRecord();
		record.name = begin.name;
		record.className = begin.className;
		record.pid = 1;
		record.tid = 1;
		record.url = begin.url;
		record.startTime = SystemClock.uptimeMillis();
		record.endTime = begin.endTime;
		record.reason = begin.reason;
		record.state = begin.state;
		record.extraMessage = suffix;
		RequestRecorder.getInstance().notifyService(record);
	}
}
