// Stand-in for Minecraft's OptionInstance: one setting's value.
package net.minecraft.client;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class OptionInstance<T> {
    private final String key;
    private T value;

    private final CaptionBasedToString<T> toString;
    private final Consumer<T> onValueUpdate;

    public OptionInstance(String key, T value) {
        this(key, v -> null, (name, v) -> Options.genericValueLabel(name, Component.literal(String.valueOf(v))), null, value, v -> {});
    }

    /**
     * tooltip and values are ignored in this stub.
     */
    public OptionInstance(String key, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString, @Nullable ValueSet<T> values, T value, Consumer<T> onValueUpdate) {
        this.key = key;
        this.toString = toString;
        this.value = value;
        this.onValueUpdate = onValueUpdate;
    }

    public static <T> TooltipSupplier<T> cachedConstantTooltip(Component tooltip) {
        return value -> Tooltip.create(tooltip);
    }

    public static OptionInstance<Boolean> createBoolean(String key, TooltipSupplier<Boolean> tooltip, boolean value, Consumer<Boolean> onValueUpdate) {
        return new OptionInstance<>(key, tooltip, (name, v) -> Options.genericValueLabel(name, Component.translatable(v ? "options.on" : "options.off")), null, value, onValueUpdate);
    }

    public Component label() { return toString.toString(Component.translatable(key), value); }

    @FunctionalInterface
    public interface TooltipSupplier<T> { @Nullable Tooltip apply(T value); }

    @FunctionalInterface
    public interface CaptionBasedToString<T> { Component toString(Component caption, T value); }

    /** The values an option may take. */
    public interface ValueSet<T> {
    }

    /** Values given by a function, checked again when read. */
    public record LazyEnum<T>(Supplier<List<T>> values, Function<T, Optional<T>> validateValue, Codec<T> codec) implements ValueSet<T> {
    }

    public T get() { return value; }
    /**
     * The value is not checked against any value set, and the callback runs even when the value is
     * unchanged; Minecraft validates the value and calls back only on a change.
     */
    public void set(T value) { this.value = value; onValueUpdate.accept(value); }
    public String key() { return key; }
}
