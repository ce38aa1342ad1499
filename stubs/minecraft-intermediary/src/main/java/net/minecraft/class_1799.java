// Stand-in for Minecraft's item stack: an item, a count, a damage value and the components set on it (read
// through to the item's default components).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1799 {
    /** The empty stack. */
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item.method_8389(), 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** Removes that many from the count. */
    public void method_7934(int amount) {
        count -= amount;
    }

    public boolean method_7960() {
        return this == field_8037 || item == class_1802.field_8162 || count <= 0;
    }

    /** A copy with the same item, count, damage and components. */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    /** Whether the item is in the tag. */
    public boolean method_31573(class_6862<class_1792> tag) {
        return class_3489.contains(tag, method_7909());
    }

    public int method_7936() {
        return item.maxDamage();
    }

    public int method_7919() {
        return damage;
    }

    public void method_7974(int damage) {
        // Only the lower bound is kept here; Minecraft also caps damage at the max damage.
        this.damage = Math.max(0, damage);
    }

    /** The component of that type: set on the stack, or else the item's default. */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(DataComponentType<? extends T> type) {
        if (components.containsKey(type)) return (T) components.get(type);
        return method_7909().method_57347().method_58694(type);
    }

    /** The component of that type, or the fallback when the stack and its item have none. */
    public <T> T method_58695(DataComponentType<? extends T> type, T fallback) {
        T value = method_58694(type);
        return value != null ? value : fallback;
    }

    /** The name shown for the stack: its custom name, or else its item's id. */
    public class_2561 method_7964() {
        class_2561 custom = method_58694(class_9334.field_49631);
        // Minecraft falls back to the item's translated name, not its registry id.
        return custom != null ? custom : class_2561.method_43470(method_7909().toString());
    }

    public <T> void method_57379(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    /** Removes the component set on the stack, so the item's default shows again. */
    public void method_57381(DataComponentType<?> type) {
        components.remove(type);
    }

    /** Adds an enchantment at a level to the stack's enchantments. */
    public void method_7978(class_6880<class_1887> enchantment, int level) {
        class_9304 current = (class_9304) components.get(class_9334.field_49633);
        if (current == null) current = new class_9304(Map.of());
        components.put(class_9334.field_49633, current.with(enchantment, level));
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
