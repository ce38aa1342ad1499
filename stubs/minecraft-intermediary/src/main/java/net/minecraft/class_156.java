// Stand-in for Minecraft's util: the operating system's way of opening links, files and folders.
// Nothing is launched here; what would be opened is printed.
package net.minecraft;

import java.io.File;
import java.net.URI;

public final class class_156 {
    private static final class_158 OPERATING_SYSTEM = new class_158();

    private class_156() {
    }

    public static class_158 method_668() {
        return OPERATING_SYSTEM;
    }

    public static class class_158 {
        public void method_670(String uri) {
            System.out.println("[open] " + uri);
        }

        public void method_673(URI uri) {
            method_670(uri.toString());
        }

        public void method_672(File file) {
            method_670(file.toURI().toString());
        }
    }
}
