// Stand-in (not the real SDK) for mPaaS RPC's com.alipay.mobile.common.rpc.RpcInvokeContext (Ant mPaaS, not served):
// the request and response headers of the RPC calls made through one proxy.
package com.alipay.mobile.common.rpc;

import java.util.Map;

public interface RpcInvokeContext {

    Map<String, String> getRequestHeaders();

    void addRequestHeader(String name, String value);

    Map<String, String> getResponseHeaders();
}
