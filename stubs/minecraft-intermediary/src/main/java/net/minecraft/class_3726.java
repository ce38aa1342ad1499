// Stand-in for Minecraft's shape context: who asks for a collision shape (the stand-in's shapes ignore it).
package net.minecraft;

public final class class_3726 {
    private static final class_3726 ABSENT = new class_3726();

    private class_3726() {
    }

    public static class_3726 method_16194() {
        return ABSENT;
    }
}
