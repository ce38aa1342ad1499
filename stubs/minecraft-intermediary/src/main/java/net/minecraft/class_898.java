// Stand-in for Minecraft's entity render dispatcher: holds the atlases and the equipment models renderers use.
package net.minecraft;

public class class_898 {
    public final Atlases field_61796 = new Atlases();
    public final class_10201 field_55290 = new class_10201();

    /** The atlases by id. */
    public static class Atlases {
        public class_1059 method_73025(class_2960 id) {
            return new class_1059(id);
        }
    }
}
