package org.drabedex;

import anticheat.ModVerifier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.drabedex.stubs.backend.RankedBackend;

/**
 * The backend stand-in started in-process on a free loopback port, the client pointed at it (before APIClient
 * loads), and the calls other players' games make to it.
 */
final class Backend {
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private final String api;

    private Backend(String api) {
        this.api = api;
    }

    static Backend start() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        RankedBackend.main(new String[]{"--port", String.valueOf(port), "--admin-secret", "S"});
        System.setProperty("mcpvpranked.api", "http://127.0.0.1:" + port);
        System.setProperty("mcpvpranked.relay", "ws://127.0.0.1:" + (port + 1) + "/relay/");
        return new Backend("http://127.0.0.1:" + port);
    }

    /** Waits until the started game has the attestation secret from the backend, which a joining player's answer needs. */
    static void awaitAttestationSecret() throws InterruptedException {
        for (int i = 0; i < 200 && ModVerifier.signWithCurrentSecret("n", "[]").isEmpty(); i++) Thread.sleep(10);
    }

    /** Signs the player in and answers their session token. */
    String signIn(String name) throws Exception {
        return call(null, "POST", "/auth/login?username=" + name + "&server_id=x").get("token").getAsString();
    }

    JsonObject call(String token, String method, String path) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(api + path))
                .method(method, HttpRequest.BodyPublishers.noBody());
        if (token != null) request.header("X-Session-Token", token);
        String body = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
