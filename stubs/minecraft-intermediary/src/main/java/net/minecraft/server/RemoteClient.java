// Stand-in for the client end of a server-side connection, as the server sees it. (003 never names this type.)
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_8710;

public interface RemoteClient {
    void receivePayload(class_8710.class_9154<?> id, class_2540 buf);

    void receiveMessage(class_2561 message);

    void playerListAdd(GameProfile profile);

    void playerListRemove(UUID uuid);

    /** A message shown above the hotbar. */
    default void receiveOverlay(class_2561 message) {
        receiveMessage(message);
    }

    /** A game packet (title, scoreboard, player list change). */
    default void receivePacket(class_2596<?> packet) {
    }

    /** The server closed the connection with a reason. */
    default void disconnected(class_2561 reason) {
    }
}
