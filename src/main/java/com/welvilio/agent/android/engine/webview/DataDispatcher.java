package com.welvilio.agent.android.engine.webview;

import com.welvilio.agent.android.business.entity.NetResultBean;
import com.welvilio.agent.android.business.entity.WebViewErrorBean;
import com.welvilio.agent.android.business.entity.WebViewInfoBean;
import com.welvilio.agent.android.engine.network.socket.XhrRequestData;
import com.welvilio.agent.android.engine.network.websocket.WebSocketPageData;
import com.welvilio.core.ConfigManager;
import com.welvilio.event.WebViewEvent;
import com.welvilio.trace.DataManager;
import com.welvilio.webview.ProductAdapter;

import org.json.JSONObject;

/** Takes what the page script reports through the JS bridges and files it as WebView / network results. */
public final class DataDispatcher {

    public static final class DataDispatcherHolder {
        private static final DataDispatcher INSTANCE = new DataDispatcher();

        public static DataDispatcher getInstance() {
            return INSTANCE;
        }
    }

    /** A script error of the page (JSON with message and url). */
    public final void dispatchErrorData(String json) {
        WebViewErrorBean bean = new WebViewErrorBean();
        bean.mStartTimeUs = ConfigManager.currentTimeUs();
        bean.mErrorType = WebViewEvent.TYPE_ERROR;
        try {
            JSONObject o = new JSONObject(json);
            bean.mDescription = o.optString("message", json);
            bean.mUrl = o.optString("url", "");
        } catch (Throwable e) {
            bean.mDescription = json;
        }
        ProductAdapter.getInstance().addErrorBean(bean);
    }

    /** An XHR of the page becomes a network result marked as WebView traffic. */
    public final void dispatchXhrData(XhrRequestData data) {
        NetResultBean bean = new NetResultBean();
        bean.mRequestUrl = data.url;
        bean.mStartTimeUs = data.startTimeMs * 1000;
        bean.mEndTimeUs = data.endTimeMs * 1000;
        bean.mResponseTimeUs = (int) Math.max(0, (data.endTimeMs - data.startTimeMs) * 1000);
        bean.mRequestDataSize = (int) data.requestSize;
        bean.mResponseDataSize = (int) data.responseSize;
        bean.mErrorCode = data.status;
        bean.mErrorMsg = data.error;
        bean.mIsWebview = true;
        DataManager.getInstance().addResult(bean);
    }

    /** The load timing of a page becomes a WebView info result. */
    public final void dispatchPageData(WebSocketPageData data) {
        WebViewInfoBean bean = new WebViewInfoBean();
        bean.mStartTimeUs = data.fetchStartMs * 1000;
        bean.mLoadTimeUs = Math.max(0, data.loadEventEndMs - data.fetchStartMs) * 1000;
        bean.mUrl = data.url;
        bean.mWebViewName = data.webViewName;
        ProductAdapter.getInstance().addInfoBean(bean);
    }
}
