// Stand-in for Minecraft's held item renderer; drawing does nothing.
package net.minecraft;

public class class_759 {
    /** Draws the item a player holds in a hand in first person: its model comes from the item model manager. */
    public void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 stack,
                            float equipProgress, class_4587 matrices, class_11659 queue, int light) {
        class_310.method_1551().method_65386().method_65596(new class_10444(), stack, class_811.field_4320, () -> player);
    }
}
