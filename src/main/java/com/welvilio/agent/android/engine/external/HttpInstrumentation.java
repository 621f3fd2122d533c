package com.welvilio.agent.android.engine.external;

import com.welvilio.https.PagePresenter;

import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * URL.openConnection() made through the agent: an HTTPS connection is wrapped in PagePresenter, which times
 * it and reports it to the trace DataManager. Other connections (there is no plain-HTTP wrapper) are returned
 * as they are.
 */
public final class HttpInstrumentation {
	private HttpInstrumentation() {
	}

	public static URLConnection openConnection(URLConnection connection) {
		if (connection instanceof HttpsURLConnection && !(connection instanceof PagePresenter)) {
			return new PagePresenter((HttpsURLConnection) connection);
		}
		return connection;
	}
}
