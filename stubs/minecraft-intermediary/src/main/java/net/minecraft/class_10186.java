// Stand-in for Minecraft's equipment model: the layer types an equipment piece is drawn in.
package net.minecraft;

public final class class_10186 {
    private class_10186() {
    }

    public enum class_10190 {
        field_54125,
        field_54126
    }
}
