/*
 * Bundles the context of one request: an XHR record, a WebSocket page record, trace data and a
 * name. Each single-argument constructor fills only one of the three records and leaves the others
 * null. Setters for the three records are private, so outside code changes them only through the
 * public fields.
 */
package com.welvilio.s;

import com.welvilio.agent.android.engine.network.socket.XhrRequestData;
import com.welvilio.agent.android.engine.network.websocket.WebSocketPageData;

/**
 * 保存单次请求的所有上下文
 * 
 */
public final class RequestContext {

	public XhrRequestData socket;
	public WebSocketPageData websocket;
	public TraceData trace;
	public String name;

	/**
	 * Leaves all four fields null.
	 */
	public RequestContext() {
	}

	public final String getName() {
			return this.name;
	}

	public final TraceData getTrace() {
			return this.trace;
	}

	public final WebSocketPageData getWebsocket() {
			return this.websocket;
	}

	public final XhrRequestData getSocket() {
			return this.socket;
	}

	public RequestContext(WebSocketPageData websocket) {
		this.websocket = websocket;
	}

	private void setTrace(TraceData trace) {
			this.trace = trace;
	}

	/**
	 * No constructor sets the name, so it stays null until set here.
	 */
	public final void setName(String name) {
			this.name = name;
	}

	public RequestContext(XhrRequestData socket) {
	    this.socket = socket;
  }

	private void setWebsocket(WebSocketPageData websocket) {
			this.websocket = websocket;
	}

	private void setSocket(XhrRequestData socket) {
			this.socket = socket;
	}

	public RequestContext(TraceData trace) {
		    this.trace = trace;
	}
}
