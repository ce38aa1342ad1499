// Stand-in for the game's P2P relay that P2PRelay connects to: a WebSocket byte pipe between the host and
// the guest of one relay id (ws://127.0.0.1:PORT/relay/<id>/host and .../guest).
package org.drabedex.stubs.backend;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class Relay extends WebSocketServer {

    /** One relay id: each side's connection, and the bytes one side sent before the other arrived. */
    private static final class Pipe {
        final String id;
        WebSocket host, guest;
        final List<ByteBuffer> toHost = new ArrayList<>(), toGuest = new ArrayList<>();

        Pipe(String id) {
            this.id = id;
        }
    }

    private record Side(Pipe pipe, boolean host) {}

    private final Map<String, Pipe> pipes = new HashMap<>();

    public Relay(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    /** Whether the host side of this relay id is connected (answers GET /relay/<id>/ready). */
    public synchronized boolean isHostConnected(String relayId) {
        Pipe p = pipes.get(relayId);
        return p != null && p.host != null && p.host.isOpen();
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        // /relay/<id>/<role>
        String[] parts = handshake.getResourceDescriptor().split("\\?")[0].split("/");
        if (parts.length != 4 || !parts[1].equals("relay") || !(parts[3].equals("host") || parts[3].equals("guest"))) {
            conn.close(CloseFrame.POLICY_VALIDATION, "unknown relay path");
            return;
        }
        Pipe pipe = pipes.computeIfAbsent(parts[2], Pipe::new);
        boolean host = parts[3].equals("host");
        WebSocket old = host ? pipe.host : pipe.guest;
        if (old != null) old.close(CloseFrame.NORMAL, "replaced");
        if (host) pipe.host = conn; else pipe.guest = conn;
        conn.setAttachment(new Side(pipe, host));
        // Bytes the other side sent while this one was away.
        List<ByteBuffer> held = host ? pipe.toHost : pipe.toGuest;
        for (ByteBuffer b : held) conn.send(b);
        held.clear();
        System.out.println("[relay] " + parts[3] + " connected to " + pipe.id);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, ByteBuffer message) {
        Side side = conn.getAttachment();
        if (side == null) return;
        WebSocket other = side.host ? side.pipe.guest : side.pipe.host;
        ByteBuffer copy = ByteBuffer.allocate(message.remaining()).put(message).flip();
        if (other != null && other.isOpen()) other.send(copy);
        else (side.host ? side.pipe.toGuest : side.pipe.toHost).add(copy);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // P2PRelay sends binary messages only.
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Side side = conn.getAttachment();
        if (side == null) return;
        Pipe pipe = side.pipe;
        if ((side.host ? pipe.host : pipe.guest) != conn) return; // an already replaced connection
        WebSocket other = side.host ? pipe.guest : pipe.host;
        pipes.remove(pipe.id, pipe);
        if (other != null) other.close(CloseFrame.NORMAL, "other side closed");
        System.out.println("[relay] " + (side.host ? "host" : "guest") + " left " + pipe.id);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[relay] error: " + ex);
    }

    @Override
    public void onStart() {
    }
}
