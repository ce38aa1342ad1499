// Stand-in for Minecraft's block tags (the ones 001 reads: leaves, logs, flowers, climbable).
package net.minecraft;

public final class class_3481 {
    public static final class_6862<Block> field_15503 = class_6862.of("leaves");
    public static final class_6862<Block> field_15475 = class_6862.of("logs");
    public static final class_6862<Block> field_20339 = class_6862.of("flowers");
    public static final class_6862<Block> field_22414 = class_6862.of("climbable");

    private class_3481() {
    }
}
