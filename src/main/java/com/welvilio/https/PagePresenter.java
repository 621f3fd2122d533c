package com.welvilio.https;

import android.os.SystemClock;
import android.text.TextUtils;

import com.welvilio.agent.android.engine.network.socket.TrackedSocket;
import com.welvilio.agent.android.engine.network.socket.TrackedSocketImpl;
import com.welvilio.trace.ErrorReporter;
import com.welvilio.trace.DataManager;
import com.welvilio.log.LogHelper;
import com.welvilio.log.LogManager;
import com.welvilio.log.Logger;
import com.welvilio.event.RpcEventData;
import com.welvilio.stream.TrackedInputStream;
import com.welvilio.stream.TrackedOutputStream;
import com.welvilio.util.HostUtils;
import com.welvilio.util.ReflectionUtils;

import app.net.monitor.HttpUrlConnectionStreamListener;
import app.net.monitor.HttpsUrlConnectionStreamListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketImpl;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

public final class PagePresenter extends HttpsURLConnection {


    public static final Logger logger = LogManager.getLogger();
    public HttpsURLConnection connection;
    public RpcEventData metrics;
    public TrackedInputStream errorStream = null;


    public static HttpsURLConnection getDelegate(PagePresenter data) {
        return data.connection;
    }
    public static void forwardResponse(PagePresenter data, RpcEventData metrics) {
        data.recordResponse(metrics);
    }
    public static void forwardError(PagePresenter data, Exception e) {
        data.recordError(e);
    }

    public static Logger getLogger() {
        return logger;
    }

    public PagePresenter(HttpsURLConnection connection) {
        super(connection.getURL());
        getMetrics();
        this.connection = connection;
        String host = connection.getURL().getHost();
        metrics.setHost(HostUtils.normalizeHost(host));

    }

    private RpcEventData getMetrics() {
        if (metrics == null) {
            metrics = new RpcEventData();
        }

        return metrics;
    }

    @Override
    public final void addRequestProperty(String field, String newValue) {
        connection.addRequestProperty(field, newValue);

    }

    @Override
    public final void connect() throws IOException {
        getMetrics();
        getMetrics().setUrl(connection.getURL().toString());
        metrics.setRequestStartTime(SystemClock.uptimeMillis());
        try {
            connection.connect();
        } catch (IOException e) {
            recordError(e);
            throw e;

        }
        metrics.setConnectEnd(SystemClock.uptimeMillis());

    }

    @Override
    public final void disconnect() {
        final RpcEventData metrics = this.metrics;
        if (metrics != null && !metrics.isFinished()) {
            recordResponse(metrics);
        }
        connection.disconnect();

    }

    @Override
    public final boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    @Override
    public final String getCipherSuite() {
        return connection.getCipherSuite();
    }

    @Override
    public final int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    /**
     * Reports the collected metrics once the content length is known.
     *
     * @return The content object.
     */
    @Override
    public final Object getContent() throws IOException {
        getMetrics();

        Object content;
        try {
            content = connection.getContent();
        } catch (IOException e) {
            recordError(e);
            throw e;
        }

        int len = connection.getContentLength();

        if (len >= 0) {
            final RpcEventData metrics = getMetrics();
            if (!metrics.isFinished()) {
                metrics.setContentLength(len);
                recordResponse(metrics);
            }
        }

        return content;
    }

    @Override
    public final String getContentEncoding() {
        getMetrics();
        final String contentEncoding = connection.getContentEncoding();
        populateMetrics();
        return contentEncoding;
    }

    @Override
    public final int getContentLength() {
        getMetrics();
        final int len = connection.getContentLength();
        populateMetrics();
        return len;
    }

    @Override
    public final String getContentType() {
        getMetrics();
        final String contentType = connection.getContentType();
        populateMetrics();
        return contentType;
    }

    @Override
    public final long getDate() {
        getMetrics();
        final long date = connection.getDate();
        populateMetrics();
        return date;
    }

    @Override
    public final boolean getDefaultUseCaches() {
        return connection.getDefaultUseCaches();
    }

