package com.welvilio.agent.android;

import android.content.Context;

import com.welvilio.core.AgentCore;
import com.welvilio.core.ConfigManager;

/**
 * Public entry of the agent:
 * {@code Welvilio.withApplicationToken(token).withConfigUrl(url).start(context)}.
 * The config URL is where the agent sends its config request (and learns the upload address).
 */
public final class Welvilio {
	private static volatile Context applicationContext;

	private final String applicationToken;
	private String configUrl;

	private Welvilio(String applicationToken) {
		this.applicationToken = applicationToken;
	}

	public static Welvilio withApplicationToken(String applicationToken) {
		return new Welvilio(applicationToken);
	}

	public final Welvilio withConfigUrl(String configUrl) {
		this.configUrl = configUrl;
		return this;
	}

	/** Starts the agent (once per process); without a config URL it does not start. */
	public final void start(Context context) {
		if (context == null || configUrl == null || configUrl.isEmpty() || AgentCore.getInstance().isStarted()) {
			return;
		}
		applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		ConfigManager config = ConfigManager.getInstance();
		config.init(applicationContext, applicationToken, configUrl);
		AgentCore.getInstance().start(applicationContext);
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	/** Receives the agent's error log lines (FileLogger). */
	public interface ExceptionCallback {
		void ExceptionHandler(String message);
	}
}
