// Names of GLFW keys as the launcher reads them (R, F9, KP_1, ENTER, ...), taken from the GLFW_KEY_ constants.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public final class KeyNames {
    private static final Map<String, Integer> CODES = new HashMap<>();
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        for (java.lang.reflect.Field f : GLFW.class.getFields()) {
            if (f.getName().startsWith("GLFW_KEY_") && f.getType() == int.class) {
                try {
                    String name = f.getName().substring(9);
                    int code = f.getInt(null);
                    CODES.putIfAbsent(name, code);
                    NAMES.putIfAbsent(code, name);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private KeyNames() {}

    public static @Nullable Integer code(String name) { return CODES.get(name.toUpperCase(Locale.ROOT)); }

    public static String name(InputConstants.Type type, int value) {
        if (type == InputConstants.Type.MOUSE) return "MOUSE_" + (value + 1);
        return NAMES.getOrDefault(value, "UNKNOWN");
    }
}
