package com.welvilio.agent.android.engine.network.socket;

import com.welvilio.event.RpcEventData;

/**
 * A socket that timed its own connect (DNS / TCP / SSL). PagePresenter finds it under an HTTPS connection
 * and lets it put those times into the transaction's metrics.
 */
public interface TrackedSocket {
	void attachPageData(RpcEventData metrics);
}
