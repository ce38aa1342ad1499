// Stand-in for Minecraft's structure template manager: loads templates from data/<namespace>/structure/<path>.nbt
// on the classpath.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_3485 {
    private final Map<class_2960, Optional<class_3499>> loaded = new HashMap<>();

    public Optional<class_3499> method_15094(class_2960 id) {
        return loaded.computeIfAbsent(id, class_3485::load);
    }

    private static Optional<class_3499> load(class_2960 id) {
        String path = "data/" + id.namespace() + "/structure/" + id.path() + ".nbt";
        // Looks only on the classpath; Minecraft's manager also checks the world's generated
        // structures folder.
        try (InputStream in = class_3485.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? Optional.empty() : Optional.of(class_3499.read(in));
        } catch (IOException e) {
            System.out.println("[server] cannot read structure " + id + ": " + e);
            return Optional.empty();
        }
    }
}
