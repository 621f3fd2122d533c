package com.welvilio.agent.android.engine.network.socket;

import com.welvilio.event.RpcEventData;

/**
 * The SocketImpl form of TrackedSocket (a plain Socket whose impl timed the connect). PagePresenter finds it
 * through Socket.impl and lets it put those times into the transaction's metrics.
 */
public interface TrackedSocketImpl {
	void attachPageData(RpcEventData metrics);
}
