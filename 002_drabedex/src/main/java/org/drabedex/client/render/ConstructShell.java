package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

import org.drabedex.power.lantern.StructureGrid;

/**
 * Draws construct shells as animated energy: one full-bright quad per exposed
 * face, with each corner dimmed and thinned by the solid neighbours around it.
 *
 * <p>Faces are shaded by direction and scaled by a shared pulse, and the texture
 * cycles through a fixed set of frames.
 */
public final class ConstructShell {
    /**
     * Must match the number of energy textures on disk, named 00 to 31.
     */
    private static final int FRAMES = 32;

    /** The length of one run through all animation frames, in seconds. */
    private static final float RUN_SECONDS = 2.6F;

    /**
     * Public and mutable; writing into it changes every later lookup.
     */
    public static final Identifier[] TEXTURES = new Identifier[FRAMES];

    /** Full-bright packed light. */
    public static final int FULL_BRIGHT = 0xF000F0;

    private static final float TILE = 1.0F / 16.0F;
    private static final float DRIFT_U = 0.0F;

    private static final float DRIFT_V = 0.0F;

    /** World block coordinates are wrapped with this period before texturing. */
    private static final int WORLD_WRAP = 64;

    /** Top faces catch the most light, sides moderate, the underside least. */
    private static final float SHADE_TOP = 1.00F;

    private static final float SHADE_SIDE_Z = 0.96F;
    private static final float SHADE_SIDE_X = 0.92F;
    private static final float SHADE_BOTTOM = 0.90F;

    /** Brightness and opacity left at a fully enclosed corner. */
    private static final float EDGE_DIM = 0.52F;

    private static final float EDGE_THIN = 0.74F;

    /** A slow swell and a fast tremor, added together into the face shading. */
    private static final float SWELL_DEPTH = 0.07F;
    private static final float SWELL_RATE = 1.3F;
    private static final float TREMOR_DEPTH = 0.028F;
    private static final float TREMOR_RATE = 7.1F;

    static {
        for (int frame = 0; frame < FRAMES; frame++) {
            TEXTURES[frame] = Identifier.fromNamespaceAndPath(
                    "hero",
                    String.format("textures/misc/construct_energy_%02d.png", frame)
            );
        }
    }

    /** The animation frame shown at {@code seconds}. */
    public static Identifier texture(float seconds) {
        // With a 2.6 s run and 32 frames each frame lasts about 0.081 s; at 1.3 s the frame is 16.
        int frame = (int) Math.floor(seconds / RUN_SECONDS * FRAMES);

        // floorMod keeps negative times in range, so frame -1 maps to 31.
        return TEXTURES[Math.floorMod(frame, FRAMES)];
    }

    private ConstructShell() {
    }

    /**
     * The six faces of a cell: the outward normal, the face origin and the two
     * in-plane steps. The steps also locate the neighbours that shade each of the
     * face's four corners.
     */
    static final int[][] FACES = {
            // normal                 origin      u step     v step
            {0,  1,  0,  0, 1, 0,  0, 0, 1,   1, 0, 0},  // top
            {0, -1,  0,  0, 0, 0,  1, 0, 0,   0, 0, 1},  // bottom
            {1,  0,  0,  1, 0, 0,  0, 1, 0,   0, 0, 1},  // east
            {-1, 0,  0,  0, 0, 0,  0, 0, 1,   0, 1, 0},  // west
            {0,  0,  1,  0, 0, 1,  1, 0, 0,   0, 1, 0},  // south
            {0,  0, -1,  0, 0, 0,  0, 1, 0,   1, 0, 0}   // north
    };

    /** Whether a cell is filled. */
    @FunctionalInterface
    interface Filled {
        boolean at(int x, int y, int z);
    }

    /** How much of a face's corner stands open: 1 = no blocking neighbour. */
    private static void exposure(Filled filled, int x, int y, int z, int[] face, float[] out) {
        for (int corner = 0; corner < 4; corner++) {
            // Corners run 0 to 3 as (-u,-v), (+u,-v), (+u,+v), (-u,+v), the same order quad places
            // its vertices.
            int su = corner == 1 || corner == 2 ? 1 : -1;
            int sv = corner == 2 || corner == 3 ? 1 : -1;
            int open = 0;

            // The neighbours checked lie in the layer across the face, so they are the blocks
            // that sit in front of the face beside it along each step.
            if (!filled.at(x + face[0] + su * face[6], y + face[1] + su * face[7], z + face[2] + su * face[8])) open++;
            if (!filled.at(x + face[0] + sv * face[9], y + face[1] + sv * face[10], z + face[2] + sv * face[11])) open++;
            if (!filled.at(
                    x + face[0] + su * face[6] + sv * face[9],
                    y + face[1] + su * face[7] + sv * face[10],
                    z + face[2] + su * face[8] + sv * face[11]
            )) open++;

            // Counts the open ones among the two side neighbours and the diagonal: all three
            // filled gives 0, two open gives 0.667.
            out[corner] = open / 3.0F;
        }
    }

