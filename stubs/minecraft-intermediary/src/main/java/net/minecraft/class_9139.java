// Stand-in for Minecraft's packet codec: writes a value to a buffer and reads it back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.accept(value, buf);
            }
        };
    }

    /** A codec of a value with one field: the field written with its codec, the value rebuilt from it. */
    static <B, V, F1> class_9139<B, V> method_56434(class_9139<? super B, F1> codec1, Function<V, F1> get1, Function<F1, V> make) {
        return method_56438((value, buf) -> codec1.encode(buf, get1.apply(value)), buf -> make.apply(codec1.decode(buf)));
    }

    /** A codec of a value with two fields, written in order. */
    static <B, V, F1, F2> class_9139<B, V> method_56435(class_9139<? super B, F1> codec1, Function<V, F1> get1,
                                                        class_9139<? super B, F2> codec2, Function<V, F2> get2,
                                                        BiFunction<F1, F2, V> make) {
        return method_56438((value, buf) -> {
            codec1.encode(buf, get1.apply(value));
            codec2.encode(buf, get2.apply(value));
        }, buf -> {
            F1 f1 = codec1.decode(buf);
            return make.apply(f1, codec2.decode(buf));
        });
    }

    /** A codec of a value with three fields, written in order. */
    static <B, V, F1, F2, F3> class_9139<B, V> method_56436(class_9139<? super B, F1> codec1, Function<V, F1> get1,
                                                            class_9139<? super B, F2> codec2, Function<V, F2> get2,
                                                            class_9139<? super B, F3> codec3, Function<V, F3> get3,
                                                            Function3<F1, F2, F3, V> make) {
        return method_56438((value, buf) -> {
            codec1.encode(buf, get1.apply(value));
            codec2.encode(buf, get2.apply(value));
            codec3.encode(buf, get3.apply(value));
        }, buf -> {
            F1 f1 = codec1.decode(buf);
            F2 f2 = codec2.decode(buf);
            return make.apply(f1, f2, codec3.decode(buf));
        });
    }

    /** A function of three arguments (Mojang's datafixer type in the host). */
    interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }
}
