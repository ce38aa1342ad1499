// Stand-in for Minecraft's explosion as the server runs it: its world, where, how strong, and whether it destroys
// blocks (those within its power of its center that its behavior lets go).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_9892 implements class_1927 {
    private final class_3218 world;
    private final DestructionType destruction;
    private final class_2338 center;
    private final float power;
    private final class_5362 behavior = new class_5362();

    public class_9892(class_3218 world, DestructionType destruction, class_2338 center, float power) {
        this.world = world;
        this.destruction = destruction;
        this.center = center;
        this.power = power;
    }

    /** Goes off: the blocks around its center that the behavior lets go are destroyed. */
    public void explode() {
        // Unlike Minecraft's rays with random falloff, every block within power of the center is
        // tested; entities are untouched.
        List<class_2338> blocks = new ArrayList<>();
        int r = (int) power;
        for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
            class_2338 pos = center.method_10069(x, y, z);
            if (x * x + y * y + z * z <= power * power && behavior.method_29554(this, world, pos, world.method_8320(pos), power)) blocks.add(pos);
        }
        if (destruction.method_61723()) method_61732(blocks);
    }

    /** Destroys the blocks. */
    private void method_61732(List<class_2338> blocks) {
        for (class_2338 pos : blocks) world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    public class_3218 method_64504() {
        return world;
    }

    public DestructionType method_55111() {
        return destruction;
    }

    /** Stand-in for what an explosion does to blocks (callers never name this type). */
    public enum DestructionType {
        KEEP(false), DESTROY(true);

        private final boolean destroysBlocks;

        DestructionType(boolean destroysBlocks) {
            this.destroysBlocks = destroysBlocks;
        }

        public boolean method_61723() {
            return destroysBlocks;
        }
    }
}