    @Override
    public final boolean getDoInput() {
        return connection.getDoInput();
    }

    @Override
    public final boolean getDoOutput() {
        return connection.getDoOutput();
    }

    @Override
    public final InputStream getErrorStream() {
        getMetrics();
        try {
            if ((errorStream == null) || (errorStream.available() == 0)) {
                final InputStream stream = connection.getErrorStream();
                if (stream == null) {
                    return null;
                }
                errorStream = new TrackedInputStream(stream);
                errorStream.setMetrics(metrics);
            }
        } catch (Throwable e) {
            logger.exception("HttpsURLConnectionExtension: ", e);
            return connection.getErrorStream();
        }
        return errorStream;
    }

    @Override
    public final long getExpiration() {
        getMetrics();
        final long expiration = connection.getExpiration();
        populateMetrics();
        return expiration;
    }

    @Override
    public final String getHeaderField(int pos) {
        getMetrics();
        final String headerField = connection.getHeaderField(pos);
        populateMetrics();
        return headerField;
    }

    @Override
    public final long getHeaderFieldDate(String field, long defaultValue) {
        getMetrics();
        final long date = connection.getHeaderFieldDate(field, defaultValue);
        populateMetrics();
        return date;
    }

    @Override
    public final int getHeaderFieldInt(String field, int defaultValue) {
        getMetrics();
        final int headerFieldInt = connection.getHeaderFieldInt(field, defaultValue);
        populateMetrics();
        return headerFieldInt;
    }

    @Override
    public final String getHeaderFieldKey(int posn) {
        getMetrics();
        final String headerFieldKey = connection.getHeaderFieldKey(posn);
        populateMetrics();
        return headerFieldKey;
    }

    @Override
    public final Map<String, List<String>> getHeaderFields() {
        getMetrics();
        final Map<String, List<String>> headerFields = connection.getHeaderFields();
        populateMetrics();
        return headerFields;
    }

    @Override
    public final HostnameVerifier getHostnameVerifier() {
        return connection.getHostnameVerifier();
    }

    @Override
    public final long getIfModifiedSince() {
        getMetrics();
        final long modifiedSinceDate = connection.getIfModifiedSince();
        return modifiedSinceDate;
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        // The returned stream reports back through its callback.
        final RpcEventData metrics = getMetrics();
        TrackedInputStream inputStream;
        try {
            inputStream = new TrackedInputStream(connection.getInputStream());
            inputStream.setMetrics(metrics);
            recordResponseInfo(metrics);
        } catch (IOException e) {
            recordError(e);
            throw e;
        }
        inputStream.setCallback(new HttpUrlConnectionStreamListener(this, metrics));
        return inputStream;
    }

    @Override
    public final boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    @Override
    public final long getLastModified() {
        getMetrics();
        final long lastModified = connection.getLastModified();
        populateMetrics();
        return lastModified;
    }

    @Override
    public final Certificate[] getLocalCertificates() {
        return connection.getLocalCertificates();
    }

    @Override
    public final Principal getLocalPrincipal() {
        return connection.getLocalPrincipal();
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        final RpcEventData metrics = getMetrics();
        TrackedOutputStream outputStream;
        try {
            if (metrics.getRequestStartTime() == 0) {
                metrics.setRequestStartTime(SystemClock.uptimeMillis());
            }
            outputStream = new TrackedOutputStream(connection.getOutputStream());
        } catch (IOException e) {
            recordError(e);
            throw e;
        }
        outputStream.setCallback(new HttpsUrlConnectionStreamListener(this, metrics));
        return outputStream;
    }

