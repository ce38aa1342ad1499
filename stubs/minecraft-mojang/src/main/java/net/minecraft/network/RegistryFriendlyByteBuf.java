// Stand-in for Minecraft's RegistryFriendlyByteBuf: a netty ByteBuf that payloads are written to and read from.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

/**
 * No registry access is carried, unlike Minecraft's, which is built with one.
 */
@SuppressWarnings("deprecation")
public class RegistryFriendlyByteBuf extends DuplicatedByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
