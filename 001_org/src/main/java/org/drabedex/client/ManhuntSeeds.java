package org.drabedex.client;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7045;
import net.minecraft.class_7058;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Manhunt filtered seeds: holds the seed info for the upcoming match and,
 * for candidate seeds, locates each structure category in the loaded world
 * and reports the first one found (or "none") via APIClient.
 */
public final class ManhuntSeeds {

    /**
     * Static holder only; no instances.
     */
    private ManhuntSeeds() {}

    /** Structure categories checked, in order. */
    private static final String[] CATEGORIES = {
        "village", "ruined_portal", "desert_temple", "shipwreck", "buried_treasure"
    };

    /** Locate radius in chunks (256 blocks). */
    private static final int SEARCH_RADIUS_CHUNKS = 16;

    /**
     * distance is in blocks from the overworld respawn position; rolledFor names the category the
     * seed was picked for.
     */
    public record SeedInfo(long seed, String structure, int distance,
            boolean filtered, boolean candidate, String rolledFor) {}

    /** Seed info for the upcoming match. */
    private static volatile SeedInfo pending = null;

    /** Index into CATEGORIES still to verify; -1 = done/not verifying. */
    private static volatile int verifyIndex = -1;
    private static volatile long verifyingSeed = 0L;

    public static SeedInfo pending() {
        return pending;
    }

    public static void setPending(SeedInfo info) {
        pending = info;
        // Only candidate seeds get checked.
        verifyIndex = (info != null && info.candidate()) ? 0 : -1;
        // The seed is copied here so the report still carries it after clear() drops pending.
        verifyingSeed = info != null ? info.seed() : 0L;
    }

    public static void clear() {
        pending = null;
        // verifyingSeed is left as is; -1 alone stops further ticks.
        verifyIndex = -1;
    }

    /**
     * One locate step per call while verifying, in the overworld around
     * its respawn position.
     */
    public static void tickVerification(MinecraftServer server) {
        // Each call does at most one locate, so a full pass over five categories spans five or
        // more ticks, and a sixth call reports "none".
        if (verifyIndex < 0 || server == null) return;
        class_3218 level = server.method_30002();
        if (level == null) return;
        if (verifyIndex >= CATEGORIES.length) {
            // Exhausted every category.
            verifyIndex = -1;
            APIClient.reportManhuntSeed(verifyingSeed, "none", 0);
            return;
        }
        String category = CATEGORIES[verifyIndex];
        // Advanced before the lookup, so a missing tag or a failed locate moves on instead of
        // retrying the same category.
        verifyIndex++;
        try {
            class_6885<class_3195> target = targetsFor(level, category);
            // An absent or empty holder set skips this category; the next tick tries the next one.
            if (target == null || target.method_40247() == 0) return;
            class_2338 origin = level.method_74854().method_74897();
            Pair<class_2338, class_6880<class_3195>> found = level.method_14178()
                    .method_12129().method_12103(
                            level, target, origin, SEARCH_RADIUS_CHUNKS, false);
            if (found == null) return; // none nearby; the next call tries the next category
            // The squared distance is square-rooted and truncated; for example a squared distance
            // of 40000 gives 200 blocks.
            int distance = (int) Math.sqrt(found.getFirst().method_10262(origin));
            // The first hit wins, so CATEGORIES order sets priority and later categories are never
            // checked.
            verifyIndex = -1;
            APIClient.reportManhuntSeed(verifyingSeed, category, distance);
        } catch (Exception e) {
            // Any failure ends verification without sending a report.
            verifyIndex = -1;
        }
    }

    private static class_6885<class_3195> targetsFor(class_3218 level, String category) {
        class_7225.class_7226<class_3195> registry =
                level.method_30349().method_30530(class_7924.field_41246);
        return switch (category) {
            case "village" -> tag(registry, class_7045.field_37045);
            case "ruined_portal" -> tag(registry, class_7045.field_37048);
            case "shipwreck" -> tag(registry, class_7045.field_37047);
            case "desert_temple" -> direct(registry, class_7058.field_37173);
            case "buried_treasure" -> direct(registry, class_7058.field_37185);
            default -> null;
        };
    }

    private static class_6885<class_3195> tag(class_7225.class_7226<class_3195> registry,
            class_6862<class_3195> key) {
        // The map only widens the type to a holder set; a missing tag gives null.
        return registry.method_46733(key).<class_6885<class_3195>>map(t -> t).orElse(null);
    }

    @SafeVarargs
    private static class_6885<class_3195> direct(class_7225.class_7226<class_3195> registry,
            class_5321<class_3195>... keys) {
        List<class_6880<class_3195>> holders = new ArrayList<>();
        for (var key : keys) {
            registry.method_46746(key).ifPresent(holders::add);
        }
        // Returns null rather than an empty set when no key is present, so the caller skips the
        // category.
        return holders.isEmpty() ? null : class_6885.method_40242(holders);
    }
}
