/*
 * Captures one socket connection as sixteen values: the descriptor, both endpoints, the owning
 * process and thread, connect and DNS timings, DNS results and two error codes. Everything is set
 * through the constructor. Because every getter and setter is private, other code can read or
 * change values only through the public fields. No method interprets the data; toString renders it
 * for logging.
 */
package com.welvilio.event;

public final class SocketOpenData {
    public int sockfd; // 套接字描述符
    public String remoteIp; // 远端IP信息
    public int remotePort; // 远端端口信息
    public String localIp; // 本地IP信息
    public int localPort; // 本地端口信息
    /**
     * connErrCode and dnsErrCode are stored as given; this class attaches no meaning to any value,
     * including 0.
     */
    public int connErrCode; // 连接错误码
    public int pid; // 进程id
    public int connTid; // 线程id
    /**
     * Each phase is a start and end pair; durations are not stored, so a reader subtracts them,
     * e.g. connStartTimeUs 1000 and connEndTimeUs 1750 give 750 in the same unit.
     */
    public long connStartTimeUs; // 连接开始时刻
    public long connEndTimeUs; // 连接结束时刻
    public long dnsStartTimeUs; // Dns开始时刻
    public long dnsEndTimeUs; // Dns结束时刻
    /**
     * dnsIps and cNames are single Strings kept verbatim; any splitting into entries is left to
     * the reader.
     */
    public String dnsIps; // Dns信息
    public String hostname; // 主机名
    public String cNames; // CNames
    public int dnsErrCode; // Dns错误码

    /**
     * Arguments are positional and many neighbours share a type, so swapping remotePort and
     * localPort, or a start and end time, compiles without error and silently stores wrong data.
     */
    public SocketOpenData(int sockfd, String remoteIp, int remotePort,
            String localIp, int localPort, int connErrCode, int pid, int connTid,
            long connStartTimeUs, long connEndTimeUs,
            long dnsStartTimeUs, long dnsEndTimeUs,
            String dnsIps, String hostname, String cNames, int dnsErrCode) {
        this.sockfd = sockfd;
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
        this.localIp = localIp;
        this.localPort = localPort;
        this.connErrCode = connErrCode;
        this.pid = pid;
        this.connTid = connTid;
        this.connStartTimeUs = connStartTimeUs;
        this.connEndTimeUs = connEndTimeUs;
        this.dnsStartTimeUs = dnsStartTimeUs;
        this.dnsEndTimeUs = dnsEndTimeUs;
        this.dnsIps = dnsIps;
        this.hostname = hostname;
        this.cNames = cNames;
        this.dnsErrCode = dnsErrCode;
    }

    /**
     * Private getters, so outside code reads values straight from the public fields.
     */
    private int getSockfd() {
        return sockfd;
    }

    private String getRemoteIp() {
        return remoteIp;
    }

    private int getRemotePort() {
        return remotePort;
    }

    private String getLocalIp() {
        return localIp;
    }

    private int getLocalPort() {
        return localPort;
    }

    private int getConnErrCode() {
        return connErrCode;
    }

    private int getPid() {
        return pid;
    }

    private int getConnTid() {
        return connTid;
    }

    private long getConnStartTimeUs() {
        return connStartTimeUs;
    }

    private long getConnEndTimeUs() {
        return connEndTimeUs;
    }

    private long getDnsStartTimeUs() {
        return dnsStartTimeUs;
    }

    private long getDnsEndTimeUs() {
        return dnsEndTimeUs;
    }

    private String getDnsIps() {
        return dnsIps;
    }

    private String getHostname() {
        return hostname;
    }

    private String getCNames() {
        return cNames;
    }

    private int getDnsErrCode() {
        return dnsErrCode;
    }

    @Override
    public final String toString() {
        // Uses the labels SoData, remoteIP and localIP, which differ from the class and field
        // names, so log searches must use these spellings; null strings print as 'null'.
        return "SoData{sockfd=" + sockfd +
                ", remoteIP='" + remoteIp + '\'' +
                ", remotePort=" + remotePort +
                ", localIP='" + localIp + '\'' +
                ", localPort=" + localPort +
                ", connErrCode=" + connErrCode +
                ", pid=" + pid +
                ", connTid=" + connTid +
                ", connStartTimeUs=" + connStartTimeUs +
                ", connEndTimeUs=" + connEndTimeUs +
                ", dnsStartTimeUs=" + dnsStartTimeUs +
                ", dnsEndTimeUs=" + dnsEndTimeUs +
                ", dnsIps='" + dnsIps + '\'' +
                ", hostname='" + hostname + '\'' +
                ", cNames='" + cNames + '\'' +
                ", dnsErrCode=" + dnsErrCode +
                '}';
    }

    /**
     * Private setters give no outside access; outside code changes values through the public
     * fields instead.
     */
    private void setSockfd(int param) {
        sockfd = param;
    }

    private void setRemotePort(int param) {
        remotePort = param;
    }

    private void setLocalPort(int param) {
        localPort = param;
    }

    private void setConnErrCode(int param) {
        connErrCode = param;
    }

    private void setPid(int param) {
        pid = param;
    }

    private void setConnTid(int param) {
        connTid = param;
    }

    private void setDnsErrCode(int param) {
        dnsErrCode = param;
    }

    private void setRemoteIp(String param) {
        remoteIp = param;
    }

    private void setLocalIp(String param) {
        localIp = param;
    }
    private void setDnsStartTimeUs(long param) {
        dnsStartTimeUs = param;
    }

    private void setDnsEndTimeUs(long param) {
        dnsEndTimeUs = param;
    }

    private void setCNames(String param) {
        cNames = param;
    }

    private void setConnStartTimeUs(long param) {
        connStartTimeUs = param;
    }

    private void setConnEndTimeUs(long param) {
        connEndTimeUs = param;
    }

    private void setDnsIps(String param) {
        dnsIps = param;
    }

    private void setHostname(String param) {
        hostname = param;
    }
}
