/*
 * Records the request body size on an RpcEventData record from output stream events. Metric
 * updates are skipped once the record is finished, but onStreamUpdate forwards the event's
 * exception regardless. On completion it also stores the response status code. It then prefers the
 * declared Content-length request property over the count of bytes written.
 */
package app.net.monitor;

import com.welvilio.event.RpcEventData;
import com.welvilio.https.PagePresenter;
import com.welvilio.log.LogHelper;
import com.welvilio.stream.StreamEvent;
import com.welvilio.stream.StreamListener;

import java.io.IOException;

/** Records the request size when an HTTPS connection's output stream completes or fails. */
public final class HttpsUrlConnectionStreamListener implements StreamListener {
    public PagePresenter connection;
    public RpcEventData metrics;

    public HttpsUrlConnectionStreamListener(PagePresenter connection, RpcEventData eventData) {
        this.connection = connection;
        this.metrics = eventData;
    }

    @Override
    public final void onStreamComplete(StreamEvent event) {
        if (!metrics.isFinished()) {
            try {
                // If this fails, the failure is logged and the request size is still recorded
                // below.
                metrics.setStatusCode(PagePresenter.getDelegate(connection).getResponseCode());
            } catch (IOException exception) {
                PagePresenter.getLogger().error("HttpsURLConnectionExtension.getOutputStream.streamComplete: " + event);
            }

            String contentLengthStr = PagePresenter.getDelegate(connection).getRequestProperty("Content-length");
            long bytesWritten = event.getBytesTransferred();
            // The counted bytes are the fallback when the property is absent or not a number.
            long contentLength = bytesWritten;

            if (contentLengthStr != null) {
                try {
                    // A parseable property wins over the count. For example, a property of 512
                    // with 300 bytes written records 512.
                    contentLength = Long.parseLong(contentLengthStr);
                } catch (NumberFormatException exception) {
                    LogHelper.info("httpsUrlConnection exception:" + exception);
                }
            }
            metrics.setRequestBodyCount(contentLength);
        }
    }

    @Override
    public final void onStreamUpdate(StreamEvent event) {
        if (!metrics.isFinished()) {
            metrics.setRequestBodyCount(event.getBytesTransferred());
        }
        // Called even for a finished record, so stream exceptions still reach forwardError.
        PagePresenter.forwardError(connection, event.getException());
    }
}
