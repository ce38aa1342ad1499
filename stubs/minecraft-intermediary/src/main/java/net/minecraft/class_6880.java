// Stand-in for Minecraft's registry entry: a holder of one registered value, and (class_6883) one known by its key.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    T comp_349();

    /** Whether it is the entry registered under that key (an entry held without a key is none). */
    default boolean method_40225(class_5321<T> key) {
        return false;
    }

    /** The key it is registered under (none for an entry held without a key). */
    default Optional<class_5321<T>> method_40230() {
        return Optional.empty();
    }

    /** An entry registered under a key. */
    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;

        public class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.of(key);
        }

        @Override
        public boolean method_40225(class_5321<T> key) {
            return this.key.equals(key);
        }
    }
}
