/*
 * Checks each player's movement call by call for sustained rising in the air and for horizontal
 * steps above a speed limit. Per-player maps keep the previous position, consecutive ascending
 * ticks, a grace countdown and consecutive flagged ticks. Each call first stores the new position,
 * then may skip for grace or a teleport-sized jump, then runs the fly test and, only if that did
 * not flag and the player is not gliding with an elytra, the speed test. Three consecutive flagged
 * ticks return true and clear all state.
 */
package anticheat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1294;
import net.minecraft.class_3222;

public class FlySpeedCheck {

    private static final int FLY_TICKS_LIMIT = 9;
	private static final int MACE_FLY_TICKS_LIMIT = 14;
    private static final double ASCEND_THRESHOLD = 0.05;

    private static final double SPEED_LIMIT = 0.400;
    private static final double SPEED_LIMIT_SPRINT = 0.550;
	private static final double SPEED_LIMIT_CRYSTAL = 1.200;

    private static final int GRACE_TICKS = 6;
    private static final int GROUND_GRACE_TICKS = 4;
    private static final double MAX_TELEPORT_DIST = 4.0;

    private static final int FLAG_LIMIT = 3;

    private static final Map<UUID, Double> lastX = new ConcurrentHashMap<>();
    private static final Map<UUID, Double> lastY = new ConcurrentHashMap<>();
    private static final Map<UUID, Double> lastZ = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> ascendTicks = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> graceTicks = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> flagCounts = new ConcurrentHashMap<>();

    public static boolean checkFlySpeed(class_3222 player, String gamemode) {
        UUID uuid = player.method_5667();
        double x = player.method_23317(), y = player.method_23318(), z = player.method_23321();

        // Positions are stored before any early return, so a grace or teleport tick still sets the
        // baseline for the next call.
        Double px = lastX.put(uuid, x);
        Double py = lastY.put(uuid, y);
        Double pz = lastZ.put(uuid, z);

        // The first call after reset only records a baseline.
        if (px == null) return false;

        int grace = graceTicks.getOrDefault(uuid, 0);
        if (grace > 0) {
            graceTicks.put(uuid, grace - 1);
            ascendTicks.put(uuid, 0);
            return false;
        }

        double dx = x - px, dy = y - py, dz = z - pz;
        double hDist = Math.sqrt(dx * dx + dz * dz);

        // A jump this large is treated as a teleport, followed by a short grace period.
        if (hDist > MAX_TELEPORT_DIST || Math.abs(dy) > MAX_TELEPORT_DIST) {
            ascendTicks.put(uuid, 0);
            // This grace lasts 4 calls, shorter than the 6 set by grantGrace.
            graceTicks.put(uuid, GROUND_GRACE_TICKS);
            flagCounts.remove(uuid);
            return false;
        }

        boolean isMaceKit = gamemode.equalsIgnoreCase("Mace");
		boolean isCrystalKit = gamemode.equalsIgnoreCase("Crystal");
        boolean elytra = player.method_6128();
        boolean grounded = player.method_24828();

        boolean ascending = dy > ASCEND_THRESHOLD;

        // The Crystal kit is never checked for flying, and elytra flight, climbing, water and
        // levitation are excluded. Only ticks where the player is rising more than 0.05 blocks count.
        boolean air = !isCrystalKit && !grounded && !elytra && ascending && !player.method_6101()
                && !player.method_5799() && !player.method_6059(class_1294.field_5902);

        boolean flagged = false;
        String reason = "";

        if (air) {
            // Example: outside Mace the 10th consecutive ascending tick flags, while Mace allows
            // up to 14.
            int t = ascendTicks.merge(uuid, 1, Integer::sum);
            int limit = isMaceKit ? MACE_FLY_TICKS_LIMIT : FLY_TICKS_LIMIT;
            if (t > limit) {
                flagged = true;
                reason = "fly(" + t + "t ascending)";
            }
        } else {
            ascendTicks.put(uuid, 0);
        }

        if (!flagged && !elytra) {
            // An amplifier of 0 or more means any level of the effect raises the limit to 0.55.
            boolean speedI = player.method_6059(class_1294.field_5904)
                    && player.method_6112(class_1294.field_5904).method_5578() >= 0;
			
			double limit = isCrystalKit ? SPEED_LIMIT_CRYSTAL : (speedI ? SPEED_LIMIT_SPRINT : SPEED_LIMIT);

            // hDist is measured per call, so 0.5 blocks in one tick without the effect exceeds 0.4
            // and flags.
            if (hDist > limit) {
                flagged = true;
                reason = String.format("speed(%.3f>%.3f)", hDist, limit);
            }
        }

        if (flagged) {
            int flags = flagCounts.merge(uuid, 1, Integer::sum);
            System.out.printf("[MCPVPR|AntiCheat] FlySpeed flag #%d on %s — %s%n",
                    flags, player.method_5477().getString(), reason);
            if (flags >= FLAG_LIMIT) {
                reset(uuid);
                return true;
            }
        } else {
            flagCounts.remove(uuid);
        }
        return false;
    }

    /**
     * The next six calls for this player skip all tests and hold the ascend count at zero.
     */
    public static void grantGrace(UUID uuid) { graceTicks.put(uuid, GRACE_TICKS); }

    public static void reset(UUID uuid) {
        lastX.remove(uuid); lastY.remove(uuid); lastZ.remove(uuid);
        ascendTicks.remove(uuid); graceTicks.remove(uuid); flagCounts.remove(uuid);
    }
}
