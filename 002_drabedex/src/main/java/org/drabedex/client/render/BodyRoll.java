/*
 * Eases a per-player float toward a target, with one map per channel keyed by player UUID so
 * channels never share state. Each call moves a quarter of the remaining gap: from 0 toward 1 it
 * gives 0.25, then 0.4375. An entry is dropped once it falls to rest at zero, and forget() clears
 * every channel.
 */
package org.drabedex.client.render;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

public final class BodyRoll {
    public enum Channel {
        INVERTED,
        WEB_TILT
    }

    /**
     * Fraction of the gap closed per call; it is not scaled by frame time.
     */
    private static final float RATE = 0.25f;
    private static final float SETTLED = 0.001f;
    private static final Map<Channel, Map<UUID, Float>> VALUES = new EnumMap<>(Channel.class);

    static {
        for (final Channel channel : Channel.values()) {
            VALUES.put(channel, new HashMap<>());
        }
    }

    private BodyRoll() {
    }

    public static float toward(final Player player, final Channel channel, final float target) {
        final Map<UUID, Float> values = VALUES.get(channel);
        final UUID id = player.getUUID();
        final float now = Mth.lerp(RATE, values.getOrDefault(id, 0f), target);
        // Removes settled entries so idle players leave nothing behind; a negative target snaps to
        // 0 here rather than going below SETTLED.
        if (target <= 0f && now < SETTLED) {
            values.remove(id);
            return 0f;
        }
        values.put(id, now);
        return now;
    }

    public static void forget() {
        for (final Map<UUID, Float> values : VALUES.values()) {
            values.clear();
        }
    }
}
