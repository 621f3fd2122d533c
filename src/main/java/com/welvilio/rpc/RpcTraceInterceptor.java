package com.welvilio.rpc;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.common.rpc.transport.InnerRpcInvokeContext;
import com.welvilio.trace.DataManager;
import com.welvilio.event.RpcEventData;
import com.welvilio.log.LogManager;
import com.welvilio.log.Logger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类描述：RPC框架的拦截
 */
public final class RpcTraceInterceptor implements RpcInterceptor {

    public static final String TAG = "RpcInterceptor";

    public static final String MODULE_NAME = "mpaas_rpc";

    public static Logger LOGGER = LogManager.getLogger();

    /**
     * RPC的拦截器
     */
    public RpcInterceptor delegate;

    /**
     * 缓存网络事件
     */
    public final Map<String, RpcEventData> pendingEvents;

    /**
     * Wraps another interceptor. Every hook forwards to the delegate and returns its result
     * unchanged, so tracing never changes whether the call proceeds. The concurrent map lets hooks
     * on different threads add and remove pending events without extra locking.
     */
    public RpcTraceInterceptor(RpcInterceptor rpcTraceInterceptor) {
        this.delegate = rpcTraceInterceptor;
        pendingEvents = new ConcurrentHashMap<>();
    }

    /**
     * rpc请求真正的实现前拦截事件
     */
    @Override
    public boolean preHandle(Object proxy, ThreadLocal<Object> threadLocal, byte[] bytes, Class<?> aClass,
                                   Method method, Object[] objects, Annotation annotation, ThreadLocal<Map<String, Object>> threadLocal1) throws RpcException {
        LOGGER.info("preHandle：" + SystemClock.uptimeMillis());
        RpcEventData eventData = new RpcEventData();
        // The id is the event's prefix, an underscore and uptime in milliseconds, e.g. prefix P at
        // 123456 gives "P_123456". Two requests started in the same millisecond with the same
        // prefix get the same id, and the later put replaces the earlier entry.
        String request_id = eventData.getIdPrefix() + "_" + SystemClock.uptimeMillis();
        eventData.setRequestId(request_id);
        LOGGER.info(request_id);
        //获取请求头   自定义添加一个请求头 作为和服务端交互的 ID  这样在对应的postHandle 和 exceptionHandle  中可以根据这个ID拿到网络实体的信息做分析
        RpcInvocationHandler invocationHandler = (RpcInvocationHandler) Proxy.getInvocationHandler(proxy);
        RpcInvokeContext context = invocationHandler.getRpcInvokeContext();
        LOGGER.info("before:" + context.getRequestHeaders().toString());
        // Removing first means the header carries only this request's id and not one left from an
        // earlier call on the same context.
        context.getRequestHeaders().remove("br_request_id");
        LOGGER.info("after:" + context.getRequestHeaders().toString());
        context.addRequestHeader("br_request_id", request_id);
        //缓存每次rpc的事件数据
        pendingEvents.put(request_id, eventData);
        boolean flag = delegate.preHandle(proxy, threadLocal, bytes, aClass, method, objects, annotation, threadLocal1);
        LOGGER.info(TAG + "  requestHeader  :" + context.getRequestHeaders().toString());
        if (context instanceof InnerRpcInvokeContext) {
            LOGGER.info(((InnerRpcInvokeContext) context).gwUrl);
        }
        LOGGER.info(TAG + "flag:" + flag);
        return flag;
    }


