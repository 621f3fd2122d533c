/*
 * Opens a URLConnection for a URL and passes it through HttpInstrumentation.openConnection before
 * returning it; any Throwable is logged and yields null.
 */
package com.welvilio.agent.android.business.util;

import com.welvilio.agent.android.engine.external.HttpInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.log.LogManager;

import java.net.URL;
import java.net.URLConnection;

@Instrumented
public class URLConnectionOpen {

    public URLConnection getURLConnectionOpen(URL url) {
        URLConnection urlConn = null;
        // 监控代码
        try {
            urlConn = HttpInstrumentation.openConnection(url.openConnection());
        } catch (Throwable e) {
            LogManager.getLogger().error("URLConnectionUtilOpen", e);
        }

        // Callers must handle null, which comes back on any failure, including a null url.
        return urlConn;
    }


}
