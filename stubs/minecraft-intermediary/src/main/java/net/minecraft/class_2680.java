// Stand-in for Minecraft's block state: here just the block (no properties).
package net.minecraft;

public class class_2680 {
    private final Block block;

    class_2680(Block block) {
        this.block = block;
    }

    public Block method_26204() {
        return block;
    }

    /** Whether this is air. */
    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    public boolean method_27852(Block other) {
        return block == other;
    }

    /** Whether the block is in the tag. */
    public boolean method_26164(class_6862<Block> tag) {
        return block.inTag(tag);
    }

    /** Whether another block may simply replace this one (air, plants). */
    public boolean method_45474() {
        return block.replaceable();
    }

    /** Whether this is a full solid block at that position. */
    public boolean method_26212(class_1922 world, class_2338 pos) {
        return block.solid();
    }

    /** The collision shape: a full cube for solid blocks, empty otherwise. */
    public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) {
        return block.solid() ? class_265.FULL : class_265.EMPTY;
    }

    /** The fluid in this block (the stand-in's blocks hold none). */
    public FluidState method_26227() {
        return FluidState.EMPTY;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
