// Stand-in for Minecraft's network connection over TCP: a world opened to LAN listens on a loopback port, and a
// client joining a server by address connects to it. It speaks a plain protocol of its own, not the game's: frames of
// a type byte and fields. The client says who it is; then commands, chat, world actions (the console's lines) and
// payloads (through their codecs) go up, and chat, overlays, titles, payloads, player list changes, kicks and what an
// action printed come down; the client sends a keep-alive
// each second, so a connection whose other end is gone is found lost. What arrives is handled on the
// receiver's next tick; a connection that drops without a kick is lost.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.minecraft.TotemPop;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_634;
import net.minecraft.class_639;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

public final class SocketLink {
    private static final byte HELLO = 'H', COMMAND = 'C', CHAT = 'T', PAYLOAD = 'P', MESSAGE = 'M', OVERLAY = 'O',
            TITLE = 'I', SUBTITLE = 'S', LIST_ADD = 'A', LIST_REMOVE = 'R', KICK = 'K', KEEP_ALIVE = 'L', ACT = 'W', ECHO = 'E',
            TOTEM = 'U';
    /** Client ticks between keep-alives: one a second. */
    private static final int KEEP_ALIVE_TICKS = 20;
    /** The longest a kick waits for the kicked client to let go. */
    private static final int KICK_WAIT_SECONDS = 2;

    private final Socket socket;
    private final DataOutputStream out;
    private final DataInputStream in;

    private SocketLink(Socket socket) throws IOException {
        this.socket = socket;
        socket.setTcpNoDelay(true);
        this.out = new DataOutputStream(socket.getOutputStream());
        this.in = new DataInputStream(socket.getInputStream());
    }

