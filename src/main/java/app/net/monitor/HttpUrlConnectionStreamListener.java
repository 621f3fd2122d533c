/*
 * Fills an RpcEventData record from input stream events and passes it to PagePresenter once
 * reading completes. Each callback first checks metrics.isFinished(), so a record that is already
 * finished is left unchanged. onStreamUpdate still forwards the event's exception either way. On
 * completion it sets the status code, body count, content length, end time and duration in that
 * order, then hands the record to PagePresenter.forwardResponse.
 */
package app.net.monitor;

import android.os.SystemClock;

import com.welvilio.event.RpcEventData;
import com.welvilio.https.PagePresenter;
import com.welvilio.stream.StreamEvent;
import com.welvilio.stream.StreamListener;

import java.io.IOException;

/** Records response metrics when a connection's input stream completes or fails. */
public final class HttpUrlConnectionStreamListener implements StreamListener {
    public PagePresenter connection;
    public RpcEventData metrics;

    public HttpUrlConnectionStreamListener(PagePresenter connection, RpcEventData eventData) {
        this.connection = connection;
        this.metrics = eventData;
    }

    @Override
    public final void onStreamComplete(StreamEvent event) {
        if (!metrics.isFinished()) {
            // If reading the response code fails, the failure is logged and the remaining metrics
            // are still filled in.
            try {
                metrics.setStatusCode(PagePresenter.getDelegate(connection).getResponseCode());
            } catch (IOException e) {
                PagePresenter.getLogger().error("HttpURLConnectionExtension.getInputStream.streamComplete: " + event);
            }

            long contentLength = PagePresenter.getDelegate(connection).getContentLength();
            long totalBytesRead = event.getBytesTransferred();

            // A negative count is skipped, which keeps any count set earlier by onStreamUpdate.
            if (totalBytesRead >= 0) {
                metrics.setResponseBodyCount(totalBytesRead);
            }

            metrics.setContentLength(contentLength);
            metrics.setEndTime(SystemClock.uptimeMillis());
            // Duration is set only when both times are positive and the end is later. For example,
            // a start of 1000 and an end of 1250 give 250; a start time of zero leaves the
            // duration unset.
            if (metrics.getRequestStartTime() > 0 && metrics.getEndTime() > 0 && metrics.getEndTime() > metrics.getRequestStartTime()) {
                metrics.setDuration((int) (metrics.getEndTime() - metrics.getRequestStartTime()));
            }

            PagePresenter.forwardResponse(connection, metrics);
        }
    }

    @Override
    public final void onStreamUpdate(StreamEvent event) {
        if (!metrics.isFinished()) {
            metrics.setResponseBodyCount(event.getBytesTransferred());
        }
        // Runs even when the record is finished, so the event's exception goes to forwardError
        // whatever the metrics state.
        PagePresenter.forwardError(connection, event.getException());
    }
}
