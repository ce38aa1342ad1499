// Stand-in for Minecraft's input utilities: the kinds of input a key binding can be bound to, the keys themselves,
// and whether a key is held down in the window.
package net.minecraft;

public final class class_3675 {
    /** No key. */
    public static final class_306 field_16237 = new class_306(class_307.field_1668, -1);

    private class_3675() {
    }

    /** The keyboard key that a key event is for. */
    public static class_306 method_15985(class_11908 input) {
        return new class_306(class_307.field_1668, input.comp_4795());
    }

    /** Whether the keyboard key with that GLFW code is held down in the window. */
    public static boolean method_15987(class_1041 window, int code) {
        return window.isKeyDown(code);
    }

    public enum class_307 {
        /** A keyboard key, by its GLFW key code. */
        field_1668,
        /** A mouse button, by its GLFW button number. */
        field_1672;

        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }

    /** A key or mouse button. */
    public record class_306(class_307 type, int code) {
        /** What the key is called, as the controls screen shows it. */
        public class_2561 method_27445() {
            if (code < 0) return class_2561.method_43470("Not bound");
            if (type == class_307.field_1672) return class_2561.method_43470("Button " + (code + 1));
            return class_2561.method_43470(net.minecraft.client.main.Launcher.keyName(code));
        }
    }
}
