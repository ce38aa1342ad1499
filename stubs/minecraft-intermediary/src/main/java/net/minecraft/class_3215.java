// Stand-in for Minecraft's server chunk manager: here only the way to the world's chunk generator.
package net.minecraft;

public class class_3215 {
    private final class_2794 generator = new class_2794();

    public class_2794 method_12129() {
        return generator;
    }
}
