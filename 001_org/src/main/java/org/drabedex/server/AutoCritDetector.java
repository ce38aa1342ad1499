package org.drabedex.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;

/**
 * Detects auto-critical hits — attacks that report a fall distance while the
 * player is actually standing on solid ground.
 *
 * Strategy:
 *   On every attack, check the player's current fallDistance.
 *   If fallDistance < MIN_FALL_DISTANCE, the hit is not a crit and is ignored.
 *   Otherwise the block just below the player's feet is inspected; if it has a
 *   collision shape, the player claims to be falling while on solid ground and
 *   suspicion is recorded.
 *
 * FLAGS_TO_ACTION consecutive suspicious hits trigger action.
 */
public class AutoCritDetector {

    // fallDistance below this is treated as "not falling"
    private static final float  MIN_FALL_DISTANCE = 0.5f;
    /**
     * Probing 0.05 below the feet catches the block the player stands on even when standing
     * exactly on a block boundary.
     */
    private static final double GROUND_EPSILON    = 0.05;  // how far below the feet to probe for a block

    // Consecutive suspicious hits required to trigger action
    private static final int FLAGS_TO_ACTION = 5;

    // Consecutive suspicious hits per player
    private static final Map<UUID, Integer> suspicionStreak = new ConcurrentHashMap<>();

    /**
     * @param attacker The player attacking
     * @return true if the hit should be suppressed (confirmed auto-crit)
     */
    public static boolean checkAttack(class_3222 attacker) {
        // 1. No meaningful fall distance — not a crit, nothing to check
        if (attacker.field_6017 < MIN_FALL_DISTANCE) {
            // Any non-falling hit resets the streak, so only consecutive suspicious hits count.
            suspicionStreak.remove(attacker.method_5667());
            return false;
        }

        // 2. Check whether there is a solid block just below the attacker
        if (attacker.method_51469() instanceof class_3218 world) {
            // Math.floor is used rather than a plain cast, so negative coordinates round toward
            // the block below, not toward zero.
            class_2338 feetPos  = new class_2338(
                    (int) Math.floor(attacker.method_23317()),
                    (int) Math.floor(attacker.method_23318() - GROUND_EPSILON),
                    (int) Math.floor(attacker.method_23321()));
            class_2680 floor = world.method_8320(feetPos);
            class_265 shape = floor.method_26194(world, feetPos, class_3726.method_16194());
            // An empty collision shape (air, grass and the like) means nothing holds the player
            // up, so the fall distance is believable.
            if (shape.method_1110()) {
                // Nothing solid underfoot — the fall is plausible
                suspicionStreak.remove(attacker.method_5667());
                return false;
            }
            // Solid ground directly underfoot but attacking with a fall distance → suspicious
            int s = suspicionStreak.merge(attacker.method_5667(), 1, Integer::sum);
            System.out.printf(
                    "[MCPVPR|AntiCheat] AutoCrit flag #%d on %s — fallDist=%.2f on solid ground%n",
                    s, attacker.method_5477().getString(), attacker.field_6017);

            if (s >= FLAGS_TO_ACTION) {
                clearPlayer(attacker.method_5667());
                return true;
            }
            return false;
        }

        // Outside a server world nothing is checked and the streak is left unchanged.
        return false;
    }

    public static void clearPlayer(UUID uuid) {
        suspicionStreak.remove(uuid);
    }
}
