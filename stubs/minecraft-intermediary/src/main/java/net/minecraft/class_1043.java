// Stand-in for Minecraft's texture backed by a native image: a named texture made from a picture in memory.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 {
    private final Supplier<String> name;
    private final class_1011 image;

    /**
     * Minecraft closes a texture that another one replaces; here the old one is only dropped.
     */
    public class_1043(Supplier<String> name, class_1011 image) {
        this.name = name;
        this.image = image;
    }
}
