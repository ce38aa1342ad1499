package org.drabedex.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Detects auto-totem — a module that automatically swaps a Totem of Undying
 * into the off-hand right after a totem activation.
 *
 * Approach:
 *   The server tick of each activation is recorded per player.
 *   If the offhand holds a totem again within SWAP_WINDOW_TICKS of the
 *   activation, suspicion is recorded. FLAGS_TO_ACTION consecutive
 *   suspicions trigger action.
 */
public class AutoTotemDetector {

    // If offhand refills within this many ticks after activation → suspicious
    private static final int  SWAP_WINDOW_TICKS = 6;

    // Consecutive suspicions before action
    private static final int FLAGS_TO_ACTION = 3;

    // Activation tick per player: map UUID → server tick at which totem popped
    private static final Map<UUID, Integer> activationTick = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> suspicionStreak = new ConcurrentHashMap<>();

    /**
     * Records the server tick at which the player's totem activated.
     */
    public static void recordActivation(class_3222 player, int currentTick) {
        activationTick.put(player.method_5667(), currentTick);
    }

    /**
     * Returns true once the streak of fast refills reaches FLAGS_TO_ACTION.
     */
    public static boolean checkTick(class_3222 player, int currentTick) {
        UUID id = player.method_5667();
        Integer activation = activationTick.get(id);
        if (activation == null) return false;

        // An activation stays pending for ticks 0..6 after it fires, inclusive; it is dropped on
        // the first check where elapsed is 7 or more.
        int elapsed = currentTick - activation;
        // Window expired — no longer pending
        if (elapsed > SWAP_WINDOW_TICKS) {
            // The activation expires and resets the streak, so only consecutive fast refills
            // accumulate suspicions.
            activationTick.remove(id);
            suspicionStreak.remove(id);
            return false;
        }

        // Offhand not refilled yet — keep waiting
        if (!player.method_6079().method_31574(class_1802.field_8288))        {
            return false;
        }

        // Totem in offhand within the window → suspicious
        activationTick.remove(id);
        int s = suspicionStreak.merge(id, 1, Integer::sum);
        System.out.printf(
                "[MCPVPR|AntiCheat] AutoTotem flag #%d on %s — offhand refilled in %d tick(s)%n",
                s, player.method_5477().getString(), elapsed);

        if (s >= FLAGS_TO_ACTION) {
            clearPlayer(id);
            return true;
        }
        return false;
    }

    public static void clearPlayer(UUID uuid) {
        activationTick.remove(uuid);
        suspicionStreak.remove(uuid);
    }
}
