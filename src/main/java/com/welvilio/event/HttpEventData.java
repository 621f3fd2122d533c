/*
 * Holds the timing, addressing, size, header and error details of one HTTP request as a mutable
 * record built on BaseEventData. Every value sits in a public field that callers may write
 * directly or through the matching setter. No method here checks, derives or combines anything:
 * elapsed durations are stored as given rather than computed from the start timestamps. Fields
 * never set keep Java defaults, zero for numbers and null for strings, so a reader cannot tell an
 * unrecorded phase from one that measured zero. toString flattens most fields into one line for
 * logging.
 */
package com.welvilio.event;

import com.welvilio.data.BaseEventData;

/**
 * Declared final, so the accessors below cannot be overridden; whatever state BaseEventData
 * carries is inherited alongside these fields.
 */
public final class HttpEventData extends BaseEventData {


    public String url; //URL of the request
    /**
     * The seven *StartMs fields are long timestamps marking when each phase began; nothing in this
     * class compares them or checks their order, so callers must fill them consistently.
     */
    public long dnsStartMs; //dns解析开始时刻
    public long connectStartMs; //连接开始时刻
    public long secureConnectStartMs; //安全连接开始时刻
    public long requestHeadersStartMs; //请求头发送开始时刻
    public long requestBodyStartMs; //请求体发送开始时刻
    public long responseHeadersStartMs; //接收响应头开始时刻
    public long responseBodyStartMs; //接收响应体开始时刻

    public String targetIp; //目标ip地址
    public int targetPort; //目标端口
    /**
     * startTimeMs and endTimeMs bound the whole exchange; their difference is not stored here and
     * must be worked out by the reader.
     */
    public long startTimeMs;// 开始时刻
    public long endTimeMs;// 结束时刻
    /**
     * Durations are int milliseconds, which top out at 2,147,483,647 ms, about 24.8 days; a long
     * difference narrowed to int beyond that would wrap to a negative number.
     */
    public int dnsElapseMs;//dns 耗时
    /**
     * The explicit 0 matches Java's default, so connElapseMs behaves like the other duration
     * fields when never set.
     */
    public int connElapseMs = 0;//连接耗时
    public int sslElapseMs;//ssl 耗时
    public int requestElapseMs;//请求耗时
    public int responseElapseMs;//响应耗时
    public int downloadElapseMs;//下载耗时

    /**
     * Byte counts are long, so bodies larger than 2,147,483,647 bytes fit without overflow.
     */
    public long requestBodyCount;//请求数据体大小单位：byte
    public long responseBodyCount;//响应数据体大小单位：byte
    /**
     * errorId and subErrorId start at 0, the same value Java would assign, so an event with no
     * error recorded reports 0 for both.
     */
    public int errorId = 0; //错误id
    public int subErrorId = 0; //错误subId

    /**
     * Protocol and header values are free-form strings stored verbatim; no parsing or length limit
     * is applied.
     */
    public String protocolType; //协议类型
    public String requestHeader; //请求头
    public String responseHeader; //返回头

    public String domainName; //域名
    public String requestId; //请求id

    /**
     * Label set through setCustomTag; it can be read back only inside this class and does not
     * appear in toString output.
     */
    public String customTag;

    public final void setCustomTag(String value) {
        customTag = value;
    }

    /**
     * Public getters return the field as stored; since every field is also public, they add no
     * protection over direct reads.
     */
    public final String getUrl() {
        return this.url;
    }

    public final long getDnsStartMs() {
        return this.dnsStartMs;
    }

    public final long getConnectStartMs() {
        return this.connectStartMs;
    }

    public final long getSecureConnectStartMs() {
        return this.secureConnectStartMs;
    }

    public final long getRequestHeadersStartMs() {
        return this.requestHeadersStartMs;
    }

    public final long getResponseHeadersStartMs() {
        return this.responseHeadersStartMs;
    }

    public final long getResponseBodyStartMs() {
        return this.responseBodyStartMs;
    }

    public final String getTargetIp() {
        return this.targetIp;
    }

    public final int getTargetPort() {
        return this.targetPort;
    }

    public final long getStartTimeMs() {
        return this.startTimeMs;
    }

    public final long getEndTimeMs() {
        return this.endTimeMs;
    }

    public final int getDnsElapseMs() {
        return this.dnsElapseMs;
    }

    public final int getConnElapseMs() {
        return this.connElapseMs;
    }

    public final int getSslElapseMs() {
        return this.sslElapseMs;
    }

    public final int getRequestElapseMs() {
        return this.requestElapseMs;
    }

    public final int getResponseElapseMs() {
        return this.responseElapseMs;
    }

    public final int getDownloadElapseMs() {
        return this.downloadElapseMs;
    }

    public final long getResponseBodyCount() {
        return this.responseBodyCount;
    }

