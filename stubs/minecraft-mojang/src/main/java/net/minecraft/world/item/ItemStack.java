// Stand-in for Minecraft's ItemStack: keeps its item, count and components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** The components set apart from the item's own, each under its type's id through the type's codec (types without one are not saved). */
    private static final Codec<Map<DataComponentType<?>, Object>> COMPONENTS = new Codec<>() {
        @Override
        public <T> DataResult<Map<DataComponentType<?>, Object>> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
                for (Map.Entry<String, T> entry : map.entrySet()) {
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(entry.getKey()));
                    if (type == null || type.codec() == null) return DataResult.error(() -> "Unknown component " + entry.getKey());
                    DataResult<?> value = type.codec().parse(ops, entry.getValue());
                    if (value.result().isEmpty()) return DataResult.error(() -> "Bad component " + entry.getKey());
                    out.put(type, value.result().get());
                }
                return DataResult.success(out);
            });
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<DataComponentType<?>, Object> components) {
            Map<String, T> map = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> entry : components.entrySet()) {
                Codec<Object> codec = (Codec<Object>) entry.getKey().codec();
                map.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey()).toString(), codec.encodeStart(ops, entry.getValue()).getOrThrow(IllegalStateException::new));
            }
            return DataResult.success(ops.createMap(map));
        }
    };
    /**
     * Any count is read; Minecraft accepts only 1 to 99 and rejects air.
     */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("id").forGetter(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            COMPONENTS.optionalFieldOf("components", Map.of()).forGetter(ItemStack::changedComponents)
    ).apply(instance, (id, count, changed) -> {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id), count);
        stack.components.putAll(changed);
        return stack;
    }));
    /**
     * Nests the stack under a stack field; Minecraft writes the stack itself, and an empty map for
     * an empty stack.
     */
    public static final Codec<ItemStack> OPTIONAL_CODEC = CODEC.optionalFieldOf("stack").codec().xmap(
            stack -> stack.orElse(EMPTY), stack -> stack.isEmpty() ? Optional.empty() : Optional.of(stack));
    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        if (this.item != null) components.putAll(this.item.components());
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return !isEmpty() && item.builtInRegistryHolder().is(tag); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    /**
     * A component removed from the stack is not written, so loading restores the item's default;
     * Minecraft's patch saves removals.
     */
    private Map<DataComponentType<?>, Object> changedComponents() {
        Map<DataComponentType<?>, Object> changed = new LinkedHashMap<>();
        components.forEach((type, value) -> {
            if (type.codec() != null && !Objects.equals(value, item.components().get(type))) changed.put(type, value);
        });
        return changed;
    }

    public ItemStack copyWithCount(int n) { ItemStack c = copy(); if (!c.isEmpty()) c.setCount(n); return c; }

    public ItemStack split(int n) {
        int taken = Math.min(n, count);
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { Object v = components.get(type); return v != null ? (T) v : fallback; }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) { return (T) (value == null ? components.remove(type) : components.put(type, value)); }
    @SuppressWarnings("unchecked")
    public <T> @Nullable T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    /**
     * Ignores the unbreakable component, which Minecraft also checks.
     */
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && !isEmpty(); }
    public int getDamageValue() { return Mth.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage()); }
    /**
     * Only floors at zero; Minecraft also caps damage at the maximum.
     */
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, damage)); }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components)); }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
