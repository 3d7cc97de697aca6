/*
 * Checks the bytes ServerConnection writes for packets built by PacketBuilder, and the largest
 * info string a packet accepts.
 */
package com.prirotor.core.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prirotor.net.packet.PacketBuilder;

import org.junit.Test;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerConnectionTest {
    @Test
    public void packetsGoOutAsTypeSubtypeLengthAndUtf8Info() throws Exception {
        // Port 0 gives a free port. The one-slot backlog, bound to loopback, holds the client
        // connection until accept is called.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ServerConnection connection = new ServerConnection("127.0.0.1", server.getLocalPort());
            connection.send(PacketBuilder.buildClientInfoPacket((byte) 2, (byte) 6, "金豆:5"));
            connection.send(PacketBuilder.buildClientInfoPacket((byte) 3, (byte) 1, ""));
            // The connection is closed before the server accepts it, so readAllBytes returns
            // everything written and then stops at end of stream.
            connection.close();
            try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                // Each packet is type, subtype, a two-byte big-endian length, then the UTF-8 info.
                // "金豆:5" is two 3-byte characters plus 2 ASCII bytes, so the length is 8. Empty
                // info gives a length of 0 0.
                byte[] expected = {2, 6, 0, 8, (byte) 0xE9, (byte) 0x87, (byte) 0x91, (byte) 0xE8, (byte) 0xB1,
                        (byte) 0x86, ':', '5', 3, 1, 0, 0};
                assertArrayEquals(expected, in.readAllBytes());
            }
        }
    }

    @Test
    public void infoLongerThanAPacketCarriesIsRefused() {
        // 0xFFFF bytes is the most a two-byte length can hold; one more byte makes
        // buildClientInfoPacket return null.
        assertEquals(0xFFFF, PacketBuilder.buildClientInfoPacket((byte) 1, (byte) 1, "a".repeat(0xFFFF)).body.length);
        assertNull(PacketBuilder.buildClientInfoPacket((byte) 1, (byte) 1, "a".repeat(0x10000)));
    }
}
