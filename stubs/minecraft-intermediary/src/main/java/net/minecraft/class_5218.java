// Stand-in for Minecraft's world save paths: a path relative to a world's folder.
package net.minecraft;

public record class_5218(String relativePath) {
    /** The world folder itself. */
    public static final class_5218 field_24182 = new class_5218(".");
}
