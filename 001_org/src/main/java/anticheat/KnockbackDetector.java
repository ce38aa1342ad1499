package anticheat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

/**
 * Flags players who do not move when knocked back. recordKnockback notes where the player stood
 * and the push; checkKnockback measures, CHECK_AFTER_TICKS later, how far the player moved along
 * the push. Less than MIN_FRACTION of the push strength is suspicious; four suspicious knockbacks in
 * a row return true and clear the state, a normal one breaks the streak.
 */
public class KnockbackDetector {

    private static final int CHECK_AFTER_TICKS = 4;
    private static final double MIN_FRACTION = 0.25;
    private static final int FLAG_LIMIT = 4;

    /** One knockback waiting to be measured. tick stays -1 until the first check sees it. */
    private static final class Pending {
        final double startX, startZ, dirX, dirZ, strength;
        int tick = -1;
        Pending(double startX, double startZ, double dirX, double dirZ, double strength) {
            this.startX = startX; this.startZ = startZ; this.dirX = dirX; this.dirZ = dirZ; this.strength = strength;
        }
    }

    private static final Map<UUID, Pending> pending = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> flagCounts = new ConcurrentHashMap<>();

    /**
     * The push goes away from (x, z), as the host applies it: the expected direction is (-x, -z)
     * normalised. A zero direction or strength records nothing.
     */
    public static void recordKnockback(class_3222 player, double strength, double x, double z) {
        double len = Math.sqrt(x * x + z * z);
        if (strength <= 0 || len < 1.0E-5) return;
        // A new knockback replaces one not yet measured and restarts its window.
        pending.put(player.method_5667(),
                new Pending(player.method_23317(), player.method_23321(), -x / len, -z / len, strength));
    }

    /** Intended to be called once per tick with the server tick count. */
    public static boolean checkKnockback(class_3222 player, int serverTick) {
        UUID uuid = player.method_5667();
        Pending p = pending.get(uuid);
        if (p == null) return false;
        // The window starts at the first check after recording, not at the hit. For example, first
        // seen on tick 100 means measured on tick 104.
        if (p.tick < 0) p.tick = serverTick;
        if (serverTick - p.tick < CHECK_AFTER_TICKS) return false;
        // The entry is removed before measuring, so each knockback is judged exactly once.
        pending.remove(uuid);

        // Distance moved along the push direction; moving against it counts as negative.
        double moved = (player.method_23317() - p.startX) * p.dirX + (player.method_23321() - p.startZ) * p.dirZ;
        // With strength 0.4 the player must have moved at least 0.1 blocks along the push;
        // standing still or moving against it flags.
        if (moved >= p.strength * MIN_FRACTION) {
            flagCounts.remove(uuid);
            return false;
        }

        int flags = flagCounts.merge(uuid, 1, Integer::sum);
        System.out.printf("[MCPVPR|AntiCheat] Knockback flag #%d on %s — moved %.3f of %.3f%n",
                flags, player.method_5477().getString(), moved, p.strength);

        if (flags >= FLAG_LIMIT) {
            clearState(uuid);
            return true;
        }
        return false;
    }

    public static void clearState(UUID uuid) {
        pending.remove(uuid);
        flagCounts.remove(uuid);
    }
}