    /**
     * rpc正常响应时的拦截事件
     */
    @Override
    public boolean postHandle(Object proxy, ThreadLocal<Object> threadLocal, byte[] bytes,
                                    Class<?> aClass, Method method, Object[] objects, Annotation annotation) throws RpcException {
        LOGGER.info("postHandle：" + SystemClock.uptimeMillis());
        // The delegate runs first. If it throws, the pending entry for this request stays in the
        // map.
        boolean flag = delegate.postHandle(proxy, threadLocal, bytes, aClass, method, objects, annotation);
        RpcInvocationHandler invocationHandler = (RpcInvocationHandler) Proxy.getInvocationHandler(proxy);
        RpcInvokeContext context = invocationHandler.getRpcInvokeContext();
        if (context instanceof InnerRpcInvokeContext) {
            LOGGER.info(TAG + "  response:" + (((InnerRpcInvokeContext) context).gwUrl));
        }
        RpcEventData eventData = null;
        //  请求头是否已经存在
        Map<String, String> requestMap = context.getRequestHeaders();
        // The id written in preHandle links this response to its pending event. If it is missing,
        // a fresh event without the preHandle data is reported instead.
        if (requestMap.containsKey("br_request_id")) {
            String ret = requestMap.get("br_request_id");
            if (pendingEvents.containsKey(ret)) {
                eventData = pendingEvents.remove(ret);
            }
        }
        if (null == eventData) {
            LOGGER.info("没有得到对应得请求头数据");
            eventData = new RpcEventData();
        }
        LOGGER.info(TAG + "  response:" + (annotation.annotationType()));
        LOGGER.info(annotation.toString());
        // Calls whose annotation text contains "exception" are not reported here. Their pending
        // entry has already been removed above, so that event is dropped.
        if (annotation.toString().contains("exception")) {
            return flag;
        }
        eventData.setUrl(((InnerRpcInvokeContext) context).gwUrl);
        Map<String, String> responseMap = context.getResponseHeaders();
        if (responseMap != null) {
            Set<String> keys = responseMap.keySet();
            for (String key : keys) {
                // The match is a case-insensitive substring, so any key containing content-type
                // counts. If several keys match, the last one iterated wins.
                if (!TextUtils.isEmpty(key) && key.toLowerCase().contains("content-type")) {
                    eventData.setContentType(responseMap.get(key));
                }
            }
            eventData.setResponseHeader(responseMap.toString());
        }
        if (null != bytes) {
            eventData.setResponseBodyCount(bytes.length);
        }
        // The success path always records 200, whatever the transport returned.
        eventData.setStatusCode(200);
        eventData.finish();
        //将事件数据上报
        DataManager.getInstance().add(eventData);
        LOGGER.info(TAG + "  " + eventData.toString());
        return flag;
    }


    /**
     * 请求发生异常时执行的拦截事件
     */
    @Override
    public boolean exceptionHandle(Object proxy, ThreadLocal<Object> threadLocal, byte[] bytes,
                                         Class<?> aClass, Method method, Object[] objects, RpcException rpcException, Annotation annotation) throws RpcException {
        LOGGER.info("exceptionHandle：" + SystemClock.uptimeMillis());
        boolean flag = delegate.exceptionHandle(proxy, threadLocal, bytes, aClass, method, objects, rpcException, annotation);
        RpcInvocationHandler invocationHandler = (RpcInvocationHandler) Proxy.getInvocationHandler(proxy);
        RpcInvokeContext context = invocationHandler.getRpcInvokeContext();
        LOGGER.info(TAG + " exception:" + rpcException.toString());
        LOGGER.info(TAG + " exception message :" + rpcException.getMessage());
        RpcEventData eventData = null;
        Map<String, String> requestMap = context.getRequestHeaders();
        LOGGER.info(TAG + "requestMap :" + requestMap.toString());
        LOGGER.info(TAG + "dataMap:" + pendingEvents.toString());
        if (requestMap.containsKey("br_request_id")) {
            String ret = requestMap.get("br_request_id");
            if (pendingEvents.containsKey(ret)) {
                eventData = pendingEvents.remove(ret);
            }
        }
        if (null == eventData) {
            LOGGER.info("没有得到对应得请求头数据");
            eventData = new RpcEventData();
        }
        eventData.setUrl(((InnerRpcInvokeContext) context).gwUrl);
        Map<String, String> responseMap = context.getResponseHeaders();
        if (responseMap != null) {
            Set<String> keys = responseMap.keySet();
            for (String key : keys) {
                if (!TextUtils.isEmpty(key) && key.toLowerCase().contains("content-type")) {
                    eventData.setContentType(responseMap.get(key));
                }
            }
            eventData.setResponseHeader(responseMap.toString());
        }
        if (null != bytes) {
            eventData.setRequestBodyCount(bytes.length);
        }
        eventData.setErrorMessage(rpcException.toString());
        // A status code of 0 marks a call that ended in an RpcException.
        eventData.setStatusCode(0);
        eventData.finish();
        //将事件数据上报
        DataManager.getInstance().add(eventData);
        LOGGER.info(TAG + "  exception :" + eventData.toString());
        LOGGER.info(TAG + "  exception:" + rpcException.getCode());

        return flag;
    }


}
