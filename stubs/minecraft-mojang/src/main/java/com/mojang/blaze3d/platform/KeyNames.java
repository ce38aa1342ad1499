// Names of GLFW keys as the launcher reads them (R, F9, KP_1, ENTER, ...), taken from the GLFW_KEY_ constants in GLFW's class
// file (read without loading GLFW, which needs its native library).
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.jetbrains.annotations.Nullable;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;

public final class KeyNames {
    private static final Map<String, Integer> CODES = new HashMap<>();
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        try (InputStream in = KeyNames.class.getClassLoader().getResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            for (FieldNode f : node.fields) {
                if (f.name.startsWith("GLFW_KEY_") && f.value instanceof Integer code) {
                    CODES.putIfAbsent(f.name.substring(9), code);
                    NAMES.putIfAbsent(code, f.name.substring(9));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private KeyNames() {}

    public static @Nullable Integer code(String name) { return CODES.get(name.toUpperCase(Locale.ROOT)); }

    public static String name(InputConstants.Type type, int value) {
        if (type == InputConstants.Type.MOUSE) return "MOUSE_" + (value + 1);
        return NAMES.getOrDefault(value, "UNKNOWN");
    }
}