    @Override
    public final Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return connection.getPeerPrincipal();
    }

    @Override
    public final Permission getPermission() throws IOException {
        return connection.getPermission();
    }

    @Override
    public final int getReadTimeout() {
        return connection.getReadTimeout();
    }

    @Override
    public final String getRequestMethod() {
        return connection.getRequestMethod();
    }

    @Override
    public final Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    @Override
    public final String getRequestProperty(String field) {
        return connection.getRequestProperty(field);
    }

    @Override
    public final int getResponseCode() throws IOException {
        getMetrics();
        int responseCode;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            recordError(e);
            throw e;
        }
        populateMetrics();
        return responseCode;
    }

    @Override
    public final String getResponseMessage() throws IOException {
        getMetrics();
        String responseMessage;
        try {
            responseMessage = connection.getResponseMessage();
        } catch (IOException e) {
            recordError(e);
            throw e;
        }
        populateMetrics();
        return responseMessage;
    }

    @Override
    public final SSLSocketFactory getSSLSocketFactory() {
        return connection.getSSLSocketFactory();
    }

    @Override
    public final Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        try {
            return connection.getServerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            recordError(e);
            throw e;
        }
    }

    @Override
    public final URL getURL() {
        return connection.getURL();
    }

    @Override
    public final boolean getUseCaches() {
        return connection.getUseCaches();
    }

    @Override
    public final void setAllowUserInteraction(boolean allowuserinteraction) {
        connection.setAllowUserInteraction(allowuserinteraction);
    }

    @Override
    public final void setChunkedStreamingMode(int chunklen) {
        connection.setChunkedStreamingMode(chunklen);
    }

    @Override
    public final void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public final void setDefaultUseCaches(boolean defaultusecaches) {
        connection.setDefaultUseCaches(defaultusecaches);
    }

    @Override
    public final void setDoInput(boolean doinput) {
        connection.setDoInput(doinput);
    }

    @Override
    public final void setDoOutput(boolean dooutput) {
        connection.setDoOutput(dooutput);
    }

    @Override
    public final void setFixedLengthStreamingMode(int contentLen) {
        connection.setFixedLengthStreamingMode(contentLen);
    }

    @Override
    public final void setHostnameVerifier(HostnameVerifier v) {
        connection.setHostnameVerifier(v);
    }

    @Override
    public final void setIfModifiedSince(long ifmodifiedsince) {
        connection.setIfModifiedSince(ifmodifiedsince);
    }

    @Override
    public final void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public final void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    }

    @Override
    public final void setRequestMethod(String method) throws ProtocolException {
        try {
            connection.setRequestMethod(method);
        } catch (ProtocolException e) {
            recordError(e);
            throw e;
        }
    }

    @Override
    public final void setRequestProperty(String field, String newValue) {
        connection.setRequestProperty(field, newValue);
    }

    @Override
    public final void setSSLSocketFactory(SSLSocketFactory sf) {
        connection.setSSLSocketFactory(sf);
    }


    @Override
    public final void setUseCaches(boolean usecaches) {
        connection.setUseCaches(usecaches);
    }

    @Override
    public final boolean usingProxy() {
        return connection.usingProxy();
    }

    @Override
    public final String getHeaderField(String field) {
        getMetrics();
        final String headerField = connection.getHeaderField(field);
        populateMetrics();
        return headerField;
    }

    private void recordError(Exception e) {
        final RpcEventData metrics = getMetrics();
        ErrorReporter.report(metrics, e);

        if (!metrics.isFinished()) {
            // If we did not have an opportunity to collect metrics
            // before now, do it now.
            recordResponseInfo(metrics);

            if(TextUtils.isEmpty(metrics.getUrl())){
                metrics.setUrl(connection.getURL().toString());
            }

            int contentLength = connection.getContentLength();
            if(contentLength >=0){
                metrics.setContentLength(contentLength);
            }
            int statusCode = metrics.getStatusCode();
            try {
                statusCode = connection.getResponseCode();
            } catch (Throwable e1) {
            }
            metrics.setStatusCode(statusCode);
            metrics.finish();
            DataManager.getInstance().add(metrics);
            LogHelper.info("httpsUrlConnection error:" + metrics.toString());
        }
    }

    @Override
    public final Object getContent(@SuppressWarnings("rawtypes") Class[] classes) throws IOException {
        getMetrics();

        Object content;
        try {
            content = connection.getContent(classes);
        } catch (IOException e) {
            recordError(e);
            throw e;
        }

        populateMetrics();

        return content;
    }

    private void populateMetrics() {
        if (!getMetrics().isFinished()) {
            recordResponseInfo(getMetrics());
        }
    }





    private void recordResponse(RpcEventData metrics) {
        String protocol = "";
        try {
            String url = connection.getURL().toString();
            if (!TextUtils.isEmpty(url)) {
                metrics.setUrl(url);
            }
            String contentType = connection.getContentType();
            if(contentType!=null && !"".equals(contentType)){
                metrics.setContentType(contentType);
            }
            int resposeCode =  metrics.getStatusCode();
            if(resposeCode <=0){
                resposeCode = connection.getResponseCode();
                metrics.setStatusCode(resposeCode);
            }
        } catch (Throwable e1) {
            LogHelper.error("httpsUrlConnctionExtension getContentType error:"+e1);
        }

        try {
            if (connection != null && "com.android.okhttp.internal.huc.HttpsURLConnectionImpl".equals(connection.getClass().getName())) {
                Object delegate = ReflectionUtils.getFieldValue(connection, "delegate");
                if (delegate != null) {
                    Object httpEngine = ReflectionUtils.getFieldValue(delegate, "httpEngine");
                    if (httpEngine != null) {
                        Object request = ReflectionUtils.getFieldValue(httpEngine, "networkRequest");
                        if (request != null) {
                            Object headers = ReflectionUtils.getFieldValue(request, "headers");
                            if (headers != null) {
                                metrics.setRequestHeader(headers.toString());
                            }
                        }
                        Object transport = ReflectionUtils.getFieldValue(httpEngine, "transport");
                        if (transport != null) {
                            Object httpConnection = ReflectionUtils.getFieldValue(transport, "httpConnection");
                            if (httpConnection != null) {
                                Object socket = ReflectionUtils.getFieldValue(httpConnection, "socket");
                                if (socket != null) {
                                    if (socket instanceof TrackedSocket) {
                                        ((TrackedSocket) socket).attachPageData(metrics);

                                    } else {
                                        Field socketImplField = ReflectionUtils.getField(Socket.class, "impl");
                                        SocketImpl socketImpl = (SocketImpl) ReflectionUtils.readField(socketImplField, socket);
                                        if (socketImpl instanceof TrackedSocketImpl) {
                                            ((TrackedSocketImpl) socketImpl).attachPageData(metrics);
                                        }
                                    }

                                }

                            }
                        }
                    }
                }
            }

        } catch (Throwable e) {
            LogHelper.warn("httpsurlconnectionextension : " + e.toString());
        }

        try{

            if (connection != null && connection.getHeaderFields() != null
                    && connection.getHeaderFields().size() > 0) {
                StringBuilder headerConent = new StringBuilder();
                Map<String, List<String>> mapHeader = connection.getHeaderFields();
                if (mapHeader == null) {

                } else {
                    metrics.setHeaders(mapHeader);
                    Set<String> keySets = mapHeader.keySet();
                    for (String key : keySets) {
                        if (!TextUtils.isEmpty(key)) {

                            List<String> value = mapHeader.get(key);
                            if (value != null) {
                                if(key.equals("X-Android-Selected-Protocol") && value.size() >0){
                                    protocol = value.get(0).toString();
                                }
                                if (value.size() > 0) {
                                    headerConent.append(key).append(" : ").append(value.get(0)).append("\r\n");
                                }

                            }

                        }
                    }
                    String header = headerConent.toString();
                    if("http/1.1".equals(protocol.toLowerCase()) || "http/1.0".equals(protocol.toLowerCase())){
                        String statusLine = protocol.toUpperCase() + " "+ connection.getResponseCode()+" ";
                        header = statusLine + "\r\n"+ header;
                    }
                    metrics.setProtocol(protocol);
                    metrics.setResponseHeader(header);
                }

            }

        }catch(Throwable e1){
            LogHelper.error("httpsUrlConnctionExtension getHeaderFields error:"+e1);
        }

        metrics.finish();
        if(300 <=metrics.getStatusCode() && 310 >=metrics.getStatusCode()){
            LogHelper.info("httpsUrlConnection data is redirect");

        }else{
            DataManager.getInstance().add(metrics);
            LogHelper.info("httpsUrlConnection data:" + metrics.toString());
        }

    }

    /*
     * Collects the URL, headers and socket data into the metrics without
     * completing or reporting them.
     * */
    private void recordResponseInfo(RpcEventData metrics) {
        String protocol = "";
        try {
            String url = connection.getURL().toString();
            if (!TextUtils.isEmpty(url)) {
                metrics.setUrl(url);
            }
            String contentType = connection.getContentType();
            if(contentType!=null && !"".equals(contentType)){
                metrics.setContentType(contentType);
            }
            int resposeCode =  metrics.getStatusCode();
            if(resposeCode <=0){
                resposeCode = connection.getResponseCode();
                metrics.setStatusCode(resposeCode);
            }
        } catch (Throwable e1) {
            LogHelper.error("httpsUrlConnctionExtension getContentType error:"+e1);
        }

        try {
            if (connection != null && "com.android.okhttp.internal.huc.HttpsURLConnectionImpl".equals(connection.getClass().getName())) {
                Object delegate = ReflectionUtils.getFieldValue(connection, "delegate");
                if (delegate != null) {
                    Object httpEngine = ReflectionUtils.getFieldValue(delegate, "httpEngine");
                    if (httpEngine != null) {
                        Object request = ReflectionUtils.getFieldValue(httpEngine, "networkRequest");
                        if (request != null) {
                            Object headers = ReflectionUtils.getFieldValue(request, "headers");
                            if (headers != null) {
                                metrics.setRequestHeader(headers.toString());
                            }
                        }
                        Object transport = ReflectionUtils.getFieldValue(httpEngine, "transport");
                        if (transport != null) {
                            Object httpConnection = ReflectionUtils.getFieldValue(transport, "httpConnection");
                            if (httpConnection != null) {
                                Object socket = ReflectionUtils.getFieldValue(httpConnection, "socket");
                                if (socket != null) {
                                    if (socket instanceof TrackedSocket) {
                                        ((TrackedSocket) socket).attachPageData(metrics);

                                    } else {
                                        Field socketImplField = ReflectionUtils.getField(Socket.class, "impl");
                                        SocketImpl socketImpl = (SocketImpl) ReflectionUtils.readField(socketImplField, socket);
                                        if (socketImpl instanceof TrackedSocketImpl) {
                                            ((TrackedSocketImpl) socketImpl).attachPageData(metrics);
                                        }
                                    }

                                }

                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.warn("httpsurlconnectionextension : " + e.toString());
        }

        try{

            if (connection != null && connection.getHeaderFields() != null
                    && connection.getHeaderFields().size() > 0) {
                StringBuilder headerConent = new StringBuilder();
                Map<String, List<String>> mapHeader = connection.getHeaderFields();
                if (mapHeader == null) {

                } else {
                    metrics.setHeaders(mapHeader);
                    Set<String> keySets = mapHeader.keySet();
                    for (String key : keySets) {
                        if (!TextUtils.isEmpty(key)) {

                            List<String> value = mapHeader.get(key);
                            if (value != null) {
                                if(key.equals("X-Android-Selected-Protocol") && value.size() >0){
                                    protocol = value.get(0).toString();
                                }
                                if (value.size() > 0) {
                                    headerConent.append(key).append(" : ").append(value.get(0)).append("\r\n");
                                }

                            }

                        }
                    }
                    String header = headerConent.toString();
                    if("http/1.1".equals(protocol.toLowerCase()) || "http/1.0".equals(protocol.toLowerCase())){
                        String statusLine = protocol.toUpperCase() + " "+ connection.getResponseCode()+" ";
                        header = statusLine + "\r\n"+ header;
                    }
                    metrics.setProtocol(protocol);
                    metrics.setResponseHeader(header);
                }
            }
        }catch(Throwable e1){
            LogHelper.error("httpsUrlConnctionExtension getHeaderFields error:"+e1);
        }

    }






}
