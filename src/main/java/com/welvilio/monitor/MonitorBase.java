package com.welvilio.monitor;

import com.welvilio.core.AgentCore;
import com.welvilio.log.LogManager;
import com.welvilio.log.Logger;

/**
 * Base of the agent's modules (lag, interaction, WebView, user track, custom statistics, app start):
 * started and stopped by the agent core, with a common state log.
 */
public abstract class MonitorBase {
	public enum Status {
		STARTING, STARTED, ALREADY_RUNNING, STOPPING, STOPPED
	}

	protected final AgentCore agentCore;
	protected final Logger log = LogManager.getLogger();

	public MonitorBase(AgentCore agentCore) {
		this.agentCore = agentCore;
	}

	public abstract boolean startMonitor();

	public abstract boolean stopMonitor();

	/** Sampling modules stop their samplers while the app is in the background. */
	public void pauseSampling() {
	}

	public void resumeSampling() {
	}

	/** Called by the core once every module is started. */
	public void onReady() {
	}

	public final void logStatus(String module, Status status) {
		log.info("%s module %s", module, status.name());
	}
}
