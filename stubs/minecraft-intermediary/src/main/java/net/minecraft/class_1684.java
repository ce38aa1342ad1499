// Stand-in for Minecraft's thrown ender pearl: it flies, and where it lands its owner is teleported.
package net.minecraft;

public class class_1684 extends class_1676 {
    private static final class_1299<class_1684> TYPE = class_1299.of("ender_pearl");

    public class_1684(class_1297 owner) {
        super(TYPE, owner);
    }

    /** Flies one tick along its velocity, falling; it lands in the first block that is not air. */
    @Override
    public void tick() {
        class_243 v = velocity();
        method_5859(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
        // Minecraft's thrown entities also scale velocity by 0.99 each tick in air; this stub
        // applies only the 0.03 fall.
        method_18800(v.field_1352, v.field_1351 - 0.03, v.field_1350);
        class_2338 pos = method_24515();
        if (!world.method_8320(pos).method_26215()) method_7488(new class_3965(pos));
        else if (method_23318() < world.method_31607()) method_31472();
    }

    /** It hits something: its owner is teleported on top of the block, and it is gone. */
    protected void method_7488(class_239 hitResult) {
        if (method_24921() != null && hitResult instanceof class_3965 hit) {
            class_2338 pos = hit.method_17777();
            method_24921().method_5859(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5);
        }
        method_31472();
    }
}
