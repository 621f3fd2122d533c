// Stand-in (not the real SDK) for mPaaS RPC's com.alipay.mobile.common.rpc.RpcException (Ant mPaaS, not served):
// the error of one RPC call, with its result code.
package com.alipay.mobile.common.rpc;

public class RpcException extends RuntimeException {

    private final int code;

    public RpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "RpcException [" + code + "] " + getMessage();
    }
}
