// Stand-in for Minecraft's key binding: a named action bound to a key (which can be changed), counting presses
// until they are drained and held down while its key is.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final class_3675.class_306 defaultKey;
    private final class_11900 category;
    private class_3675.class_306 boundKey;
    private int timesPressed;
    private boolean pressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.defaultKey = type.method_1447(code);
        this.boundKey = defaultKey;
        this.category = category;
    }

    /** A binding to a keyboard key. */
    public class_304(String translationKey, int code, class_11900 category) {
        this(translationKey, class_3675.class_307.field_1668, code, category);
    }

    /** The keyboard key code it is bound to (-1 for none or a mouse button). */
    public int boundKey() {
        return boundKey.type() == class_3675.class_307.field_1668 ? boundKey.code() : -1;
    }

    /** Called by the client when the bound key goes down (held until release). */
    public void press() {
        timesPressed++;
        pressed = true;
    }

    /** Called by the client when the bound key goes up. */
    public void release() {
        pressed = false;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1434() {
        return pressed;
    }

    public boolean method_1415() {
        return boundKey.code() < 0;
    }

    public class_3675.class_306 method_1429() {
        return defaultKey;
    }

    public void method_1422(class_3675.class_306 key) {
        this.boundKey = key;
    }

    /** Whether the other binding is bound to the same key. */
    public boolean method_1435(class_304 other) {
        return boundKey.equals(other.boundKey);
    }

    /** The translation key of the bound key, e.g. key.keyboard.f or key.mouse.left. */
    public String method_1428() {
        if (boundKey.code() < 0) return "key.keyboard.unknown";
        if (boundKey.type() == class_3675.class_307.field_1672) {
            return "key.mouse." + switch (boundKey.code()) {
                case 0 -> "left";
                case 1 -> "right";
                case 2 -> "middle";
                default -> String.valueOf(boundKey.code() + 1);
            };
        }
        return "key.keyboard." + net.minecraft.client.main.Launcher.keyName(boundKey.code()).toLowerCase();
    }

    public class_2561 method_16007() {
        return boundKey.method_27445();
    }

    /** Rebuilds the key-to-binding lookup after a rebinding; the client here looks bindings up by their key directly. */
    public static void method_1426() {
    }

    @Override
    public String toString() {
        return translationKey;
    }

    /** The category a key binding is listed under in the controls screen. */
    public record class_11900(class_2960 id) {
        /** The miscellaneous category. */
        public static final class_11900 field_62556 = new class_11900(class_2960.method_60654("misc"));

        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
