/*
 * Stands in for the game server. It binds a ServerSocket to the host and port named in the app's
 * build.properties asset, accepts connections on a daemon thread, and reads each connection on its
 * own daemon thread. Each frame is read as a type byte, a subtype byte, an unsigned two-byte
 * length and that many UTF-8 bytes. The frame becomes a string in one shared queue, which tests
 * drain with next. The probe has to exist before the app connects. close shuts only the listening
 * socket, which ends the accept loop.
 */
package com.prirotor;

import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Listens where build.properties puts the game server and records each packet the app sends as
 * "type/subtype info", and "closed" when the app closes its connection.
 */
public final class GameServerProbe implements AutoCloseable {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final ServerSocket server;

    public GameServerProbe() throws IOException {
        Properties build = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("build.properties")) {
            build.load(in);
        }
        // The backlog is 5 pending connections. A missing serverPort property makes parseInt throw
        // here.
        server = new ServerSocket(Integer.parseInt(build.getProperty("serverPort")), 5,
                InetAddress.getByName(build.getProperty("serverHost")));
        Thread acceptor = new Thread(this::accept);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void accept() {
        try {
            while (true) {
                // Blocks until a connection arrives. Closing the server makes this throw, which
                // ends the loop.
                Socket socket = server.accept();
                Thread reader = new Thread(() -> read(socket));
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException closed) {
            // the probe was closed
        }
    }

    private void read(Socket socket) {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                // readByte is signed, so a byte above 127 is recorded as negative, for example
                // 0x83 as -125.
                int type = in.readByte();
                int subtype = in.readByte();
                byte[] info = new byte[in.readUnsignedShort()];
                in.readFully(info);
                events.add(type + "/" + subtype + " " + new String(info, StandardCharsets.UTF_8));
            }
        } catch (EOFException e) {
            // End of stream, whether it comes between frames or in the middle of one, is recorded
            // as closed.
            events.add("closed");
        } catch (IOException e) {
            // Any other read failure is queued as text, so the test sees it through next instead
            // of getting null after the timeout.
            events.add("error " + e);
        }
    }

    /** The next packet or event, or null when none comes within five seconds. */
    public String next() throws InterruptedException {
        // Events from all connections come out in the order they were added.
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
