// Stand-in for Minecraft's AttributeMap: an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import org.jetbrains.annotations.Nullable;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.bases().forEach((a, base) -> instances.put(a, new AttributeInstance(a, base)));
    }

    public @Nullable AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute); }
    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance i = instances.get(attribute);
        // This falls back to the attribute's default for an attribute the entity lacks, where
        // Minecraft throws.
        return i != null ? i.getValue() : attribute.value().getDefaultValue();
    }
}
