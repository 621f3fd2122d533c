package com.welvilio.agent.android.engine.webview;

import com.welvilio.event.WebViewEvent;

public interface WebViewEventListener {
	void handleEvent(WebViewEvent event);
}
