// Stand-in for Minecraft's item registry: the items 003 uses, one plain item each.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_20412 = new class_1792();
    public static final class_1792 field_22022 = new class_1792();
    public static final class_1792 field_27023 = new class_1792();
    public static final class_1792 field_8058 = new class_1792();
    public static final class_1792 field_8091 = new class_1792();
    public static final class_1792 field_8102 = new class_1792();
    public static final class_1792 field_8106 = new class_1792();
    public static final class_1792 field_8107 = new class_1792();
    public static final class_1792 field_8176 = new class_1792();
    public static final class_1792 field_8187 = new class_1792();
    public static final class_1792 field_8239 = new class_1792();
    public static final class_1792 field_8255 = new class_1792();
    public static final class_1792 field_8270 = new class_1792();
    public static final class_1792 field_8285 = new class_1792();
    public static final class_1792 field_8288 = new class_1792();
    public static final class_1792 field_8348 = new class_1792();
    public static final class_1792 field_8371 = new class_1792();
    public static final class_1792 field_8378 = new class_1792();
    public static final class_1792 field_8407 = new class_1792();
    public static final class_1792 field_8449 = new class_1792();
    public static final class_1792 field_8466 = new class_1792();
    public static final class_1792 field_8533 = new class_1792();
    public static final class_1792 field_8575 = new class_1792();
    public static final class_1792 field_8626 = new class_1792();
    public static final class_1792 field_8634 = new class_1792();
    public static final class_1792 field_8687 = new class_1792();
    public static final class_1792 field_8777 = new class_1792();
    public static final class_1792 field_8802 = new class_1792();
    public static final class_1792 field_8805 = new class_1792();
    public static final class_1792 field_8868 = new class_1792();
    public static final class_1792 field_8884 = new class_1792();
    public static final class_1792 field_8894 = new class_1792();

    private class_1802() {
    }
}
