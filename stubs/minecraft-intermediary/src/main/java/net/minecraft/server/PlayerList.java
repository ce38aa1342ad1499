// Stand-in for Minecraft's player manager: the players connected to the server. (003 never names this type.)
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_11560;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class PlayerList {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    /** Whether the player is an operator (holds a permission level above 0). */
    public boolean method_14569(class_11560 player) {
        // Only an online player can count here; the game looks the player up in its operator list.
        class_3222 online = method_14602(player.id());
        return online != null && online.permissionLevel() > 0;
    }

    /** Sends a message to every player (above the hotbar when overlay is set). */
    public void method_43514(class_2561 message, boolean overlay) {
        for (class_3222 player : List.copyOf(players)) player.method_7353(message, overlay);
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) return player;
        }
        return null;
    }

    public class_3222 method_14566(String name) {
        for (class_3222 player : players) {
            if (player.method_5477().getString().equalsIgnoreCase(name)) return player;
        }
        return null;
    }
}
