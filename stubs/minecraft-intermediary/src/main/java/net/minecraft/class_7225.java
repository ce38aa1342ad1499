// Stand-in for Minecraft's registry wrapper: class_7226 is one registry's entries by key (a plain map),
// class_7874 looks the registries up by their keys.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public interface class_7225 {
    class class_7226<T> implements class_7225 {
        private final Map<class_5321<T>, class_6880.class_6883<T>> entries = new LinkedHashMap<>();

        /** Adds an entry (for the host and for registry bootstraps). */
        public class_6880.class_6883<T> add(class_5321<T> key, T value) {
            class_6880.class_6883<T> entry = new class_6880.class_6883<>(key, value);
            entries.put(key, entry);
            return entry;
        }

        /** The entries a tag names; the stand-in's registries carry no tags. */
        public Optional<class_6885.class_6888<T>> method_46733(class_6862<T> tag) {
            return Optional.empty();
        }

        public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key) {
            return Optional.ofNullable(entries.get(key));
        }

        public class_6880.class_6883<T> method_46747(class_5321<T> key) {
            class_6880.class_6883<T> entry = entries.get(key);
            if (entry == null) throw new IllegalStateException("Missing registry entry " + key);
            return entry;
        }
    }

    interface class_7874 {
        <T> class_7226<T> method_46762(class_5321<? extends Registry<? extends T>> registryKey);
    }
}
