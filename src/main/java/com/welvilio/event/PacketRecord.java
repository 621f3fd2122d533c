package com.welvilio.event;

/** One socket packet kept by a PacketMapHolder (keyed by its sequence). */
public final class PacketRecord {
}
