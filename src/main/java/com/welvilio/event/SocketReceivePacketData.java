/*
 * Records the outcome of one socket receive: a byte count, the moment the receive ended and a
 * boolean flag, all set by the constructor and readable through public getters or fields.
 */
package com.welvilio.event;

public final class SocketReceivePacketData {
    public int receiveByte; // 套接字接收的字节数
    public long receiveEndTimeMs; // 套接字接收结束时间(毫秒)
    /**
     * This class attaches no meaning to flag; it is only stored, returned and printed.
     */
    public boolean flag;

    public SocketReceivePacketData(int receiveByte, long receiveEndTimeMs, boolean flag) {
        this.receiveByte = receiveByte;
        this.receiveEndTimeMs = receiveEndTimeMs;
        this.flag = flag;
    }

    // 获取变量值

    public final int getReceiveByte() {
        return this.receiveByte;
    }

    public final long getReceiveEndTimeMs() {
        return this.receiveEndTimeMs;
    }

    public final boolean getFlag() {
        return this.flag;
    }

    @Override
    public final String toString() {
        return "SocketReceivePacketData{receiveByte=" + this.receiveByte + ", " +
                "receiveEndTimeMs=" + this.receiveEndTimeMs + ", flag=" + this.flag + '}';
    }

    /**
     * Private setters, so outside code changes values only by writing the public fields.
     */
    private void setReceiveByte(int param) {
        this.receiveByte = param;
    }

    private void setReceiveEndTimeMs(long param) {
        this.receiveEndTimeMs = param;
    }

    private void setFlag(boolean param) {
        this.flag = param;
    }
}
