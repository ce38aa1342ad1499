// Stand-in for Minecraft's block tags (the ones 001 reads: leaves, logs, flowers).
package net.minecraft;

public final class class_3481 {
    public static final class_6862<Block> field_15503 = class_6862.of("leaves");
    public static final class_6862<Block> field_15475 = class_6862.of("logs");
    public static final class_6862<Block> field_20339 = class_6862.of("flowers");

    private class_3481() {
    }
}
