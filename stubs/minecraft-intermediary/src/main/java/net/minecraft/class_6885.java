// Stand-in for Minecraft's registry entry list: a set of registry entries, either listed directly or named by a tag.
package net.minecraft;

import java.util.List;

public class class_6885<T> {
    private final List<? extends class_6880<T>> entries;

    private class_6885(List<? extends class_6880<T>> entries) {
        this.entries = List.copyOf(entries);
    }

    public static <T> class_6885<T> method_40242(List<? extends class_6880<T>> entries) {
        return new class_6885<>(entries);
    }

    public int method_40247() {
        return entries.size();
    }

    /** The entries a tag names. */
    public static class class_6888<T> extends class_6885<T> {
        private final class_6862<T> tag;

        public class_6888(class_6862<T> tag, List<? extends class_6880<T>> entries) {
            super(entries);
            this.tag = tag;
        }
    }
}
