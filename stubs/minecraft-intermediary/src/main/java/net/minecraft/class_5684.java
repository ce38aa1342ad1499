// Stand-in for Minecraft's tooltip line component.
package net.minecraft;

public final class class_5684 {
    private final class_5481 line;

    private class_5684(class_5481 line) {
        this.line = line;
    }

    public static class_5684 method_32662(class_5481 line) {
        return new class_5684(line);
    }
}
