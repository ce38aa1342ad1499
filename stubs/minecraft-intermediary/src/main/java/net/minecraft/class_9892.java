// Stand-in for Minecraft's explosion as the server runs it: its world and whether it destroys blocks.
package net.minecraft;

public class class_9892 implements class_1927 {
    private final class_3218 world;
    private final DestructionType destruction;

    public class_9892(class_3218 world, DestructionType destruction) {
        this.world = world;
        this.destruction = destruction;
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
