// Stand-in for Minecraft's registry-aware packet buffer: the buffer payload codecs write to and read from.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    public class_9129(ByteBuf parent) {
        super(parent);
    }
}
