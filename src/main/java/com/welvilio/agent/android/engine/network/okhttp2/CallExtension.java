/*
 * Stands in for an OkHttp 2 Call, passing the real work to a second Call built from the same
 * client and request while filling an RpcEventData with timing and outcome. The constructor sets
 * up DNS timing. On OkHttp 2.6 or later it installs a timing Dns on the client, bound to this
 * call's transaction; otherwise it resolves the host once and stores that time. execute records
 * the result inline, while enqueue hands the same transaction to a CallbackExtension that records
 * it on the callback thread.
 */
package com.welvilio.agent.android.engine.network.okhttp2;

import android.os.SystemClock;

import com.welvilio.agent.android.engine.external.Keep;
import com.welvilio.event.RpcEventData;
import com.welvilio.log.LogHelper;
import com.welvilio.trace.DataManager;
import com.welvilio.trace.ErrorReporter;
import com.welvilio.trace.NetworkTracer;
import com.welvilio.util.AppUtils;
import com.welvilio.util.HostUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Version;

import java.io.IOException;

@Keep
public class CallExtension extends Call {

    public Call delegateCall;
    public RpcEventData transaction;
    public Request request;
    public final static String EMPTY_PREFIX = "";
    public final static String EMPTY_SUFFIX = "";

    public CallExtension(OkHttpClient client, Request request) {
        super(client, request);
        transaction = new RpcEventData();
        this.request = request;

        if (isOkHttp2Version()) {
            Okhttp2Dns.replaceDns(client, transaction);
        } else {
            transaction.setDnsTime(HostUtils.resolveTime(request.url().getHost()));
        }

        // Cancel, isCanceled, execute and enqueue all forward to this delegate.
        delegateCall = client.newCall(request);
    }

    private void updateDns(OkHttpClient client, Request request) {
        if (isOkHttp2Version()) {
            Okhttp2Dns.replaceDns(client, transaction);
        } else {
            transaction.setDnsTime(HostUtils.resolveTime(request.url().getHost()));
        }
    }

    @Override
    public void cancel() {
        delegateCall.cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegateCall.isCanceled();
    }

    /**
     * 创建transaction对象
     * 赋值transaction信息
     */
    private RpcEventData ensureTransaction() {
        // The transaction is rebuilt if it was cleared. The request is copied into it on every
        // call, so each caller gets it filled from the current request.
        if (transaction == null) {
            transaction = new RpcEventData();
        }

        TransactionUtils.applyRequest(transaction, request);
        return transaction;
    }

    @Keep
    @Override
    public void enqueue(Callback responseCallback) {
        ensureTransaction();
        // The start time is taken before the call is handed off, so the measured time includes any
        // wait in the dispatcher queue.
        transaction.setRequestStartTime(SystemClock.uptimeMillis());

        NetworkTracer.enter(EMPTY_PREFIX, request.url());
        // The wrapper carries this same transaction, so the callback can finish it.
        delegateCall.enqueue(new CallbackExtension(responseCallback, transaction));
        NetworkTracer.exit(EMPTY_SUFFIX);
    }

    @Keep
    @Override
    public Response execute() throws IOException {
        ensureTransaction();
        // A synchronous call runs on the caller's thread, so that thread's id is recorded here.
        // Asynchronous calls record their thread id in the callback instead.
        transaction.setThreadId(Thread.currentThread().getId());
        transaction.setRequestStartTime(SystemClock.uptimeMillis());
        Response response = null;
        try {
            NetworkTracer.enter(EMPTY_PREFIX, request.url());
            response = delegateCall.execute();
            NetworkTracer.exit(EMPTY_SUFFIX);
        } catch (IOException e) {
            // Failures are recorded and then rethrown unchanged, so the caller sees the same
            // exception.
            recordError(e);
            throw e;
        } catch (Exception e) {
            recordError(e);
            throw e;
        }
        return recordResponse(response);
    }

    /**
     * 判断OkHttp版本是否为2.6及以上（提供Dns接口）
     */
    public static boolean isOkHttp2Version() {
        boolean isVersion2 = false;
        try {
            String userAgent = Version.userAgent();
            AppUtils ver = new AppUtils(userAgent);
            // The version must be exactly major 2 with minor 6 or more. For example, 2.7 gives
            // true, while 2.5 and 3.0 give false. Any Throwable while parsing leaves the result
            // false.
            if (ver.getMajor() == 2 && ver.getMinor() >= 6) {
                isVersion2 = true;
            }
        } catch (Throwable e) {
            LogHelper.info("get okhttp2 version error:" + e);
        }
        LogHelper.info("okhttp2 dns interface is " + isVersion2);
        return isVersion2;
    }

    private Response recordResponse(Response response) {
        if (!ensureTransaction().isFinished()) {
            // applyResponse runs only for an unfinished transaction and may return a different
            // Response, which is what execute then returns.
            response = TransactionUtils.applyResponse(ensureTransaction(), response);
        }
        return response;
    }

    private void recordError(Exception e) {
        RpcEventData rpcEventData = ensureTransaction();
        ErrorReporter.report(rpcEventData, e);
        // The finished check keeps a transaction from being finished and added to DataManager a
        // second time.
        if (!rpcEventData.isFinished()) {
            rpcEventData.finish();
            DataManager.getInstance().add(rpcEventData);
            LogHelper.info("okhttp2 execute error :" + rpcEventData.toString());
        }
    }

}
