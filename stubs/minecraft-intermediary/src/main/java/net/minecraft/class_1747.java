// Stand-in for Minecraft's block item: an item that places a block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final Block block;

    public class_1747(Block block) {
        this.block = block;
    }

    /** Places its block where the context says, unless a block is there already. */
    public class_1269 method_7712(class_1750 context) {
        // Minecraft also replaces replaceable blocks and uses up the stack; this stub only fills
        // air.
        if (!context.method_8045().method_8320(context.method_8037()).method_26215()) return class_1269.field_5814;
        context.method_8045().method_8652(context.method_8037(), block.method_9564(), 3);
        return class_1269.field_5812;
    }
}
