package org.drabedex.power.lantern;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;

/**
 * Placement and re-orientation for saved structures.
 *
 * <p>A structure is saved with no origin. The origin is <em>derived</em> here each time the
 * thing is conjured, from where the wielder is looking and which way they are facing: the
 * turned content is centred on a point ahead along their look.</p>
 *
 * <p>The 90° rotation depends on <em>yaw</em> only, quantised to quarter turns, so a turned
 * structure still lands on grid cells.</p>
 */
public final class StructurePlacement {

    /** Minimum distance ahead of the wielder a structure is projected, in blocks. */
    public static final double DISTANCE = 6.0;

    /** Extra reach beyond the turned content's half-diagonal, in blocks, so a large structure
     * materialises in front of the wielder rather than across them. */
    private static final double CLEARANCE = 2.0;

    private StructurePlacement() {
    }

    /** The wielder's facing as a turn count (0..3) of 90° steps, snapped from their yaw. */
    public static int quarterTurns(Player player) {
        // Minecraft yaw: 0 = +Z (south), 90 = -X. Round to the nearest quarter circle.
        int turns = Math.round(player.getYRot() / 90.0f);
        // floorMod keeps the count in 0..3 for negative or wrapped yaw: -90 rounds to -1 and
        // becomes 3.
        return Math.floorMod(turns, 4);
    }

    /** The {@link Rotation} matching the turn count. */
    public static Rotation rotation(int quarterTurns) {
        return switch (Math.floorMod(quarterTurns, 4)) {
            case 1 -> Rotation.CLOCKWISE_90;
            case 2 -> Rotation.CLOCKWISE_180;
            case 3 -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
    }

    /** Footprint X extent after turning — X and Z extents swap on odd turns. */
    public static int turnedSizeX(ConstructStructure structure, int quarterTurns) {
        return Math.floorMod(quarterTurns, 2) == 0 ? structure.sizeX() : structure.sizeZ();
    }

    public static int turnedSizeZ(ConstructStructure structure, int quarterTurns) {
        return Math.floorMod(quarterTurns, 2) == 0 ? structure.sizeZ() : structure.sizeX();
    }

    /**
     * A grid cell mapped through the turn, staying inside the turned footprint.
     */
    public static BlockPos turnedCell(ConstructStructure structure, int quarterTurns,
            int x, int y, int z) {
        int nx = structure.sizeX();
        int nz = structure.sizeZ();
        return switch (Math.floorMod(quarterTurns, 4)) {
            // Each case maps into the turned footprint: for a 4×1×2 grid turned once, cell (3,0,1)
            // lands at (0,0,3) inside the 2-wide, 4-deep result.
            case 1 -> new BlockPos(nz - 1 - z, y, x);
            case 2 -> new BlockPos(nx - 1 - x, y, nz - 1 - z);
            case 3 -> new BlockPos(z, y, nx - 1 - x);
            default -> new BlockPos(x, y, z);
        };
    }

    /**
     * Where, in turned footprint cells, the structure's <em>content</em> centres — the centre
     * of its marked cells' bounds. Centring on the content rather than the padded grid keeps a
     * sparse shape where the wielder aims.
     *
     * <p>An empty structure — nothing marked — centres the whole grid.</p>
     */
    public static double[] contentCentre(ConstructStructure structure, int quarterTurns) {
        int[] bounds = structure.contentBounds();
        if (bounds == null) {
            return new double[] {
                    turnedSizeX(structure, quarterTurns) * 0.5,
                    structure.sizeY() * 0.5,
                    turnedSizeZ(structure, quarterTurns) * 0.5,
            };
        }
        BlockPos a = turnedCell(structure, quarterTurns, bounds[0], bounds[1], bounds[2]);
        BlockPos b = turnedCell(structure, quarterTurns, bounds[3], bounds[4], bounds[5]);
        // Turning can swap which corner is smaller, so min/max is taken; +1 puts the centre at the
        // far edge of the last cell: cells 2..5 centre on 4.0.
        double cx = (Math.min(a.getX(), b.getX()) + Math.max(a.getX(), b.getX()) + 1) * 0.5;
        double cz = (Math.min(a.getZ(), b.getZ()) + Math.max(a.getZ(), b.getZ()) + 1) * 0.5;
        // Height does not turn.
        double cy = (bounds[1] + bounds[4] + 1) * 0.5;
        return new double[] {cx, cy, cz};
    }

    /**
     * Extent of the structure's <em>content</em> after turning, in blocks (inclusive on each
     * axis). An empty structure is taken as its whole turned grid.
     */
    private static double[] contentSpan(ConstructStructure structure, int quarterTurns) {
        int[] bounds = structure.contentBounds();
        if (bounds == null) {
            int sx = turnedSizeX(structure, quarterTurns);
            int sz = turnedSizeZ(structure, quarterTurns);
            return new double[] {sx, structure.sizeY(), sz};
        }
        // Extents are taken before turning and swapped after, matching turnedSizeX/Z.
        double sx = bounds[3] - bounds[0] + 1;
        double sz = bounds[5] - bounds[2] + 1;
        // The content's X/Z extent swaps on odd turns, like the grid does.
        boolean swapped = Math.floorMod(quarterTurns, 2) == 1;
        return new double[] {swapped ? sz : sx, bounds[4] - bounds[1] + 1, swapped ? sx : sz};
    }

    /**
     * The point the structure centres on: straight ahead along the look, {@link #DISTANCE}
     * blocks or, if more, the turned content's horizontal half-diagonal plus
     * {@link #CLEARANCE}. A small structure still sits exactly {@link #DISTANCE} ahead.
     */
    public static Vec3 aimPoint(Player player, ConstructStructure structure, int quarterTurns) {
        double[] span = contentSpan(structure, quarterTurns);
        double halfX = span[0] * 0.5;
        double halfZ = span[2] * 0.5;
        // Furthest horizontal point of the turned footprint lies on its diagonal; project that
        // far plus a clearance so no part of it lands between the eye and the look point.
        double depth = Math.sqrt(halfX * halfX + halfZ * halfZ) + CLEARANCE;
        double reach = Math.max(DISTANCE, depth);
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // The look vector includes pitch, so aiming up or down moves the centre vertically as
        // well.
        return eye.add(look.scale(reach));
    }

    /**
     * Origin for a structure turned to {@code quarterTurns} so that its turned content centres
     * on {@code aim}.
     */
    public static BlockPos originFor(Vec3 aim, ConstructStructure structure, int quarterTurns) {
        double[] centre = contentCentre(structure, quarterTurns);
        // Flooring keeps the origin on the block grid, so every cell lands on a whole block.
        return new BlockPos(
                Mth.floor(aim.x - centre[0]),
                Mth.floor(aim.y - centre[1]),
                Mth.floor(aim.z - centre[2]));
    }

    public static BlockPos originFor(Player player, ConstructStructure structure, int quarterTurns) {
        return originFor(aimPoint(player, structure, quarterTurns), structure, quarterTurns);
    }

    /**
     * World position of a structure grid cell once the whole thing is turned to {@code
     * quarterTurns} and offset from {@code origin}. Used for every marked cell, so the turned
     * whole keeps its shape.
     */
    public static BlockPos worldPos(ConstructStructure structure, BlockPos origin,
            int quarterTurns, int x, int y, int z) {
        BlockPos local = turnedCell(structure, quarterTurns, x, y, z);
        return new BlockPos(origin.getX() + local.getX(),
                origin.getY() + local.getY(),
                origin.getZ() + local.getZ());
    }
}
