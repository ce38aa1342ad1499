// Stand-in for Fabric API's packet sender: sends payloads to the other end of a connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_8710;

public interface PacketSender {
    void sendPacket(class_8710 payload);
}
