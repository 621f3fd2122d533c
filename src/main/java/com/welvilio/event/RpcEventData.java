package com.welvilio.event;

import android.os.SystemClock;

import java.util.List;
import java.util.Map;

/**
 * The metrics of one HTTP / RPC transaction: url, status, sizes, headers, DNS time, start / end (uptime ms),
 * thread and error. Finished once; then it goes to the trace DataManager.
 */
public final class RpcEventData {
	public static final String ID_PREFIX = "br";

	private String requestId;
	private String url;
	private String contentType;
	private String requestHeader;
	private String responseHeader;
	private int statusCode;
	private long requestBodyCount;
	private long responseBodyCount;
	private String errorMessage;
	private int dnsTime = -1;
	private long requestStartTime;
	private long endTime;
	private long threadId;
	private volatile boolean finished;
	private String host;
	private String protocol;
	private long connectEnd;
	private long contentLength = -1;
	private int duration;
	private Map<String, List<String>> headers;

	public RpcEventData() {
		this.requestStartTime = SystemClock.uptimeMillis();
		this.threadId = Thread.currentThread().getId();
	}

	public final String getIdPrefix() {
		return ID_PREFIX;
	}

	public final String getRequestId() {
		return requestId;
	}

	public final void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public final String getUrl() {
		return url == null ? "" : url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getContentType() {
		return contentType;
	}

	public final void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public final String getRequestHeader() {
		return requestHeader;
	}

	public final void setRequestHeader(String requestHeader) {
		this.requestHeader = requestHeader;
	}

	public final String getResponseHeader() {
		return responseHeader;
	}

	public final void setResponseHeader(String responseHeader) {
		this.responseHeader = responseHeader;
	}

	public final int getStatusCode() {
		return statusCode;
	}

	public final void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public final long getRequestBodyCount() {
		return requestBodyCount;
	}

	public final void setRequestBodyCount(long requestBodyCount) {
		this.requestBodyCount = requestBodyCount;
	}

	public final long getResponseBodyCount() {
		return responseBodyCount;
	}

	public final void setResponseBodyCount(long responseBodyCount) {
		this.responseBodyCount = responseBodyCount;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	public final void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public final int getDnsTime() {
		return dnsTime;
	}

	public final void setDnsTime(int dnsTime) {
		this.dnsTime = dnsTime;
	}

	public final long getRequestStartTime() {
		return requestStartTime;
	}

	public final void setRequestStartTime(long requestStartTime) {
		this.requestStartTime = requestStartTime;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final long getThreadId() {
		return threadId;
	}

	public final void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public final void setHost(String host) {
		this.host = host;
	}

	public final void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/** Uptime in ms when the connection was established. */
	public final long getConnectEnd() {
		return connectEnd;
	}

	public final void setConnectEnd(long connectEnd) {
		this.connectEnd = connectEnd;
	}

	/** The response's Content-Length header (-1 if unknown). */
	public final void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	/** Request start to end of the response body, in ms. */
	public final void setDuration(int duration) {
		this.duration = duration;
	}

	/** The response header fields. */
	public final void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	public final boolean isFinished() {
		return finished;
	}

	/** The transaction is over: its end time is taken now. */
	public final void finish() {
		if (!finished) {
			finished = true;
			endTime = SystemClock.uptimeMillis();
		}
	}

	@Override
	public final String toString() {
		return "RpcEventData{url=" + url + ", status=" + statusCode + ", request=" + requestBodyCount + "B, response="
				+ responseBodyCount + "B, dns=" + dnsTime + "ms, time=" + (endTime - requestStartTime) + "ms, error="
				+ errorMessage + ", id=" + requestId + ", host=" + host + ", protocol=" + protocol + ", length=" + contentLength
				+ '}';
	}
}
