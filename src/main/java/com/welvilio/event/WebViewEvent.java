package com.welvilio.event;

/** One WebView callback seen by the agent hooks (page finished, progress, load / HTTP / SSL error). */
public final class WebViewEvent {
	public static final int TYPE_PAGE_FINISHED = 1;
	public static final int TYPE_PROGRESS = 2;
	public static final int TYPE_ERROR = 3;
	public static final int TYPE_HTTP_ERROR = 4;
	public static final int TYPE_SSL_ERROR = 5;

	public final int type;
	public final String webViewName;
	public final String url;
	public final int code;
	public final String description;
	public final long timeMs;

	public WebViewEvent(int type, String webViewName, String url, int code, String description, long timeMs) {
		this.type = type;
		this.webViewName = webViewName;
		this.url = url;
		this.code = code;
		this.description = description;
		this.timeMs = timeMs;
	}

	public final boolean isError() {
		return type == TYPE_ERROR || type == TYPE_HTTP_ERROR || type == TYPE_SSL_ERROR;
	}

	@Override
	public final String toString() {
		return "WebViewEvent{type=" + type + ", webView=" + webViewName + ", url=" + url + ", code=" + code + ", description=" + description + ", time=" + timeMs + '}';
	}
}
