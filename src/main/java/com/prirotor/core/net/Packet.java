package com.prirotor.core.net;

/**
 * One message to the game server: type, subtype and the UTF-8 bytes of its info.
 */
public final class Packet {
    public final byte type;
    public final byte subtype;
    public final byte[] body;

    public Packet(byte type, byte subtype, byte[] body) {
        this.type = type;
        this.subtype = subtype;
        this.body = body;
    }
}
