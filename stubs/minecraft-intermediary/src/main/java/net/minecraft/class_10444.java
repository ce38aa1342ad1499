// Stand-in for Minecraft's item render state: what an item is drawn from; nothing is drawn here.
package net.minecraft;

public class class_10444 {
    /** Whether the item is lit from the side (as a flat item) rather than as a block. */
    public boolean method_65608() {
        return true;
    }

    public void method_65604(class_4587 matrices, class_11661 queue, int light, int overlay, int outlineColor) {
    }
}
