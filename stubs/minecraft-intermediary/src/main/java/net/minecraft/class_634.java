// Stand-in for Minecraft's client play network handler: the client's end of its connection to the server. It
// keeps the player list and turns payloads into bytes and back through the registered codecs.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.server.RemoteClient;
import net.minecraft.server.ServerConnection;

public class class_634 implements RemoteClient {
    private final class_310 client;
    private final Map<UUID, class_640> playerList = new LinkedHashMap<>();
    private ServerConnection server;

    public class_634(class_310 client) {
        this.client = client;
    }

    /** Called once the server has accepted the connection. */
    public void connected(ServerConnection server) {
        this.server = server;
    }

    public Collection<class_640> method_2880() {
        return playerList.values();
    }

    /** Sends a payload to the server, encoded with its client-to-server codec. */
    public void send(class_8710 payload) {
        server.receivePayload(payload.method_56479(), PayloadTypeRegistry.playC2S().encode(payload));
    }

    @Override
    public void receivePayload(class_8710.class_9154<?> id, class_2540 buf) {
        class_8710 payload = PayloadTypeRegistry.playS2C().decode(id, buf);
        ClientPlayNetworking.receive(payload, new ClientPlayNetworking.Context(client));
    }

    @Override
    public void receiveMessage(class_2561 message) {
        client.field_1724.method_7353(message, false);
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
