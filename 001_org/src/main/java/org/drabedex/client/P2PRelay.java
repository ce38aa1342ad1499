package org.drabedex.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.net.http.WebSocketHandshakeException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Bridges a Minecraft TCP connection through a WebSocket relay; the relay is a
 * transparent byte pipe between both sides.
 *
 * Host:  connects to localhost:{lanPort} (LAN world), then opens a WebSocket to the relay.
 * Guest: binds a local ServerSocket, waits for Minecraft to connect to it, then opens a
 *        WebSocket to the relay and bridges both directions.
 */
public class P2PRelay {

    private static final String WS_BASE = System.getProperty("mcpvpranked.relay", "wss://relay.example/relay/");
    private static final List<Thread> activeThreads = Collections.synchronizedList(new ArrayList<>());
    private static final List<ServerSocket> activeSockets = Collections.synchronizedList(new ArrayList<>());

    public static volatile String pendingHostRelay = null;

    /**
     * Interrupts threads and closes waiting server sockets; a bridge already blocked in socket or
     * WebSocket IO is not closed by this.
     */
    public static void stopRelay() {
        synchronized (activeThreads) {
            for (Thread t : activeThreads) t.interrupt();
            activeThreads.clear();
        }
        synchronized (activeSockets) {
            for (ServerSocket s : activeSockets) {
                try { s.close(); } catch (IOException ignored) {}
            }
            activeSockets.clear();
        }
    }

