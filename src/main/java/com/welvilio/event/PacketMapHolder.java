/*
 * Pairs a Long-keyed map of PacketRecord entries with a completed flag; both are public and
 * mutable, and the flag stays false until a caller sets it.
 */
package com.welvilio.event;

import java.util.Map;

public final class PacketMapHolder {
    public boolean completed = false;// 是否完成
    public Map<Long, PacketRecord> packetMap; // 数据包记录
    /**
     * Keeps the caller's map reference, not a copy, so changes through either reference are
     * shared; null is accepted.
     */
    public PacketMapHolder(Map<Long, PacketRecord> packetMap) {
        this.packetMap = packetMap;
    }

    public final boolean getCompleted() {
        return this.completed;
    }

    public final Map<Long, PacketRecord> getPacketMap() {
        return this.packetMap;
    }


    public final void setCompleted(boolean param) {
        this.completed = param;
    }

    public final void setPacketMap(Map<Long, PacketRecord> param) {
        this.packetMap = param;
    }
}
