// Stand-in for Minecraft's server play network handler: the server's end of one player's connection. Payloads
// pass through their registered codecs both ways. (003 reads only its player field.)
package net.minecraft.server;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public class ServerConnection implements PacketSender {
    public final class_3222 field_14140;
    private final MinecraftServer server;
    private final RemoteClient remote;

    ServerConnection(MinecraftServer server, class_3222 player, RemoteClient remote) {
        this.server = server;
        this.field_14140 = player;
        this.remote = remote;
    }

    public RemoteClient remote() {
        return remote;
    }

    @Override
    public void sendPacket(class_8710 payload) {
        remote.receivePayload(payload.method_56479(), PayloadTypeRegistry.playS2C().encode(payload));
    }

    /** A payload from the client arrives. */
    public void receivePayload(class_8710.class_9154<?> id, class_2540 buf) {
        class_8710 payload = PayloadTypeRegistry.playC2S().decode(id, buf);
        ServerPlayNetworking.receive(payload, new ServerPlayNetworking.Context(server, field_14140));
    }
}
