package com.welvilio.agent.android.engine.webview;

import com.welvilio.dispatch.ServiceDispatcher;
import com.welvilio.event.WebViewEvent;

/** Hands each WebView event from the hooks to every registered listener. */
public final class WebViewEventDispatcher extends ServiceDispatcher<WebViewEvent, WebViewEventListener> {
	private static final WebViewEventDispatcher INSTANCE = new WebViewEventDispatcher();

	public static WebViewEventDispatcher getInstance() {
		return INSTANCE;
	}

	public final void register(WebViewEventListener listener) {
		registerService(listener);
	}

	public final void unregister(WebViewEventListener listener) {
		unRegisterService(listener);
	}

	@Override
	public final void notifyService(WebViewEvent event) {
		if (event == null || isEmptyServices()) {
			return;
		}
		lock.readLock().lock();
		try {
			for (WebViewEventListener listener : services) {
				listener.handleEvent(event);
			}
		} finally {
			lock.readLock().unlock();
		}
	}
}
