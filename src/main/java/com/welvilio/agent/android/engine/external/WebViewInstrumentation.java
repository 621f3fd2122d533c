package com.welvilio.agent.android.engine.external;

import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.agent.android.engine.webview.WebViewEventDispatcher;
import com.welvilio.event.WebViewEvent;

/** WebView hooks: each callback becomes a {@link WebViewEvent} handed to the {@link WebViewEventDispatcher}. */
public final class WebViewInstrumentation {
	private WebViewInstrumentation() {
	}

	private static void dispatch(int type, WebView view, String url, int code, String description) {
		String name = view == null ? null : view.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(view));
		WebViewEventDispatcher.getInstance().notifyService(new WebViewEvent(type, name, url, code, description, SystemClock.uptimeMillis()));
	}

	/** Sets the client on the WebView (the call the hook replaces). */
	public static void setsetWebViewClient(WebView webView, WebViewClient client) {
		webView.setWebViewClient(client);
	}

	public static void setProgressChanged(WebView view, int newProgress) {
		dispatch(WebViewEvent.TYPE_PROGRESS, view, view == null ? null : view.getUrl(), newProgress, null);
	}

	public static void webViewPageFinished(WebView view, String url) {
		dispatch(WebViewEvent.TYPE_PAGE_FINISHED, view, url, 0, null);
	}

	public static void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		dispatch(WebViewEvent.TYPE_ERROR, view, failingUrl, errorCode, description);
	}

	public static void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		String url = request == null || request.getUrl() == null ? null : request.getUrl().toString();
		int code = 0;
		String description = null;
		if (error != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			code = error.getErrorCode();
			description = error.getDescription() == null ? null : error.getDescription().toString();
		}
		dispatch(WebViewEvent.TYPE_ERROR, view, url, code, description);
	}

	public static void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		String url = request == null || request.getUrl() == null ? null : request.getUrl().toString();
		int code = errorResponse == null ? 0 : errorResponse.getStatusCode();
		String description = errorResponse == null ? null : errorResponse.getReasonPhrase();
		dispatch(WebViewEvent.TYPE_HTTP_ERROR, view, url, code, description);
	}

	public static void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		dispatch(WebViewEvent.TYPE_SSL_ERROR, view, error == null ? null : error.getUrl(), error == null ? 0 : error.getPrimaryError(), error == null ? null : error.toString());
	}
}
