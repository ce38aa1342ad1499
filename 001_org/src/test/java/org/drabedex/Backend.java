package org.drabedex;

import anticheat.ModVerifier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.drabedex.stubs.backend.RankedBackend;

/**
 * The backend stand-in started in-process on free loopback ports, the client pointed at it (before APIClient
 * loads), and the calls other players' games make to it.
 */
public final class Backend {
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    public final String api;
    public final String relay;

    private Backend(String api, String relay) {
        this.api = api;
        this.relay = relay;
    }

    public static Backend start() throws Exception {
        int port = freePort(), relayPort = freePort();
        // Flags can only be read with this admin secret; the report test reads them with "S".
        RankedBackend.main(new String[]{"--port", String.valueOf(port), "--relay-port", String.valueOf(relayPort), "--admin-secret", "S"});
        Backend backend = new Backend("http://127.0.0.1:" + port, "ws://127.0.0.1:" + relayPort + "/relay/");
        // Set before APIClient loads, so the client reads these addresses and not its own.
        System.setProperty("mcpvpranked.api", backend.api);
        System.setProperty("mcpvpranked.relay", backend.relay);
        return backend;
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; it is bound on loopback only and closed again
        // before the backend takes it.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** Waits until the started game has the attestation secret from the backend, which a joining player's answer needs. */
    static void awaitAttestationSecret() throws InterruptedException {
        // An empty signature means the secret has not come yet. Waits at most 200 × 10 ms = 2 s,
        // then returns without failing.
        for (int i = 0; i < 200 && ModVerifier.signWithCurrentSecret("n", "[]").isEmpty(); i++) Thread.sleep(10);
    }

    /** Signs the player in and answers their session token. */
    public String signIn(String name) {
        return call(null, "POST", "/auth/login?username=" + name + "&server_id=x").get("token").getAsString();
    }

    public JsonObject call(String token, String method, String path) {
        return JsonParser.parseString(send(token, method, path, null)).getAsJsonObject();
    }

    /** A call of that player's to the backend, with the JSON body (or none); answers the reply's body. */
    public String send(String token, String method, String path, String json) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(api + path)).method(method,
                json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        // Calls without a token, like the login, carry no session header.
        if (token != null) request.header("X-Session-Token", token);
        try {
            return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        } catch (Exception e) {
            // Wraps every failure, interrupts included, so test code calls this without handling
            // checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
