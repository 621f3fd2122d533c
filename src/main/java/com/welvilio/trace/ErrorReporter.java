package com.welvilio.trace;

import com.welvilio.event.RpcEventData;

/** Puts a failed transaction's exception into its metrics. */
public final class ErrorReporter {
	private ErrorReporter() {
	}

	public static void report(RpcEventData data, Exception e) {
		if (data == null || e == null) {
			return;
		}
		data.setErrorMessage(e.getClass().getName() + ": " + e.getMessage());
		if (data.getStatusCode() <= 0) {
			data.setStatusCode(-1);
		}
	}
}
