// Stand-in for Minecraft's client play network handler: the client's end of its connection to the server. It
// keeps the player list and turns payloads into bytes and back through the registered codecs.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.server.RemoteClient;
import net.minecraft.server.ServerEnd;

public class class_634 implements RemoteClient, PacketSender {
    private final class_310 client;
    private final Map<UUID, class_640> playerList = new LinkedHashMap<>();
    private ServerEnd server;
    private final class_2535 connection = new class_2535();

    public class_634(class_310 client) {
        this.client = client;
    }

    /** Called once the server has accepted the connection: the join event fires. */
    public void connected(ServerEnd server) {
        this.server = server;
        for (ClientPlayConnectionEvents.Join listener : ClientPlayConnectionEvents.JOIN.listeners()) {
            listener.onPlayReady(this, this, client);
        }
    }

    @Override
    public void sendPacket(class_8710 payload) {
        send(payload);
    }

    public Collection<class_640> method_2880() {
        return playerList.values();
    }

    /** The entry of the online player with that name, or null. */
    public class_640 method_2874(String name) {
        for (class_640 entry : playerList.values()) {
            if (entry.method_2966().name().equals(name)) return entry;
        }
        return null;
    }

    /** Sends a command (without its slash) to the server. */
    public void method_45730(String command) {
        server.command(command);
    }

    /** For the console: what the player does in the world goes to a server in another process. */
    public void act(String line) {
        server.act(line);
    }

    /** Sends a chat message to the server. */
    public void method_45729(String message) {
        server.chat(message);
    }

    /** Sends a game packet to the server; the stand-in server takes none from clients, so it goes no further. */
    public void method_52787(class_2596<?> packet) {
    }

    /** Sends a payload to the server, encoded with its client-to-server codec. */
    public void send(class_8710 payload) {
        server.receivePayload(payload.method_56479(), PayloadTypeRegistry.playC2S().encode(payload));
    }

    @Override
    public void receivePayload(class_8710.class_9154<?> id, class_2540 buf) {
        class_8710 payload = PayloadTypeRegistry.playS2C().decode(id, buf);
        receive(() -> ClientPlayNetworking.receive(payload, new ClientPlayNetworking.Context(client)));
    }

    @Override
    public void receiveMessage(class_2561 message) {
        receive(() -> {
            for (ClientReceiveMessageEvents.Game listener : ClientReceiveMessageEvents.GAME.listeners()) listener.onReceiveGameMessage(message, false);
            client.field_1724.method_7353(message, false);
        });
    }

    @Override
    public void receiveOverlay(class_2561 message) {
        receive(() -> {
            for (ClientReceiveMessageEvents.Game listener : ClientReceiveMessageEvents.GAME.listeners()) listener.onReceiveGameMessage(message, true);
            client.field_1724.method_7353(message, true);
        });
    }

    /** A game packet from the server: titles and subtitles show on screen. */
    @Override
    public void receivePacket(class_2596<?> packet) {
        receive(() -> {
            if (packet instanceof class_5904 title) client.showMessage("title", title.text());
            else if (packet instanceof class_5903 subtitle) client.showMessage("subtitle", subtitle.text());
            else if (packet instanceof TotemPop) client.field_1773.overlays().method_70938(new class_1799(class_1802.field_8288), new class_5819() { });
        });
    }

    /** What arrives is handled in this client's game: it is the current client meanwhile. */
    private void receive(Runnable handling) {
        connection.receive(() -> {
            class_310 current = class_310.method_1551();
            client.makeCurrent();
            try {
                handling.run();
            } finally {
                current.makeCurrent();
            }
        });
    }

    /** Runs the connection's due work, once a client tick. */
    public void tickConnection() {
        connection.tick();
        if (server != null) server.keepAlive();
    }

    /** The player quits the world: the connection closes and the disconnect event fires. */
    public void leave() {
        server.leave();
        connection.close();
        for (ClientPlayConnectionEvents.Disconnect listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(this, client);
        }
    }

    /** The server closed the connection: the disconnect event fires and the client leaves the world. */
    @Override
    public void disconnected(class_2561 reason) {
        connection.close();
        for (ClientPlayConnectionEvents.Disconnect listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(this, client);
        }
        client.disconnected(reason);
    }

    @Override
    public void playerListAdd(GameProfile profile) {
        playerList.put(profile.id(), new class_640(profile));
    }

    @Override
    public void playerListRemove(UUID uuid) {
        playerList.remove(uuid);
    }
}