    /** The shading factor for this instant: a base level plus the swell and the tremor. */
    private static float pulse(float seconds) {
        float swell = SWELL_DEPTH * (float) Math.sin(seconds * SWELL_RATE);
        float tremor = TREMOR_DEPTH * (float) Math.sin(seconds * TREMOR_RATE);

        // The base plus the swing stays between about 0.804 and 1.0, so the pulse never brightens
        // a face past its directional shade.
        return 0.902F + swell + tremor;
    }

    /**
     * Emits the exposed faces of a structure grid rotated by the given number of
     * quarter-turns, relative to the grid's origin.
     */
    public static void emit(
            PoseStack.Pose entry,
            VertexConsumer buffer,
            StructureGrid grid,
            int turns,
            float alpha,
            float seconds
    ) {
        // The grid is asked about cells outside its bounds too, for edge faces and corner
        // neighbours; those must read as empty for outer faces to show.
        Filled filled = grid::filled;
        float[] open = new float[4];
        float pulse = pulse(seconds);

        // Exposure and adjacency are tested on the unturned grid; only the emitted position and
        // steps are turned.
        for (int y = 0; y < grid.sizeY(); y++)
        for (int z = 0; z < grid.sizeZ(); z++)
        for (int x = 0; x < grid.sizeX(); x++) {
            if (!grid.filled(x, y, z)) {
                continue;
            }

            for (int[] face : FACES) {
                if (grid.filled(x + face[0], y + face[1], z + face[2])) {
                    continue; // not exposed
                }

                exposure(filled, x, y, z, face, open);

                // The cell turns as a whole; the corner offset keeps the turned
                // face on its own cell.
                int cx = turnedX(grid, turns, x, z);
                int cz = turnedZ(grid, turns, x, z);
                int nx = turnedDx(turns, face[0], face[2]);
                int nz = turnedDz(turns, face[0], face[2]);
                // A turn moves the face origin to another corner of the cell. For one turn, origin
                // (0,0,0) lands at x 0, and the +1 in x keeps it inside the turned cell.
                float bx = cx + turnedDx(turns, face[3], face[5]) + cornerOffsetX(turns);
                float bz = cz + turnedDz(turns, face[3], face[5]) + cornerOffsetZ(turns);

                quad(
                        entry, buffer,
                        bx, y + face[4], bz,
                        turnedDx(turns, face[6], face[8]), face[7], turnedDz(turns, face[6], face[8]),
                        turnedDx(turns, face[9], face[11]), face[10], turnedDz(turns, face[9], face[11]),
                        nx, face[1], nz,
                        alpha, seconds, 0.0F, 0.0F, 0.0F, open, pulse
                );
            }
        }
    }

    /**
     * Emits the exposed faces of a set of world block positions, relative to
     * {@code anchor}. Texture coordinates follow the wrapped world position, so
     * the pattern stays fixed in the world.
     */
    public static void emitBlocks(
            PoseStack.Pose entry,
            VertexConsumer buffer,
            LongSet positions,
            BlockPos anchor,
            float alpha,
            float seconds
    ) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        // The probe is reused across calls to avoid allocation, so this lambda must not be used
        // from several threads at once.
        Filled filled = (px, py, pz) -> positions.contains(probe.set(px, py, pz).asLong());
        float[] open = new float[4];
        float pulse = pulse(seconds);

