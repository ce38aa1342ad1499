/*
 * Reports whether a block position in a level holds a construct that a player placed in that
 * level, using a set of packed positions kept per level. isConstruct asks snapshot, which reuses
 * the cached set when its recorded game time equals the level's current time and otherwise calls
 * build and stores the result. build walks the players currently in the level, reads their PLACED
 * attachment and keeps the entries whose dimension id matches the level's. The weak map lets a
 * level that is no longer referenced drop out of the cache.
 */
package org.drabedex.power.lantern;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.drabedex.equipment.HeroAttachments;

/**
 * Answers whether a block position in a level is occupied by a placed construct.
 */
public final class ConstructMatter {

    public static final float BLAST_RESISTANCE = 16.0F;

    private ConstructMatter() {}

    public static boolean isConstruct(Level level, BlockPos position) {
        LongSet set = snapshot(level);
        // The emptiness check skips the lookup when no construct is stored, as with the shared set
        // build returns in that case.
        return !set.isEmpty() && set.contains(position.asLong());
    }

    /** Per-level, rebuilt at most once a tick. */
    private static final Map<Level, Snapshot> CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    private record Snapshot(long tick, LongSet positions) {}

    private static LongSet snapshot(Level level) {
        long tick = level.getGameTime();

        Snapshot cached = CACHE.get(level);

        // A snapshot is reused only while getGameTime matches. Every call in one tick therefore
        // shares one set, and a construct placed after the set was built shows up on the next
        // tick.
        if (cached != null && cached.tick() == tick) {
            return cached.positions();
        }

        LongSet built = build(level);
        CACHE.put(level, new Snapshot(tick, built));
        return built;
    }

    /**
     * Collects the positions of every construct placed by any player of the level in this level's dimension.
     */
    private static LongSet build(Level level) {
        String dimension = PlacedConstruct.idOf(level);
        // out stays null until a match is found, so a level with no matching construct returns
        // LongSets.emptySet() without allocating.
        LongSet out = null;

        for (Player any : level.players()) {
            for (PlacedConstruct placed : any.getAttachedOrCreate(HeroAttachments.PLACED)) {
                if (!placed.dimension().equals(dimension)) {
                    continue;
                }

                if (out == null) {
                    out = new LongOpenHashSet();
                }

                out.add(placed.pos());
            }
        }

        return out == null ? LongSets.emptySet() : out;
    }
}
