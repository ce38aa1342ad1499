// Stand-in for Minecraft's DataComponentType: the type of an item component, with its codec. Items reach the client
// through their codec here, so the stream codec a type is given is not kept.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.jetbrains.annotations.Nullable;

public final class DataComponentType<T> {
    private final @Nullable Codec<T> codec;

    private DataComponentType(@Nullable Codec<T> codec) {
        this.codec = codec;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public @Nullable Codec<T> codec() { return codec; }

    /** Collects a component type's codecs. */
    public static final class Builder<T> {
        private @Nullable Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) { return this; }
        public DataComponentType<T> build() { return new DataComponentType<>(codec); }
    }
}