    public final int getSubErrorId() {
        return this.subErrorId;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    @Override
    public final String toString() {
        // Builds one line in a fixed field order under the label Ok3EventData; string fields are
        // wrapped in single quotes, and a null string prints as null inside them, e.g. an unset
        // url renders url='null'.
        return "Ok3EventData{url='" + this.url + '\'' + ", targetIp='" + this.targetIp + '\'' + ", targetPort=" + this.targetPort + ", startTimeMs=" + this.startTimeMs + ", endTimeMs=" + this.endTimeMs + ", dnsElapseMs=" + this.dnsElapseMs + ", connElapseMs=" + this.connElapseMs + ", sslElapseMs=" + this.sslElapseMs + ", requestElapseMs=" + this.requestElapseMs + ", responseElapseMs=" + this.responseElapseMs + ", downloadElapseMs=" + this.downloadElapseMs + ", requestBodyCount=" + this.requestBodyCount + ", responseBodyCount=" + this.responseBodyCount + ", protocolType='" + this.protocolType + '\'' + ", requestHeader='" + this.requestHeader + '\'' + ", responseHeader='" + this.responseHeader + '\'' + ", domainName='" + this.domainName + '\'' + ", requestId='" + this.requestId + '\'' + ", errorId=" + this.errorId + ", subErrorId=" + this.subErrorId + ", dnsStartMs=" + this.dnsStartMs + ", connectStartMs=" + this.connectStartMs + ", secureConnectStartMs=" + this.secureConnectStartMs + ", requestHeadersStartMs=" + this.requestHeadersStartMs + ", requestBodyStartMs=" + this.requestBodyStartMs + ", responseHeadersStartMs=" + this.responseHeadersStartMs + ", responseBodyStartMs=" + this.responseBodyStartMs + '}';
    }

    /**
     * Setters assign without validation, so negative, zero or out-of-order values are stored
     * exactly as passed.
     */
    public final void setDnsStartMs(long value) {
        this.dnsStartMs = value;
    }

    public final void setUrl(String value) {
        url = value;
    }

    public final void setSecureConnectStartMs(long value) {
        this.secureConnectStartMs = value;
    }

    public final void setRequestHeadersStartMs(long value) {
        this.requestHeadersStartMs = value;
    }

    public final void setRequestBodyStartMs(long value) {
        this.requestBodyStartMs = value;
    }

    public final void setResponseHeadersStartMs(long value) {
        this.responseHeadersStartMs = value;
    }

    public final void setResponseBodyStartMs(long value) {
        this.responseBodyStartMs = value;
    }

    public final void setStartTimeMs(long value) {
        this.startTimeMs = value;
    }

    public final void setEndTimeMs(long value) {
        this.endTimeMs = value;
    }

    public final void setRequestBodyCount(long value) {
        this.requestBodyCount = value;
    }

    public final void setResponseBodyCount(long value) {
        this.responseBodyCount = value;
    }

    public final void setConnectStartMs(long value) {
        this.connectStartMs = value;
    }

    public final void setTargetIp(String value) {
        this.targetIp = value;
    }

    public final void setConnElapseMs(int value) {
        this.connElapseMs = value;
    }

    public final void setSslElapseMs(int value) {
        this.sslElapseMs = value;
    }

    public final void setRequestElapseMs(int value) {
        this.requestElapseMs = value;
    }

    public final void setResponseElapseMs(int value) {
        this.responseElapseMs = value;
    }

    public final void setDownloadElapseMs(int value) {
        this.downloadElapseMs = value;
    }

    public final void setErrorId(int value) {
        this.errorId = value;
    }

    public final void setSubErrorId(int value) {
        this.subErrorId = value;
    }

    public final void setTargetPort(int value) {
        this.targetPort = value;
    }

    public final void setDnsElapseMs(int value) {
        this.dnsElapseMs = value;
    }

    public final void setProtocolType(String value) {
        this.protocolType = value;
    }

    public final void setRequestHeader(String value) {
        this.requestHeader = value;
    }

    public final void setResponseHeader(String value) {
        this.responseHeader = value;
    }

    /**
     * These private getters cover fields whose setters are public; code outside the class reads
     * such values through the public fields.
     */
    private String getResponseHeader() {
        return this.responseHeader;
    }

    private String getDomainName() {
        return this.domainName;
    }

    public final void setDomainName(String value) {
        this.domainName = value;
    }

    public final void setRequestId(String value) {
        this.requestId = value;
    }

    private int getErrorId() {
        return this.errorId;
    }

    private String getCustomTag() {
        return customTag;
    }

    private long getRequestBodyStartMs() {
        return this.requestBodyStartMs;
    }

    private long getRequestBodyCount() {
        return this.requestBodyCount;
    }

    private String getProtocolType() {
        return this.protocolType;
    }

    private String getRequestHeader() {
        return this.requestHeader;
    }


}
