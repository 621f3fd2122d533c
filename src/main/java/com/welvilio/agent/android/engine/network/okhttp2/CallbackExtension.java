/*
 * Wraps the caller's OkHttp 2 Callback for an enqueued call, recording each outcome into the
 * shared transaction before passing the event on. Each callback first stamps the current thread
 * id, because it runs on the thread that delivers the result rather than the one that enqueued the
 * call.
 */
package com.welvilio.agent.android.engine.network.okhttp2;

import com.welvilio.agent.android.engine.external.Keep;
import com.welvilio.event.RpcEventData;
import com.welvilio.trace.DataManager;
import com.welvilio.trace.ErrorReporter;
import com.welvilio.log.LogHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

@Keep
public class CallbackExtension implements Callback {
    public RpcEventData transaction;
    public Callback delegate;

    public CallbackExtension(Callback responseCallback, RpcEventData transaction) {
        this.delegate = responseCallback;
        this.transaction = transaction;
    }

    private RpcEventData getTransaction() {
        return transaction;
    }

    private Response recordResponse(Response response) {
        // The delegate is given whatever applyResponse returns, which may replace the Response
        // OkHttp delivered.
        if (!transaction.isFinished()) {
            response = TransactionUtils.applyResponse(transaction, response);
        }
        return response;
    }

    private void recordError(Exception e) {
        RpcEventData rpcEventData = transaction;
        ErrorReporter.report(rpcEventData, e);
        // Only an unfinished transaction is finished and stored, so a later report for the same
        // transaction adds nothing.
        if (!rpcEventData.isFinished()) {
            rpcEventData.finish();
            DataManager.getInstance().add(rpcEventData);
            LogHelper.info("" + rpcEventData.toString());
        }
    }

    @Keep
    @Override
    public void onFailure(Request request, IOException e) {
        transaction.setThreadId(Thread.currentThread().getId());
        recordError(e);
        // Recording happens before forwarding, so the data is stored even if the delegate throws.
        delegate.onFailure(request, e);
    }

    @Keep
    @Override
    public void onResponse(Response response) throws IOException {
        transaction.setThreadId(Thread.currentThread().getId());
        response = recordResponse(response);
        delegate.onResponse(response);
    }
}
