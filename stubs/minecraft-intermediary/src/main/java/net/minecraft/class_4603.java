// Stand-in for Minecraft's in-game overlay renderer: the fire over a burning player's view and the item that floats up
// at a totem pop; drawing does nothing.
package net.minecraft;

public class class_4603 {
    private static final class_1921 FIRE = new class_1921(class_2960.method_60656("fire"));
    private class_1799 floatingItem;
    /** The frames the floating item still shows for. */
    private int floatingFrames;

    /** Draws the fire over the view, faded. */
    private static void method_23070(class_4587 matrices, class_4597 vertexConsumers, class_1058 sprite) {
        vertexConsumers.method_73477(FIRE).method_22915(1.0f, 1.0f, 1.0f, 0.9f);
    }

    /** A totem pops: its item starts floating up. */
    public void method_70938(class_1799 stack, class_5819 random) {
        floatingItem = stack;
        floatingFrames = 40;
    }

    /** Draws the floating item at a scale. */
    private void method_70939(class_4587 matrices, float scale, class_11659 queue) {
    }

    /** Draws the overlays of a frame. */
    public void render(class_4587 matrices, class_11659 queue) {
        // This counts down once per frame drawn. Minecraft counts its 40 down per tick.
        if (floatingItem != null && floatingFrames-- > 0) method_70939(matrices, 1.0f, queue);
    }
}
