// Stand-in for Minecraft's client interaction manager: the local player's clicks in containers and whether the
// game mode shows the status bars.
package net.minecraft;

public class class_636 {
    /** A click on a slot of the open container; the stand-in's containers are not synced, so it changes nothing. */
    public void method_2906(int syncId, int slot, int button, class_1713 action, class_1657 player) {
    }

    /** The local player attacks an entity (the console's attack line takes the hit to the server directly, not through here). */
    public void method_2918(class_1657 player, class_1297 target) {
    }

    /** Whether the health and food bars show (survival and adventure). */
    public boolean method_2908() {
        // True even in creative and spectator, unlike Minecraft.
        return true;
    }
}
