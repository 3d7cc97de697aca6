package com.prirotor.net.packet;

import com.prirotor.core.net.Packet;

import java.nio.charset.StandardCharsets;

public final class PacketBuilder {
    /** The wire form carries the info's length in two bytes. */
    private static final int MAX_INFO_BYTES = 0xFFFF;

    /**
     * Returns null when the UTF-8 info is longer than the packet can carry.
     */
    public static Packet buildClientInfoPacket(byte type, byte subtype, String info) {
        byte[] body = info.getBytes(StandardCharsets.UTF_8);
        if (body.length > MAX_INFO_BYTES) {
            return null;
        }
        return new Packet(type, subtype, body);
    }
}
