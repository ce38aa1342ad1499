// Stand-in for Minecraft's enchantment keys (the enchantments 001 puts on its kits), each known by its field name.
package net.minecraft;

import java.util.List;

public final class class_1893 {
    public static final class_5321<class_1887> field_23071 = key("field_23071");
    public static final class_5321<class_1887> field_38223 = key("field_38223");
    public static final class_5321<class_1887> field_50157 = key("field_50157");
    public static final class_5321<class_1887> field_50158 = key("field_50158");
    public static final class_5321<class_1887> field_50159 = key("field_50159");
    public static final class_5321<class_1887> field_63420 = key("field_63420");
    public static final class_5321<class_1887> field_9099 = key("field_9099");
    public static final class_5321<class_1887> field_9101 = key("field_9101");
    public static final class_5321<class_1887> field_9103 = key("field_9103");
    public static final class_5321<class_1887> field_9105 = key("field_9105");
    public static final class_5321<class_1887> field_9107 = key("field_9107");
    public static final class_5321<class_1887> field_9108 = key("field_9108");
    public static final class_5321<class_1887> field_9111 = key("field_9111");
    public static final class_5321<class_1887> field_9115 = key("field_9115");
    public static final class_5321<class_1887> field_9116 = key("field_9116");
    public static final class_5321<class_1887> field_9118 = key("field_9118");
    public static final class_5321<class_1887> field_9119 = key("field_9119");
    public static final class_5321<class_1887> field_9121 = key("field_9121");
    public static final class_5321<class_1887> field_9124 = key("field_9124");
    public static final class_5321<class_1887> field_9125 = key("field_9125");
    public static final class_5321<class_1887> field_9126 = key("field_9126");
    public static final class_5321<class_1887> field_9127 = key("field_9127");
    public static final class_5321<class_1887> field_9128 = key("field_9128");
    public static final class_5321<class_1887> field_9129 = key("field_9129");
    public static final class_5321<class_1887> field_9131 = key("field_9131");
    public static final class_5321<class_1887> field_9132 = key("field_9132");

    private class_1893() {
    }

    /**
     * Unlike Minecraft's enchantment keys, the path here is the field name, so an id read back
     * from one of these keys is the field name.
     */
    private static class_5321<class_1887> key(String path) {
        return class_5321.method_29179(class_7924.field_41265, class_2960.method_60654(path));
    }

    /** Every key above, for the registry that holds them. */
    static List<class_5321<class_1887>> all() {
        // The list is written out by hand, unlike class_1802's reflective loop, so a key added
        // above must be added here as well.
        return List.of(field_23071, field_38223, field_50157, field_50158, field_50159, field_63420, field_9099, field_9101, field_9103, field_9105, field_9107, field_9108, field_9111, field_9115, field_9116, field_9118, field_9119, field_9121, field_9124, field_9125, field_9126, field_9127, field_9128, field_9129, field_9131, field_9132);
    }
}
