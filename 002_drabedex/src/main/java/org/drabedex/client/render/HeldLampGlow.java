package org.drabedex.client.render;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Light around every player carrying a lantern arm. Block light is baked into chunk meshes, so
 * whenever a lamp moves to another block the chunk sections around its old and new spots are
 * marked for rebuilding, and {@link #at} supplies the extra light when they are rebuilt.
 */
public final class HeldLampGlow {
    /** Light level at a carried lamp. */
    public static final int LIGHT = 12;
    /** Light lost per block of distance from the lamp. */
    private static final double FALLOFF = 1.5;
    /** How far the light reaches, in blocks. */
    private static final double REACH = 8.0;
    /** Minimum ticks between remeshes while the number of lamps stays the same. */
    private static final int MIN_TICKS = 5;
    /** Lamp positions, read from render threads. */
    private static volatile Vec3[] sources = new Vec3[0];
    /** Block of each source last applied, for the remesh diff. */
    private static List<BlockPos> drawnAt = List.of();
    /** The level the diff belongs to; a level change restarts it. */
    private static ClientLevel level;
    /** Ticks since the last remesh pass (see {@link #MIN_TICKS}). */
    private static int sinceRedraw;

    private HeldLampGlow() {
    }

    /** Registers the per-tick source scan and remesh. */
    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(HeldLampGlow::tick);
    }

    /**
     * The lamps' light at a block position: the brightest of all lamps within reach, tapering
     * with distance. Zero when no lamp reaches it.
     */
    public static int at(final BlockPos pos) {
        // Read once into a local so a tick swapping the array mid-loop cannot mix two sets of
        // lamps.
        final Vec3[] now = sources;
        if (now.length == 0) {
            return 0;
        }
        int best = 0;
        final double x = pos.getX() + 0.5;
        final double y = pos.getY() + 0.5;
        final double z = pos.getZ() + 0.5;
        for (final Vec3 lamp : now) {
            final double dx = x - lamp.x;
            final double dy = y - lamp.y;
            final double dz = z - lamp.z;
            final double d2 = dx * dx + dy * dy + dz * dz;
            // Besides the reach limit, light goes negative past 8 blocks (12 - 8 * 1.5 = 0); for
            // example 4 blocks away gives 12 - 6 = 6.
            if (d2 >= REACH * REACH) {
                continue;
            }
            best = Math.max(best, LIGHT - (int) (Math.sqrt(d2) * FALLOFF));
        }
        return best;
    }

    /** Scans players for carried arms and remeshes around the lamps that moved. */
    private static void tick(final Minecraft client) {
        final ClientLevel current = client.level;
        // A new or missing level invalidates the old diff, as those sections belong to another
        // world.
        if (current != level) {
            level = current;
            sources = new Vec3[0];
            drawnAt = List.of();
        }
        if (current == null) {
            return;
        }

        // One lamp per non-spectator carrying an arm, a little above the middle of their body.
        final List<Vec3> found = new ArrayList<>();
        final List<BlockPos> blocks = new ArrayList<>();
        for (final Player player : current.players()) {
            if (player.isSpectator() || LanternReach.carryingArm(player) == null) {
                continue;
            }
            final Vec3 lamp = player.position().add(0.0, player.getBbHeight() * 0.55, 0.0);
            found.add(lamp);
            blocks.add(BlockPos.containing(lamp));
        }

        sinceRedraw++;
        // Every lamp is still in the same block: nothing to remesh.
        if (blocks.equals(drawnAt)) {
            return;
        }
        // While the number of lamps is unchanged, remesh at most once every MIN_TICKS ticks.
        if (blocks.size() == drawnAt.size() && sinceRedraw < MIN_TICKS) {
            return;
        }
        sinceRedraw = 0;
        final List<BlockPos> before = drawnAt;
        // Sources are published before marking sections dirty, so rebuilds see the new positions.
        sources = found.toArray(new Vec3[0]);
        drawnAt = blocks;

        // Remesh around lamps that left a block and around lamps that arrived in one.
        for (final BlockPos pos : before) {
            if (!blocks.contains(pos)) {
                redraw(current, pos);
            }
        }
        for (final BlockPos pos : blocks) {
            if (!before.contains(pos)) {
                redraw(current, pos);
            }
        }
    }

    /** Marks every section whose nearest point lies within reach of the lamp at {@code pos}. */
    private static void redraw(final ClientLevel level, final BlockPos pos) {
        // REACH rounded up to whole blocks bounds the sections scanned around the lamp.
        final int reach = (int) Math.ceil(REACH);
        final int minY = SectionPos.blockToSectionCoord(level.getMinY());
        final int maxY = SectionPos.blockToSectionCoord(level.getMaxY());
        final double cx = pos.getX() + 0.5;
        final double cy = pos.getY() + 0.5;
        final double cz = pos.getZ() + 0.5;
        for (int sx = SectionPos.blockToSectionCoord(pos.getX() - reach);
             sx <= SectionPos.blockToSectionCoord(pos.getX() + reach); sx++) {
            // Clamped to the level's height so no section outside the world is marked.
            for (int sy = Math.max(minY, SectionPos.blockToSectionCoord(pos.getY() - reach));
                 sy <= Math.min(maxY, SectionPos.blockToSectionCoord(pos.getY() + reach)); sy++) {
                for (int sz = SectionPos.blockToSectionCoord(pos.getZ() - reach);
                     sz <= SectionPos.blockToSectionCoord(pos.getZ() + reach); sz++) {
                    // Distance from the lamp to the section's box: zero inside it.
                    final double dx = gap(cx, sx);
                    final double dy = gap(cy, sy);
                    final double dz = gap(cz, sz);
                    // The same reach test as at, so only sections the light can touch are rebuilt.
                    if (dx * dx + dy * dy + dz * dz < REACH * REACH) {
                        level.setSectionRangeDirty(sx, sy, sz, sx, sy, sz);
                    }
                }
            }
        }
    }

    /** Distance from coordinate c to one axis of a 16-wide section, zero inside it. */
    private static double gap(final double c, final int section) {
        final double lo = SectionPos.sectionToBlockCoord(section);
        final double hi = lo + 16.0;
        // For example c 20.5 against section 0 (blocks 0 to 16) gives 4.5, and c 8 gives 0.
        return c < lo ? lo - c : (c > hi ? c - hi : 0.0);
    }
}
