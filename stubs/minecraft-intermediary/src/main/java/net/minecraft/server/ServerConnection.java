// Stand-in for Minecraft's server play network handler: the server's end of one player's connection. Payloads
// pass through their registered codecs both ways; game packets and kicks reach the client end as they are.
package net.minecraft.server;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public class ServerConnection implements PacketSender, ServerEnd {
    public final class_3222 field_14140;
    private final MinecraftServer server;
    private final RemoteClient remote;
    private int latency;

    ServerConnection(MinecraftServer server, class_3222 player, RemoteClient remote) {
        this.server = server;
        this.field_14140 = player;
        this.remote = remote;
    }

    public RemoteClient remote() {
        return remote;
    }

    public class_3222 method_32311() {
        return field_14140;
    }

    /** The connection's round-trip time in milliseconds. */
    public int method_52405() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    @Override
    public void sendPacket(class_8710 payload) {
        if (field_14140.method_14239()) return;
        remote.receivePayload(payload.method_56479(), PayloadTypeRegistry.playS2C().encode(payload));
    }

    /** Sends a game packet. */
    public void method_14364(class_2596<?> packet) {
        if (!field_14140.method_14239()) remote.receivePacket(packet);
    }

    /** Kicks the player with a reason. */
    public void method_52396(class_2561 reason) {
        if (field_14140.method_14239()) return;
        remote.disconnected(reason);
        server.disconnect(field_14140);
    }

    @Override
    public void leave() {
        server.disconnect(field_14140);
    }

    /** A command typed on the client (without its slash) arrives. */
    @Override
    public void command(String command) {
        server.runCommand(field_14140, command);
    }

    /** A chat message from the client arrives. */
    @Override
    public void chat(String message) {
        server.chat(field_14140, message);
    }

    /** A payload from the client arrives. */
    @Override
    public void receivePayload(class_8710.class_9154<?> id, class_2540 buf) {
        class_8710 payload = PayloadTypeRegistry.playC2S().decode(id, buf);
        ServerPlayNetworking.receive(payload, new ServerPlayNetworking.Context(server, field_14140));
    }
}
