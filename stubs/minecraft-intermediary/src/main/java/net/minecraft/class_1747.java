// Stand-in for Minecraft's block item: an item that places a block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final Block block;

    public class_1747(Block block) {
        this.block = block;
    }

    public Block block() {
        return block;
    }
}
