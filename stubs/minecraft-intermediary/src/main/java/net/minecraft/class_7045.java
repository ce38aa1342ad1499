// Stand-in for Minecraft's structure tags: the ones 001 names.
package net.minecraft;

public final class class_7045 {
    public static final class_6862<class_3195> field_37045 = class_6862.of("village");
    public static final class_6862<class_3195> field_37047 = class_6862.of("shipwreck");
    public static final class_6862<class_3195> field_37048 = class_6862.of("ruined_portal");

    private class_7045() {
    }
}
