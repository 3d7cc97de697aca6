/*
 * Stand-in for the game server, which is not part of this project. It accepts the client's
 * connections on the port of src/main/assets/build.properties (or the one given) and prints each
 * packet it reads, one line each: type, subtype and the UTF-8 info. It answers nothing.
 *
 * Run: java stubs/GameServer.java [port]
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class GameServer {
    public static void main(String[] args) throws IOException {
        Properties build = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/build.properties")) {
            build.load(in);
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.parseInt(build.getProperty("serverPort"));
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(build.getProperty("serverHost")))) {
            System.out.println("game server stand-in listening on " + server.getLocalSocketAddress());
            while (true) {
                Socket client = server.accept();
                new Thread(() -> serve(client)).start();
            }
        }
    }

    private static void serve(Socket client) {
        String peer = String.valueOf(client.getRemoteSocketAddress());
        System.out.println(peer + " connected");
        try (DataInputStream in = new DataInputStream(client.getInputStream())) {
            while (true) {
                int type = in.readByte();
                int subtype = in.readByte();
                byte[] info = new byte[in.readUnsignedShort()];
                in.readFully(info);
                System.out.println("type=" + type + " subtype=" + subtype + " info=" + new String(info, StandardCharsets.UTF_8));
            }
        } catch (EOFException e) {
            System.out.println(peer + " closed");
        } catch (IOException e) {
            System.out.println(peer + " " + e.getMessage());
        }
    }
}
