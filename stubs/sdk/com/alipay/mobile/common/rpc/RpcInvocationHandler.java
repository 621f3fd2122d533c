// Stand-in (not the real SDK) for mPaaS RPC's com.alipay.mobile.common.rpc.RpcInvocationHandler (Ant mPaaS, not served):
// the InvocationHandler behind an RPC proxy, holding its invoke context. There is no mPaaS gateway on this machine,
// so a call through the proxy fails at once with an RpcException.
package com.alipay.mobile.common.rpc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class RpcInvocationHandler implements InvocationHandler {

    private final RpcInvokeContext rpcInvokeContext;

    public RpcInvocationHandler(RpcInvokeContext rpcInvokeContext) {
        this.rpcInvokeContext = rpcInvokeContext;
    }

    public RpcInvokeContext getRpcInvokeContext() {
        return rpcInvokeContext;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        throw new RpcException(2, "no mPaaS gateway reachable for " + method.getName());
    }
}
