/*
 * Copies every block state in a box around a column into a flat array and later writes back only
 * the positions that have changed. capture walks Y, then X, then Z and restore walks the same
 * order, so an array index maps to the same position in both; changing one loop order without the
 * other would scramble the restore.
 */
package anticheat;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public class BlockSnapshot {
    private final int originX;
    private final int originY;
    private final int originZ;
    private final int sizeX;
    private final int sizeY;
    private final int sizeZ;
    private final class_2680[] states;

    private BlockSnapshot(int originX, int originY, int originZ, int sizeX, int sizeY, int sizeZ, class_2680[] states) {
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.states = states;
    }

    public static BlockSnapshot capture(class_3218 world, int centerX, int centerZ, int horizontalRadius, int minY, int maxY) {
        // Example: radius 2 with Y from 0 to 3 gives a 5 by 4 by 5 box, 100 states.
        int sizeX = horizontalRadius * 2 + 1;
        int sizeZ = horizontalRadius * 2 + 1;
        int sizeY = maxY - minY + 1;

        class_2680[] states = new class_2680[sizeX * sizeY * sizeZ];
        // One mutable position is reused for every read.
        class_2338.class_2339 pos = new class_2338.class_2339();

        int idx = 0;
        for (int y = minY; y <= maxY; y++) {
            for (int x = centerX - horizontalRadius; x <= centerX + horizontalRadius; x++) {
                for (int z = centerZ - horizontalRadius; z <= centerZ + horizontalRadius; z++) {
                    states[idx++] = world.method_8320(pos.method_10103(x, y, z));
                }
            }
        }

        // The stored origin is the box's minimum corner, so restore can add offsets starting from
        // 0.
        return new BlockSnapshot(centerX - horizontalRadius, minY, centerZ - horizontalRadius, sizeX, sizeY, sizeZ, states);
    }

    public int restore(class_3218 world) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        int idx = 0;
        int restoredCount = 0;

        for (int yOffset = 0; yOffset < sizeY; yOffset++) {
            for (int xOffset = 0; xOffset < sizeX; xOffset++) {
                for (int zOffset = 0; zOffset < sizeZ; zOffset++) {
                    class_2680 snapshotState = states[idx++];
                    int targetX = originX + xOffset;
                    int targetY = originY + yOffset;
                    int targetZ = originZ + zOffset;

                    pos.method_10103(targetX, targetY, targetZ);
                    // Positions whose state already matches are skipped and not counted, so the
                    // return value is the number of blocks actually rewritten.
                    if (world.method_8320(pos) != snapshotState) {
                        // Flag 2: notify listeners only.
                        world.method_8652(pos, snapshotState, 2);
                        restoredCount++;
                    }
                }
            }
        }

        return restoredCount;
    }
}
