// Stand-in for Minecraft's item registry: the items 001 and 003 use, one plain item each.
package net.minecraft;

/**
 * Unlike Minecraft's items, every item here except field_8118 is a plain item with max damage 0
 * and no behavior of its own. Any durability read from a stack of these items is therefore 0, and
 * using the item does nothing special.
 */
public final class class_1802 {
    public static final class_1792 field_8058 = new class_1792();
    public static final class_1792 field_8069 = new class_1792();
    public static final class_1792 field_8077 = new class_1792();
    public static final class_1792 field_8087 = new class_1792();
    public static final class_1792 field_8091 = new class_1792();
    public static final class_1792 field_8102 = new class_1792();
    public static final class_1792 field_8106 = new class_1792();
    public static final class_1792 field_8107 = new class_1792();
    /** A block item (the UHC kit's building blocks); it places dirt here. */
    public static final class_1792 field_8118 = new class_1747(class_2246.field_10566);
    public static final class_1792 field_8129 = new class_1792();
    public static final class_1792 field_8135 = new class_1792();
    public static final class_1792 field_8162 = new class_1792();
    public static final class_1792 field_8176 = new class_1792();
    public static final class_1792 field_8187 = new class_1792();
    public static final class_1792 field_8204 = new class_1792();
    public static final class_1792 field_8207 = new class_1792();
    public static final class_1792 field_8233 = new class_1792();
    public static final class_1792 field_8239 = new class_1792();
    public static final class_1792 field_8251 = new class_1792();
    public static final class_1792 field_8255 = new class_1792();
    public static final class_1792 field_8264 = new class_1792();
    public static final class_1792 field_8270 = new class_1792();
    public static final class_1792 field_8281 = new class_1792();
    public static final class_1792 field_8285 = new class_1792();
    public static final class_1792 field_8287 = new class_1792();
    public static final class_1792 field_8288 = new class_1792();
    public static final class_1792 field_8301 = new class_1792();
    public static final class_1792 field_8348 = new class_1792();
    public static final class_1792 field_8360 = new class_1792();
    public static final class_1792 field_8371 = new class_1792();
    public static final class_1792 field_8377 = new class_1792();
    public static final class_1792 field_8378 = new class_1792();
    public static final class_1792 field_8399 = new class_1792();
    public static final class_1792 field_8407 = new class_1792();
    public static final class_1792 field_8436 = new class_1792();
    public static final class_1792 field_8449 = new class_1792();
    public static final class_1792 field_8463 = new class_1792();
    public static final class_1792 field_8466 = new class_1792();
    public static final class_1792 field_8477 = new class_1792();
    public static final class_1792 field_8529 = new class_1792();
    public static final class_1792 field_8533 = new class_1792();
    public static final class_1792 field_8552 = new class_1792();
    public static final class_1792 field_8556 = new class_1792();
    public static final class_1792 field_8557 = new class_1792();
    public static final class_1792 field_8574 = new class_1792();
    public static final class_1792 field_8575 = new class_1792();
    public static final class_1792 field_8583 = new class_1792();
    public static final class_1792 field_8598 = new class_1792();
    public static final class_1792 field_8613 = new class_1792();
    public static final class_1792 field_8620 = new class_1792();
    public static final class_1792 field_8626 = new class_1792();
    public static final class_1792 field_8634 = new class_1792();
    public static final class_1792 field_8674 = new class_1792();
    public static final class_1792 field_8687 = new class_1792();
    public static final class_1792 field_8695 = new class_1792();
    public static final class_1792 field_8705 = new class_1792();
    public static final class_1792 field_8713 = new class_1792();
    public static final class_1792 field_8777 = new class_1792();
    public static final class_1792 field_8786 = new class_1792();
    public static final class_1792 field_8789 = new class_1792();
    public static final class_1792 field_8794 = new class_1792();
    public static final class_1792 field_8801 = new class_1792();
    public static final class_1792 field_8802 = new class_1792();
    public static final class_1792 field_8805 = new class_1792();
    public static final class_1792 field_8816 = new class_1792();
    public static final class_1792 field_8833 = new class_1792();
    public static final class_1792 field_8857 = new class_1792();
    public static final class_1792 field_8868 = new class_1792();
    public static final class_1792 field_8884 = new class_1792();
    public static final class_1792 field_8894 = new class_1792();
    public static final class_1792 field_8895 = new class_1792();
    public static final class_1792 field_16312 = new class_1792();
    public static final class_1792 field_16315 = new class_1792();
    public static final class_1792 field_20391 = new class_1792();
    public static final class_1792 field_20412 = new class_1792();
    public static final class_1792 field_22020 = new class_1792();
    public static final class_1792 field_22022 = new class_1792();
    public static final class_1792 field_22024 = new class_1792();
    public static final class_1792 field_22025 = new class_1792();
    public static final class_1792 field_22027 = new class_1792();
    public static final class_1792 field_22028 = new class_1792();
    public static final class_1792 field_22029 = new class_1792();
    public static final class_1792 field_22030 = new class_1792();
    public static final class_1792 field_22421 = new class_1792();
    public static final class_1792 field_23141 = new class_1792();
    public static final class_1792 field_27022 = new class_1792();
    public static final class_1792 field_27023 = new class_1792();
    public static final class_1792 field_27063 = new class_1792();
    public static final class_1792 field_38747 = new class_1792();
    public static final class_1792 field_49098 = new class_1792();
    public static final class_1792 field_49814 = new class_1792();
    public static final class_1792 field_63390 = new class_1792();

    static {
        // Each item is registered under its field's name (the empty item as air), so that ids name items both ways.
        for (java.lang.reflect.Field field : class_1802.class.getFields()) {
            if (!class_1792.class.isAssignableFrom(field.getType())) continue;
            try {
                // Unlike Minecraft's item ids, the registry path is the field's name, so only the
                // empty item gets its real id. Since an item's toString gives this path, a stack
                // with no custom name shows its field name, where Minecraft shows the item's
                // translated name.
                String path = field.getName().equals("field_8162") ? "air" : field.getName();
                class_7923.field_41178.register(class_2960.method_60654(path), (class_1792) field.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private class_1802() {
    }
}
