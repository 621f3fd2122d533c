package app.net.monitor;

import com.welvilio.event.RpcEventData;
import com.welvilio.https.HttpsUrlConnectionExtension;
import com.welvilio.log.LogHelper;
import com.welvilio.stream.StreamEvent;
import com.welvilio.stream.StreamListener;

import java.io.IOException;

/** Records the request size when an HTTPS connection's output stream completes or fails. */
public final class HttpsUrlConnectionStreamListener implements StreamListener {
    public HttpsUrlConnectionExtension connection;
    public RpcEventData metrics;

    public HttpsUrlConnectionStreamListener(HttpsUrlConnectionExtension connection, RpcEventData eventData) {
        this.connection = connection;
        this.metrics = eventData;
    }

    @Override
    public final void onStreamComplete(StreamEvent event) {
        if (!metrics.isDone()) {
            try {
                metrics.setResponseCode(HttpsUrlConnectionExtension.getDelegate(connection).getResponseCode());
            } catch (IOException exception) {
                HttpsUrlConnectionExtension.getLogger().error("HttpsURLConnectionExtension.getOutputStream.streamComplete: " + event);
            }

            String contentLengthStr = HttpsUrlConnectionExtension.getDelegate(connection).getRequestProperty("Content-length");
            long bytesWritten = event.getBytesTransferred();
            long contentLength = bytesWritten;

            if (contentLengthStr != null) {
                try {
                    contentLength = Long.parseLong(contentLengthStr);
                } catch (NumberFormatException exception) {
                    LogHelper.info("httpsUrlConnection exception:" + exception);
                }
            }
            metrics.setRequestSize(contentLength);
        }
    }

    @Override
    public final void onStreamUpdate(StreamEvent event) {
        if (!metrics.isDone()) {
            metrics.setRequestSize(event.getBytesTransferred());
        }
        HttpsUrlConnectionExtension.forwardError(connection, event.getException());
    }
}
