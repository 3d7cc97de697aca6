package com.prirotor.core.net;

import com.prirotor.net.packet.Logger;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The link to the game server. Packets are written in order on one sender thread, which connects
 * on the first send, so the UI thread never waits on the network. Wire form of a packet: type
 * byte, subtype byte, info length (two bytes, big-endian), the info's UTF-8 bytes.
 */
public final class ServerConnection {
    private final String host;
    private final int port;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private Socket socket;
    private DataOutputStream out;

    public ServerConnection(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void send(final Packet packet) {
        if (!sender.isShutdown()) {
            sender.execute(new Runnable() {
                public void run() {
                    write(packet);
                }
            });
        }
    }

    /**
     * Packets already queued are written before the socket closes.
     */
    public void close() {
        if (!sender.isShutdown()) {
            sender.execute(new Runnable() {
                public void run() {
                    disconnect();
                }
            });
            sender.shutdown();
        }
    }

    private void write(Packet packet) {
        try {
            if (out == null) {
                socket = new Socket(host, port);
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            }
            out.writeByte(packet.type);
            out.writeByte(packet.subtype);
            out.writeShort(packet.body.length);
            out.write(packet.body);
            out.flush();
        } catch (IOException e) {
            // The next send connects again.
            Logger.log("game server unreachable: " + e.getMessage());
            disconnect();
        }
    }

    private void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Logger.log("close failed: " + e.getMessage());
        }
        socket = null;
        out = null;
    }
}
