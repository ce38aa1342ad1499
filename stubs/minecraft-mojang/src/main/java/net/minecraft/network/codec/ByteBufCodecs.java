// Stand-in for Minecraft's ByteBufCodecs: the basic stream codecs over a netty ByteBuf.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInts::writeInt, VarInts::readInt);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(VarInts::writeLong, VarInts::readLong);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            if (s.length() > maxLength) throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
            VarInts.writeInt(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int n = VarInts.readInt(buf);
            byte[] bytes = new byte[n];
            buf.readBytes(bytes);
            String s = new String(bytes, StandardCharsets.UTF_8);
            if (s.length() > maxLength) throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
            return s;
        });
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((buf, list) -> {
            if (list.size() > maxSize) throw new IllegalArgumentException("List too big (" + list.size() + " > " + maxSize + ")");
            VarInts.writeInt(buf, list.size());
            for (V v : list) codec.encode(buf, v);
        }, buf -> {
            int n = VarInts.readInt(buf);
            if (n > maxSize) throw new IllegalArgumentException("List too big (" + n + " > " + maxSize + ")");
            List<V> out = new ArrayList<>(n);
            for (int i = 0; i < n; i++) out.add(codec.decode(buf));
            return out;
        });
    }

    static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> factory,
            StreamCodec<? super B, K> keys, StreamCodec<? super B, V> values, int maxSize) {
        return StreamCodec.of((buf, map) -> {
            if (map.size() > maxSize) throw new IllegalArgumentException("Map too big (" + map.size() + " > " + maxSize + ")");
            VarInts.writeInt(buf, map.size());
            map.forEach((k, v) -> { keys.encode(buf, k); values.encode(buf, v); });
        }, buf -> {
            int n = VarInts.readInt(buf);
            if (n > maxSize) throw new IllegalArgumentException("Map too big (" + n + " > " + maxSize + ")");
            M map = factory.apply(n);
            for (int i = 0; i < n; i++) { K k = keys.decode(buf); map.put(k, values.decode(buf)); }
            return map;
        });
    }

    static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of((buf, v) -> VarInts.writeInt(buf, toId.applyAsInt(v)), buf -> byId.apply(VarInts.readInt(buf)));
    }

    /** Variable-length integers, seven bits a byte. */
    final class VarInts {
        private VarInts() {}
        static void writeInt(ByteBuf buf, int value) { writeLong(buf, value & 0xFFFFFFFFL); }
        static int readInt(ByteBuf buf) { return (int) readLong(buf); }
        static void writeLong(ByteBuf buf, long value) {
            while ((value & ~0x7FL) != 0) { buf.writeByte((int) (value & 0x7F) | 0x80); value >>>= 7; }
            buf.writeByte((int) value);
        }
        static long readLong(ByteBuf buf) {
            long value = 0; int shift = 0; byte b;
            do { b = buf.readByte(); value |= (long) (b & 0x7F) << shift; shift += 7; } while ((b & 0x80) != 0);
            return value;
        }
    }
}
