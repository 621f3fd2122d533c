package app.net.monitor;

import com.welvilio.event.RpcEventData;
import com.welvilio.https.HttpUrlConnectionExtension;
import com.welvilio.stream.StreamEvent;
import com.welvilio.stream.StreamListener;

import java.io.IOException;

/** Records the request size when a connection's output stream completes or fails. */
public final class HttpOutputStreamListener implements StreamListener {
    public HttpUrlConnectionExtension connection;
    public RpcEventData metrics;

    public HttpOutputStreamListener(HttpUrlConnectionExtension connection, RpcEventData eventData) {
        this.connection = connection;
        this.metrics = eventData;
    }

    @Override
    public final void onStreamComplete(StreamEvent event) {
        if (!metrics.isDone()) {
            try {
                metrics.setResponseCode(HttpUrlConnectionExtension.getDelegate(connection).getResponseCode());
            } catch (IOException e) {
                HttpUrlConnectionExtension.getLogger().error("HttpURLConnectionExtension.getOutputStream.streamComplete: " + event);
            }

            String contentLengthStr = HttpUrlConnectionExtension.getDelegate(connection).getRequestProperty("Content-length");
            long bytesWritten = event.getBytesTransferred();
            long contentLength = bytesWritten;

            if (contentLengthStr != null) {
                try {
                    contentLength = Long.parseLong(contentLengthStr);
                } catch (NumberFormatException ignore) {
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
        HttpUrlConnectionExtension.forwardError(connection, event.getException());
    }
}
