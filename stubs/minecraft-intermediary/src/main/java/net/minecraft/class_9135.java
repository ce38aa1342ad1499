// Stand-in for Minecraft's basic packet codecs (the ones 001's payloads use).
package net.minecraft;

public final class class_9135 {
    /** An int (four bytes). */
    public static final class_9139<class_2540, Integer> field_48550 = class_9139.method_56438((value, buf) -> buf.method_53002(value), class_2540::readInt);
    /** A string: its UTF-8 length and bytes. */
    public static final class_9139<class_2540, String> field_48554 = class_9139.method_56438((value, buf) -> buf.method_10814(value), class_2540::method_19772);

    private class_9135() {
    }
}
