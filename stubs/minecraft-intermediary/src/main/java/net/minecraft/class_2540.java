// Stand-in for Minecraft's packet byte buffer, backed by a netty ByteBuf. Strings are a VarInt byte length and
// UTF-8 bytes; enum constants are their VarInt ordinal; a UUID is two longs.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_2540 {
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    public int readInt() {
        return parent.readInt();
    }

    public int readableBytes() {
        return parent.readableBytes();
    }

    public boolean readBoolean() {
        return parent.readBoolean();
    }

    public class_2540 method_53002(int value) {
        parent.writeInt(value);
        return this;
    }

    public class_2540 method_52964(boolean value) {
        parent.writeBoolean(value);
        return this;
    }

    /**
     * Minecraft rejects strings over 32767 characters; this stub writes any length.
     */
    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        parent.writeBytes(bytes);
        return this;
    }

    /**
     * No length limit is checked here, unlike Minecraft.
     */
    public String method_19772() {
        byte[] bytes = new byte[readVarInt()];
        parent.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public class_2540 method_10817(Enum<?> value) {
        writeVarInt(value.ordinal());
        return this;
    }

    public <T extends Enum<T>> T method_10818(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public class_2540 method_10797(UUID value) {
        parent.writeLong(value.getMostSignificantBits());
        parent.writeLong(value.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() {
        return new UUID(parent.readLong(), parent.readLong());
    }

    /** For the host's connection over a socket: the bytes not read yet, read off. */
    public byte[] readRemaining() {
        byte[] bytes = new byte[parent.readableBytes()];
        parent.readBytes(bytes);
        return bytes;
    }

    private void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            parent.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        parent.writeByte(value);
    }

    /**
     * Minecraft throws once a VarInt runs past five bytes; this loop has no byte limit.
     */
    private int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = parent.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }
}