        // Each position is tested against the set itself, so a face between two members is never
        // drawn.
        for (long packed : positions) {
            int wx = BlockPos.getX(packed);
            int wy = BlockPos.getY(packed);
            int wz = BlockPos.getZ(packed);

            for (int[] face : FACES) {
                cursor.set(wx + face[0], wy + face[1], wz + face[2]);

                if (positions.contains(cursor.asLong())) {
                    continue; // not exposed
                }

                exposure(filled, wx, wy, wz, face, open);

                // The shift maps the anchor-relative vertex back onto the wrapped
                // world coordinate for texturing.
                quad(
                        entry, buffer,
                        wx - anchor.getX() + face[3], wy - anchor.getY() + face[4], wz - anchor.getZ() + face[5],
                        face[6], face[7], face[8],
                        face[9], face[10], face[11],
                        face[0], face[1], face[2],
                        alpha, seconds,
                        Math.floorMod(wx, WORLD_WRAP) - (wx - anchor.getX()),
                        Math.floorMod(wy, WORLD_WRAP) - (wy - anchor.getY()),
                        Math.floorMod(wz, WORLD_WRAP) - (wz - anchor.getZ()),
                        open, pulse
                );
            }
        }
    }

    /** Four corners wound into a quad with the given outward normal. */
    private static void quad(
            PoseStack.Pose entry,
            VertexConsumer buffer,
            float ox, float oy, float oz,
            float ux, float uy, float uz,
            float vx, float vy, float vz,
            int nx, int ny, int nz,
            float alpha,
            float seconds,
            float shiftX,
            float shiftY,
            float shiftZ,
            float[] open,
            float pulse
    ) {
        // The pulse scales the directional shade and the corners then dim that value further.
        float shade = shade(nx, ny, nz) * pulse;

        corner(entry, buffer, ox, oy, oz, nx, ny, nz, shade, alpha, seconds, shiftX, shiftY, shiftZ, open[0]);
        corner(entry, buffer, ox + ux, oy + uy, oz + uz, nx, ny, nz, shade, alpha, seconds, shiftX, shiftY, shiftZ, open[1]);
        corner(entry, buffer, ox + ux + vx, oy + uy + vy, oz + uz + vz, nx, ny, nz, shade, alpha, seconds, shiftX, shiftY, shiftZ, open[2]);
        corner(entry, buffer, ox + vx, oy + vy, oz + vz, nx, ny, nz, shade, alpha, seconds, shiftX, shiftY, shiftZ, open[3]);
    }

    private static void corner(
            PoseStack.Pose entry,
            VertexConsumer buffer,
            float x, float y, float z,
            int nx, int ny, int nz,
            float shade,
            float alpha,
            float seconds,
            float shiftX,
            float shiftY,
            float shiftZ,
            float open
    ) {
        float a;
        float b;

        // Texture axes are chosen from the face plane: x and z for top and bottom, z and y for
        // east and west, x and y for north and south.
        if (ny != 0) {
            a = x + shiftX;
            b = z + shiftZ;
        } else if (nx != 0) {
            a = z + shiftZ;
            b = y + shiftY;
        } else {
            a = x + shiftX;
            b = y + shiftY;
        }

        // One block spans 1/16 of the texture, so the pattern repeats every 16 blocks. Both drift
        // rates are zero, so time moves the pattern only through the frame choice.
        float u = a * TILE + seconds * DRIFT_U;
        float v = b * TILE - seconds * DRIFT_V;

        // A sheltered corner is dimmer and thinner, but never fully dark or
        // invisible.
        float lit = shade * (EDGE_DIM + (1.0F - EDGE_DIM) * open);
        float solid = alpha * (EDGE_THIN + (1.0F - EDGE_THIN) * open);

        buffer.addVertex(entry, x, y, z)
                .setColor(lit, lit, lit, solid)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(entry, nx, ny, nz);
    }

    /** A cell's x coordinate after the given number of quarter-turns. */
    static int turnedX(StructureGrid grid, int turns, int x, int z) {
        // floorMod makes negative and large turn counts work: -1 acts as 3 and 5 as 1.
        return switch (Math.floorMod(turns, 4)) {
            // One turn maps (x, z) to (sizeZ - 1 - z, x), so the grid's z extent becomes its x
            // extent. These cases must stay the same rotation as turnedDx.
            case 1 -> grid.sizeZ() - 1 - z;
            case 2 -> grid.sizeX() - 1 - x;
            case 3 -> z;
            default -> x;
        };
    }

    /** The turned z coordinate - see {@link #turnedX}. */
    static int turnedZ(StructureGrid grid, int turns, int x, int z) {
        return switch (Math.floorMod(turns, 4)) {
            case 1 -> x;
            case 2 -> grid.sizeZ() - 1 - z;
            case 3 -> grid.sizeX() - 1 - x;
            default -> z;
        };
    }

    /** A direction's x component after the given number of quarter-turns. */
    static int turnedDx(int turns, int dx, int dz) {
        return switch (Math.floorMod(turns, 4)) {
            // The same rotation applied to a direction, with no size term: east (1, 0) becomes (0,
            // 1) after one turn.
            case 1 -> -dz;
            case 2 -> -dx;
            case 3 -> dz;
            default -> dx;
        };
    }

    /** The turned z component - see {@link #turnedDx}. */
    static int turnedDz(int turns, int dx, int dz) {
        return switch (Math.floorMod(turns, 4)) {
            case 1 -> dx;
            case 2 -> -dz;
            case 3 -> -dx;
            default -> dz;
        };
    }

    /** The x offset that keeps a turned cell's faces on the cell, per turn. */
    private static float cornerOffsetX(int turns) {
        return switch (Math.floorMod(turns, 4)) {
            // Offsets per turn: 0 turns (0,0), 1 turn (1,0), 2 turns (1,1), 3 turns (0,1),
            // matching where the turned origin corner falls.
            case 1, 2 -> 1.0F;
            default -> 0.0F;
        };
    }

    private static float cornerOffsetZ(int turns) {
        return switch (Math.floorMod(turns, 4)) {
            case 2, 3 -> 1.0F;
            default -> 0.0F;
        };
    }

    /** Directional shading: the top catches the most light. */
    private static float shade(int nx, int ny, int nz) {
        if (ny > 0) return SHADE_TOP;
        if (ny < 0) return SHADE_BOTTOM;

        // Horizontal faces: those facing north or south are slightly lighter than those facing
        // east or west.
        return nz != 0 ? SHADE_SIDE_Z : SHADE_SIDE_X;
    }
}
