// Stand-in for Minecraft's texture atlases: the ids of the atlases 001 asks for.
package net.minecraft;

public final class class_10725 {
    public static final class_2960 field_56379 = class_2960.method_60656("armor_trims");

    private class_10725() {
    }
}
