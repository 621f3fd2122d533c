package app.net.monitor;

import android.os.SystemClock;

import com.welvilio.event.RpcEventData;
import com.welvilio.https.HttpUrlConnectionExtension;
import com.welvilio.stream.StreamEvent;
import com.welvilio.stream.StreamListener;

import java.io.IOException;

/** Records response metrics when a connection's input stream completes or fails. */
public final class HttpUrlConnectionStreamListener implements StreamListener {
    public HttpUrlConnectionExtension connection;
    public RpcEventData metrics;

    public HttpUrlConnectionStreamListener(HttpUrlConnectionExtension connection, RpcEventData eventData) {
        this.connection = connection;
        this.metrics = eventData;
    }

    @Override
    public final void onStreamComplete(StreamEvent event) {
        if (!metrics.isDone()) {
            try {
                metrics.setResponseCode(HttpUrlConnectionExtension.getDelegate(connection).getResponseCode());
            } catch (IOException e) {
                HttpUrlConnectionExtension.getLogger().error("HttpURLConnectionExtension.getInputStream.streamComplete: " + event);
            }

            long contentLength = HttpUrlConnectionExtension.getDelegate(connection).getContentLength();
            long totalBytesRead = event.getBytesTransferred();

            if (totalBytesRead >= 0) {
                metrics.setResponseSize(totalBytesRead);
            }

            metrics.setContentLength(contentLength);
            metrics.setEndTime(SystemClock.uptimeMillis());
            if (metrics.getStartTime() > 0 && metrics.getEndTime() > 0 && metrics.getEndTime() > metrics.getStartTime()) {
                metrics.setDuration((int) (metrics.getEndTime() - metrics.getStartTime()));
            }

            HttpUrlConnectionExtension.forwardResponse(connection, metrics);
        }
    }

    @Override
    public final void onStreamUpdate(StreamEvent event) {
        if (!metrics.isDone()) {
            metrics.setResponseSize(event.getBytesTransferred());
        }
        HttpUrlConnectionExtension.forwardError(connection, event.getException());
    }
}
