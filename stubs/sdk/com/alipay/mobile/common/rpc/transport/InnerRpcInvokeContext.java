// Stand-in (not the real SDK) for mPaaS RPC's com.alipay.mobile.common.rpc.transport.InnerRpcInvokeContext
// (Ant mPaaS, not served): the invoke context with its gateway address (gwUrl) and header maps.
package com.alipay.mobile.common.rpc.transport;

import com.alipay.mobile.common.rpc.RpcInvokeContext;

import java.util.HashMap;
import java.util.Map;

public class InnerRpcInvokeContext implements RpcInvokeContext {

    public String gwUrl;

    private final Map<String, String> requestHeaders = new HashMap<>();
    private final Map<String, String> responseHeaders = new HashMap<>();

    @Override
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    @Override
    public void addRequestHeader(String name, String value) {
        requestHeaders.put(name, value);
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }
}