    /** Writes one frame: its type and its fields (strings, or a payload's id and bytes). */
    private synchronized void send(byte type, Object... fields) {
        if (socket.isClosed()) return;
        try {
            out.writeByte(type);
            for (Object field : fields) {
                if (field instanceof byte[] bytes) {
                    out.writeInt(bytes.length);
                    out.write(bytes);
                } else {
                    out.writeUTF(String.valueOf(field));
                }
            }
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    private void sendPayload(class_8710.class_9154<?> id, class_2540 buf) {
        send(PAYLOAD, id.id().toString(), buf.readRemaining());
    }

    private class_8710.class_9154<?> readPayloadId() throws IOException {
        return new class_8710.class_9154<>(class_2960.method_12829(in.readUTF()));
    }

    private class_2540 readPayloadBytes() throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new class_9129(Unpooled.wrappedBuffer(bytes));
    }

    private void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    // ── The server's side: a LAN world listening ─────────────────────────

    /** Opens the server to connections on a loopback port; each one joins as the player it says it is. */
    public static ServerSocket listen(MinecraftServer server, int port) throws IOException {
        // Only loopback is bound, while the game's LAN world takes connections on any interface.
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon("lan-listener-" + port, () -> {
            while (!listener.isClosed()) {
                try {
                    SocketLink link = new SocketLink(listener.accept());
                    daemon("lan-connection", () -> link.serve(server));
                } catch (IOException ignored) {
                }
            }
        });
        return listener;
    }

    /** Reads what the client sends; the player joins on the hello and leaves when the connection drops. */
    private void serve(MinecraftServer server) {
        ServerConnection[] connection = new ServerConnection[1];
        CountDownLatch gone = new CountDownLatch(1);
        RemoteClient remote = new RemoteClient() {
            @Override
            public void receivePayload(class_8710.class_9154<?> id, class_2540 buf) {
                sendPayload(id, buf);
            }

            @Override
            public void receiveMessage(class_2561 message) {
                send(MESSAGE, message.getString());
            }

            @Override
            public void receiveOverlay(class_2561 message) {
                send(OVERLAY, message.getString());
            }

            @Override
            public void receivePacket(class_2596<?> packet) {
                if (packet instanceof class_5904 title) send(TITLE, title.text().getString());
                else if (packet instanceof class_5903 subtitle) send(SUBTITLE, subtitle.text().getString());
                else if (packet instanceof TotemPop) send(TOTEM);
            }

            @Override
            public void playerListAdd(GameProfile profile) {
                send(LIST_ADD, profile.id(), profile.name());
            }

            @Override
            public void playerListRemove(UUID uuid) {
                send(LIST_REMOVE, uuid);
            }

            @Override
            public void disconnected(class_2561 reason) {
                send(KICK, reason.getString());
                // Only this side's sending ends, so the kick is not cut off; the reader closes on the client's leaving.
                // As the game's connection closes once its disconnect packet is out, the kick waits (a while at most)
                // until the other end has let go.
                try {
                    socket.shutdownOutput();
                    gone.await(KICK_WAIT_SECONDS, TimeUnit.SECONDS);
                } catch (IOException e) {
                    close();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        try {
            if (in.readByte() != HELLO) return;
            GameProfile profile = new GameProfile(UUID.fromString(in.readUTF()), in.readUTF());
            server.execute(() -> connection[0] = server.connect(profile, 0, remote));
            while (true) {
                byte type = in.readByte();
                switch (type) {
                    case COMMAND -> {
                        String command = in.readUTF();
                        server.execute(() -> connection[0].command(command));
                    }
                    case CHAT -> {
                        String message = in.readUTF();
                        server.execute(() -> connection[0].chat(message));
                    }
                    case PAYLOAD -> {
                        class_8710.class_9154<?> id = readPayloadId();
                        class_2540 buf = readPayloadBytes();
                        server.execute(() -> connection[0].receivePayload(id, buf));
                    }
                    // A keep-alive only keeps the read going. Unlike the game, this server never
                    // drops a client that stops sending them.
                    case KEEP_ALIVE -> {
                    }
                    case ACT -> {
                        String line = in.readUTF();
                        PrintStream echo = new PrintStream(OutputStream.nullOutputStream()) {
                            @Override
                            public void println(String printed) {
                                send(ECHO, printed);
                            }
                        };
                        server.execute(() -> server.act(connection[0].method_32311(), line, echo));
                    }
                    default -> throw new IOException("unknown frame " + type);
                }
            }
        } catch (IOException e) {
            close();
            gone.countDown();
            server.execute(() -> {
                if (connection[0] != null) server.disconnect(connection[0].method_32311());
            });
        }
    }

    // ── The client's side: joining a server by address ─────────────────

    /** Connects to the server at the address as the player; what arrives goes to the handler on the client's tick. */
    public static ServerEnd connect(class_639 address, GameProfile profile, class_634 handler, class_310 client) throws IOException {
        SocketLink link = new SocketLink(new Socket(address.host(), address.port()));
        link.send(HELLO, profile.id(), profile.name());
        daemon("server-connection", () -> link.receive(handler, client));
        return new ServerEnd() {
            private int ticks;

            @Override
            public void keepAlive() {
                if (++ticks % KEEP_ALIVE_TICKS == 0) link.send(KEEP_ALIVE);
            }

            @Override
            public void leave() {
                link.close();
            }

            @Override
            public void act(String line) {
                link.send(ACT, line);
            }

            @Override
            public void command(String command) {
                link.send(COMMAND, command);
            }

            @Override
            public void chat(String message) {
                link.send(CHAT, message);
            }

            @Override
            public void receivePayload(class_8710.class_9154<?> id, class_2540 buf) {
                link.sendPayload(id, buf);
            }
        };
    }

    private void receive(class_634 handler, class_310 client) {
        try {
            while (true) {
                byte type = in.readByte();
                switch (type) {
                    case PAYLOAD -> {
                        class_8710.class_9154<?> id = readPayloadId();
                        class_2540 buf = readPayloadBytes();
                        client.execute(() -> handler.receivePayload(id, buf));
                    }
                    case MESSAGE -> {
                        class_2561 text = class_2561.method_43470(in.readUTF());
                        client.execute(() -> handler.receiveMessage(text));
                    }
                    case OVERLAY -> {
                        class_2561 text = class_2561.method_43470(in.readUTF());
                        client.execute(() -> handler.receiveOverlay(text));
                    }
                    case TITLE -> {
                        class_2561 text = class_2561.method_43470(in.readUTF());
                        client.execute(() -> handler.receivePacket(new class_5904(text)));
                    }
                    case SUBTITLE -> {
                        class_2561 text = class_2561.method_43470(in.readUTF());
                        client.execute(() -> handler.receivePacket(new class_5903(text)));
                    }
                    case TOTEM -> client.execute(() -> handler.receivePacket(new TotemPop()));
                    case LIST_ADD -> {
                        GameProfile profile = new GameProfile(UUID.fromString(in.readUTF()), in.readUTF());
                        client.execute(() -> handler.playerListAdd(profile));
                    }
                    case LIST_REMOVE -> {
                        UUID uuid = UUID.fromString(in.readUTF());
                        client.execute(() -> handler.playerListRemove(uuid));
                    }
                    case ECHO -> {
                        // "[tag] text", as the action printed it
                        String printed = in.readUTF();
                        int end = printed.indexOf("] ");
                        class_2561 text = class_2561.method_43470(printed.substring(end + 2));
                        client.execute(() -> client.showMessage(printed.substring(1, end), text));
                    }
                    case KICK -> {
                        class_2561 reason = class_2561.method_43470(in.readUTF());
                        close();
                        client.execute(() -> handler.disconnected(reason));
                        return;
                    }
                    default -> throw new IOException("unknown frame " + type);
                }
            }
        } catch (IOException e) {
            close();
            client.execute(() -> {
                if (client.method_1562() == handler) handler.disconnected(class_2561.method_43471("disconnect.lost"));
            });
        }
    }
}
