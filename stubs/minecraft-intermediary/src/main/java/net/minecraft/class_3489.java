// Stand-in for Minecraft's item tags (the ones 001 reads: swords, axes, trimmable armor) and which items are in them.
package net.minecraft;

import java.util.Map;
import java.util.Set;

public final class class_3489 {
    /** Swords. */
    public static final class_6862<class_1792> field_42611 = class_6862.of("swords");
    /** Axes. */
    public static final class_6862<class_1792> field_42612 = class_6862.of("axes");
    /** Armor that takes a trim. */
    public static final class_6862<class_1792> field_41890 = class_6862.of("trimmable_armor");

    /**
     * The members are fixed here, while Minecraft's tags are filled from data packs.
     */
    private static final Map<class_6862<class_1792>, Set<class_1792>> MEMBERS = Map.of(
            field_42611, Set.of(class_1802.field_8802, class_1802.field_22022),
            field_42612, Set.of(class_1802.field_8556, class_1802.field_22025),
            field_41890, Set.of(class_1802.field_8805, class_1802.field_8058, class_1802.field_8348, class_1802.field_8285,
                    class_1802.field_22027, class_1802.field_22028, class_1802.field_22029, class_1802.field_22030));

    private class_3489() {
    }

    static boolean contains(class_6862<class_1792> tag, class_1792 item) {
        return MEMBERS.getOrDefault(tag, Set.of()).contains(item);
    }
}
