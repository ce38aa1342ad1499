// Stand-in for DFU's RecordCodecBuilder (com.mojang.serialization.codecs): builds a codec of a record from codecs of its
// fields, each a MapCodec entry with the getter that reads it from the record.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.codec.codec();
    }

    /**
     * The record as a whole: decoding reads every field in order and passes them to the constructor; encoding writes each
     * field as its getter reads it from the record. The first field that fails fails the record.
     */
    @SuppressWarnings("unchecked")
    public static <O, R> RecordCodecBuilder<O, R> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], R> constructor) {
        MapCodec<R> record = new MapCodec<>() {
            @Override
            public <T> DataResult<R> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.size()];
                DataResult<Object[]> result = DataResult.success(values);
                // Reading stops at the first failing field, so the error names only that field;
                // DFU's builder goes on and joins the messages of every failing field.
                for (int i = 0; i < fields.size(); i++) {
                    int index = i;
                    result = result.flatMap(read -> fields.get(index).codec.decode(ops, input).map(value -> {
                        read[index] = value;
                        return read;
                    }));
                }
                return result.map(constructor);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(R value, DynamicOps<T> ops, Map<String, T> output) {
                DataResult<Map<String, T>> result = DataResult.success(output);
                for (RecordCodecBuilder<O, ?> field : fields) {
                    result = result.flatMap(written -> field.encodeFrom((O) value, ops, written));
                }
                return result;
            }
        };
        return new RecordCodecBuilder<>(o -> (R) o, record);
    }

    private <T> DataResult<Map<String, T>> encodeFrom(O record, DynamicOps<T> ops, Map<String, T> output) {
        return codec.encode(getter.apply(record), ops, output);
    }

    /**
     * Offers group for one to six fields and for eleven; DFU's Instance offers every count from
     * one to sixteen.
     */
    public static final class Instance<O> {
        public <T1> Products.P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new Products.P1<>(List.of(t1));
        }

        public <T1, T2> Products.P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new Products.P2<>(List.of(t1, t2));
        }

        public <T1, T2, T3> Products.P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            return new Products.P3<>(List.of(t1, t2, t3));
        }

        public <T1, T2, T3, T4> Products.P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            return new Products.P4<>(List.of(t1, t2, t3, t4));
        }

        public <T1, T2, T3, T4, T5> Products.P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
            return new Products.P5<>(List.of(t1, t2, t3, t4, t5));
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
            return new Products.P6<>(List.of(t1, t2, t3, t4, t5, t6));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> Products.P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11) {
            return new Products.P11<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11));
        }
    }
}
