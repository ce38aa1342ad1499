// Stand-in for Minecraft's block registry: the blocks 001 uses, each registered under its id.
package net.minecraft;

import java.util.Set;

public final class class_2246 {
    /** Air. */
    public static final Block field_10124 = register("air", new Block(false, true, Set.of()));
    /** Barrier: invisible, solid. */
    public static final Block field_10499 = register("barrier", new Block(true, false, Set.of()));
    public static final Block field_10566 = register("dirt", new Block(true, false, Set.of()));
    public static final Block field_10340 = register("stone", new Block(true, false, Set.of()));
    /** The arena floor block. */
    public static final Block field_10445 = register("field_10445", new Block(true, false, Set.of()));

    private class_2246() {
    }

    private static Block register(String path, Block block) {
        return class_7923.field_41175.register(class_2960.method_60654(path), block);
    }
}
