// Stand-in for DFU's DynamicOps (com.mojang.serialization): how codecs build and read one serialized form (JSON, ...).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    /** A list of the given elements, in order. */
    T createList(Stream<T> values);

    /** A map of the given entries, in their order. */
    T createMap(Map<String, T> map);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Map<String, T>> getMap(T input);
}