    public static int findFreePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            // Falls back to the default Minecraft port when no free port could be bound.
            return 25565;
        }
    }

    /** Single-host relay. */
    public static void startHost(String relayId, int lanPort) {
        // Every start first tears down previous bridges, so only one session runs at a time.
        stopRelay();
        addHostBridge(relayId, lanPort);
    }

    /**
     * Starts one host bridge per relay id, each waiting for the LAN port to open
     * and bridging it to /relay/{id}/host.
     */
    public static void startHostMulti(List<String> relayIds, int lanPort) {
        stopRelay();
        for (String id : relayIds) {
            addHostBridge(id, lanPort);
        }
    }

    /** Spawn one host bridge for a single relayId. */
    public static void addHostBridge(String relayId, int lanPort) {
        Thread t = new Thread(() -> {
            try { bridgeHost(relayId, lanPort); }
            catch (Exception e) { chat("§c[P2P] Relay error: " + e.getMessage()); }
        }, "p2p-relay-host-" + relayId);
        t.setDaemon(true);
        activeThreads.add(t);
        t.start();
    }

    // Shows a message in the local player's chat, on the client thread.
    static void chat(String msg) {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.field_1724 != null) {
            mc.execute(() -> mc.field_1724.method_7353(class_2561.method_43470(msg), false));
        }
    }

    /**
     * Guest-side: bind a local port, return it, then start bridging from that port
     * to the relay. MC connects to the returned port.
     */
    public static int startGuest(String relayId) throws IOException {
        stopRelay();
        ServerSocket server = new ServerSocket(0);
        // accept throws after 60 s without a connection; the finally then closes the listener.
        server.setSoTimeout(60_000); // give MC 60s to connect
        activeSockets.add(server);
        int port = server.getLocalPort();

        Thread t = new Thread(() -> {
            try {
                // Only one connection is accepted; the listener is closed right after that client
                // is bridged or fails.
                Socket mc = server.accept();
                mc.setTcpNoDelay(true);
                bridgeGuest(relayId, mc);
            } catch (Exception ignored) {
            } finally {
                try { server.close(); } catch (IOException ignored) {}
            }
        }, "p2p-relay-guest");
        t.setDaemon(true);
        activeThreads.add(t);
        t.start();

        return port;
    }

    // ── Private bridging ──

    private static void bridgeHost(String relayId, int lanPort) throws Exception {
        // Wait up to 15s for LAN port to open (MC server starting up)
        Socket lanSock = null;
        long deadline = System.currentTimeMillis() + 15_000;
        // Retries every 300 ms because the integrated server may not be listening yet.
        while (System.currentTimeMillis() < deadline) {
            try {
                lanSock = new Socket("127.0.0.1", lanPort);
                break;
            } catch (IOException e) {
                Thread.sleep(300);
            }
        }
        if (lanSock == null) {
            chat("§c[P2P] LAN not reachable on port " + lanPort + " — try re-queuing");
            return;
        }
        chat("§a[P2P] LAN connected — opening relay to server...");
        lanSock.setTcpNoDelay(true);
        final Socket lan = lanSock;
        runBridge(relayId, "host", lan.getInputStream(), lan.getOutputStream(), () -> {
            try { lan.close(); } catch (IOException ignored) {}
        });
    }

    private static void bridgeGuest(String relayId, Socket mc) throws Exception {
        runBridge(relayId, "guest", mc.getInputStream(), mc.getOutputStream(), () -> {
            try { mc.close(); } catch (IOException ignored) {}
        });
    }

    /**
     * Bidirectional bridge between a TCP socket and a WebSocket.
     * tcpIn/tcpOut are sync Java IO; WebSocket is async (java.net.http).
     * Separate threads drain separate queues so no sync IO runs on WS threads.
     */
    private static void runBridge(String relayId, String role,
                                  InputStream tcpIn, OutputStream tcpOut,
                                  Runnable onDone) throws Exception {
        // Sentinel that signals "connection closed" — identity compared (==) in the
        // writer loops so a legitimate empty payload can't false-positive as EOF.
        final byte[] SENTINEL = new byte[0];

        LinkedBlockingQueue<byte[]> wsToTcp = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<byte[]> tcpToWs = new LinkedBlockingQueue<>();

        CompletableFuture<WebSocket> wsFuture = HttpClient.newHttpClient()
                .newWebSocketBuilder()
                .connectTimeout(Duration.ofSeconds(30))
                .buildAsync(
                        URI.create(WS_BASE + relayId + "/" + role),
                        new WebSocket.Listener() {
                            // Reassembles a message that arrives in several fragments.
                            private final ByteArrayOutputStream partial = new ByteArrayOutputStream();

                            @Override public void onOpen(WebSocket ws) {
                                // Initial demand of 32 messages; each onBinary asks for one more,
                                // so delivery keeps flowing.
                                ws.request(32);
                            }
                            @Override public CompletionStage<?> onBinary(
                                    WebSocket ws, ByteBuffer data, boolean last) {
                                byte[] chunk = new byte[data.remaining()];
                                data.get(chunk);
                                try { partial.write(chunk); } catch (IOException ignored) {}
                                if (last) {
                                    // Only complete messages are queued, so writes to TCP never
                                    // hold a partial frame.
                                    wsToTcp.add(partial.toByteArray());
                                    partial.reset();
                                }
                                ws.request(1);
                                // Returning null lets the WebSocket reuse the buffer at once,
                                // which is why the bytes are copied out first.
                                return null;
                            }
                            @Override public CompletionStage<?> onClose(
                                    WebSocket ws, int status, String reason) {
                                wsToTcp.add(SENTINEL);
                                return null;
                            }
                            @Override public void onError(WebSocket ws, Throwable e) {
                                wsToTcp.add(SENTINEL);
                            }
                        }
                );

        // Report the underlying cause of a failed connect; a rejected upgrade
        // carries the HTTP status.
        WebSocket ws;
        try {
            ws = wsFuture.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            // get wraps the real failure in an ExecutionException, so the cause is reported when
            // present.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof WebSocketHandshakeException hs) {
                chat("§c[P2P] Relay WS rejected HTTP " + hs.getResponse().statusCode()
                        + " (id=" + relayId + ") — re-queue");
            } else {
                chat("§c[P2P] Relay WS failed (" + cause.getClass().getSimpleName()
                        + "): " + cause.getMessage() + " (id=" + relayId + ")");
            }
            onDone.run();
            return;
        }
        if (role.equals("host")) chat("§a[P2P] Relay connected (id=" + relayId + ") — opponent can now join");

        // TCP reader → tcpToWs queue (sync IO on dedicated thread)
        Thread tcpReader = new Thread(() -> {
            try {
                byte[] buf = new byte[8192];
                int n;
                // Ends on EOF (-1); a read returning 0 would also end it, but blocking reads do
                // not do that.
                while ((n = tcpIn.read(buf)) > 0) {
                    // The buffer is reused, so each chunk is copied before it is queued.
                    tcpToWs.put(Arrays.copyOf(buf, n));
                }
            } catch (Exception ignored) {
            } finally {
                // Always queued, even on error, so the sender loop below always stops.
                tcpToWs.add(SENTINEL);
            }
        }, "p2p-tcp-" + role);
        tcpReader.setDaemon(true);
        tcpReader.start();

        // WS → TCP writer thread (drains wsToTcp queue)
        Thread wsWriter = new Thread(() -> {
            try {
                while (true) {
                    byte[] data = wsToTcp.take();
                    if (data == SENTINEL) break;
                    tcpOut.write(data);
                    tcpOut.flush();
                }
            } catch (Exception ignored) {
            }
        }, "p2p-ws-write-" + role);
        wsWriter.setDaemon(true);
        wsWriter.start();

        // TCP → WS (this thread): drains tcpToWs and sends via WebSocket
        try {
            while (true) {
                byte[] data = tcpToWs.take();
                if (data == SENTINEL) break;
                // Waits for each send so messages go out in order and a stalled relay ends the
                // bridge after 10 s.
                ws.sendBinary(ByteBuffer.wrap(data), true).get(10, TimeUnit.SECONDS);
            }
        } catch (Exception ignored) {
        } finally {
            // Closing the TCP socket also ends the reader thread and makes the writer's next write
            // fail.
            onDone.run();
            try { ws.sendClose(WebSocket.NORMAL_CLOSURE, "").get(2, TimeUnit.SECONDS); }
            catch (Exception ignored) {}
        }
    }
}
