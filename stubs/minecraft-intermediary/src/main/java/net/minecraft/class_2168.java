// Stand-in for Minecraft's server command source: who runs a command (a player, or with no player the server's
// console, which holds every permission and logs its feedback) and where its feedback goes.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public class_3222 method_44023() {
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public PermissionSet method_75037() {
        return permission -> permission instanceof class_12087.class_12089 required
                && (player == null || player.permissionLevel() >= required.level().level);
    }

    /** Sends an error to the source. */
    public void method_9213(class_2561 message) {
        // Minecraft shows errors in red; this stub sends the message unstyled.
        if (player == null) System.out.println("[server] " + message.getString());
        else player.method_64398(message);
    }

    /** Sends feedback to the source; when broadcast, the other operators are told too. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        class_2561 message = feedback.get();
        if (player == null) {
            System.out.println("[server] " + message.getString());
            return;
        }
        player.method_64398(message);
        if (!broadcastToOps) return;
        for (class_3222 other : server.method_3760().method_14571()) {
            if (other != player && other.permissionLevel() >= class_12094.field_63198.level) {
                other.method_64398(class_2561.method_43470(
                        "[" + player.method_5477().getString() + ": " + message.getString() + "]"));
            }
        }
    }
}
