/*
 * Decorates an OkHttp 2 Dns to time each hostname lookup and write the first matching duration
 * into an RpcEventData. replaceDns installs it on a client, wrapping the client's current resolver
 * or the system one. On later calls it only rebinds the existing wrapper to the new transaction
 * instead of stacking wrappers. Because the wrapper lives on the client, lookups are credited to
 * whichever transaction was bound last.
 */
package com.welvilio.agent.android.engine.network.okhttp2;

import android.os.SystemClock;

import com.welvilio.agent.android.engine.external.Keep;
import com.welvilio.event.RpcEventData;
import com.welvilio.log.LogHelper;
import com.squareup.okhttp.Dns;
import com.squareup.okhttp.OkHttpClient;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * okhttp2.6版本以下的版本没有Dns接口
 * okhttp2代理Dns
 */
@Keep
public class Okhttp2Dns implements Dns {
    public Dns delegate;
    public RpcEventData transaction;

    public Okhttp2Dns(Dns delegate, RpcEventData rpcEventData) {
        this.delegate = delegate;
        this.transaction = rpcEventData;
    }

    private void setTransaction(RpcEventData transaction) {
        this.transaction = transaction;
    }

    @Keep
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        long lookupStartTime = SystemClock.uptimeMillis();
        // The lookup runs outside the try, so an UnknownHostException from the delegate propagates
        // and no time is recorded.
        List<InetAddress> result = delegate.lookup(hostname);
        try {
            int dnsDuration = (int) (SystemClock.uptimeMillis() - lookupStartTime);
            // A time is recorded only when the URL contains the host and no DNS time is set yet.
            // For example, a 40 ms lookup sets 40 and later lookups are ignored, but a 0 ms result
            // leaves the field open.
            if (transaction != null && transaction.getUrl().contains(hostname) && transaction.getDnsTime() <= 0) {
                transaction.setDnsTime(dnsDuration);
            }
        } catch (Throwable th) {
            // Recording errors are logged and swallowed, so the resolved addresses are still
            // returned.
            LogHelper.info("replaceDefaultDns failed:" + th);
        }
        return result;
    }

    public static void replaceDns(OkHttpClient client, RpcEventData rpcEventData) {
        if (client == null) {
            return;
        }
        try {
            if (client.getDns() == null) {
                // A null resolver becomes Dns.SYSTEM first, so the wrapper always has a delegate
                // to call.
                client.setDns(Dns.SYSTEM);
            }

            if (client.getDns() != null) {
                if (!(client.getDns() instanceof Okhttp2Dns)) {
                    client.setDns(new Okhttp2Dns(client.getDns(), rpcEventData));
                } else {
                    Okhttp2Dns dns = (Okhttp2Dns) client.getDns();
                    dns.setTransaction(rpcEventData);
                }
            }
        } catch (Throwable th) {
            LogHelper.info("replaceDefaultDns failed:" + th);
        }
    }
}
