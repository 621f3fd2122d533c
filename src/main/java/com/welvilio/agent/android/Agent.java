package com.welvilio.agent.android;

/** Versions of the agent, sent in the protocol header and shown in its messages. */
public final class Agent {
	public static final String AGENT_VERSION = "1.0.0";
	/** No bytecode rewriter runs in this build: the hooks are written in the app's code. */
	public static final String CLASS_REWRITER_VERSION = "none";

	private Agent() {
	}

	public static String getAgentVersion() {
		return AGENT_VERSION;
	}

	public static String getClassRewriterVersion() {
		return CLASS_REWRITER_VERSION;
	}
}
