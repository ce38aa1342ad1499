// Stand-in for Minecraft's AttributeSupplier: the attributes (with base values) an entity type has.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> bases;

    private AttributeSupplier(Map<Holder<Attribute>, Double> bases) {
        this.bases = bases;
    }

    public static Builder builder() { return new Builder(); }
    public Map<Holder<Attribute>, Double> bases() { return bases; }

    /** Collects attributes and their base values. */
    public static class Builder {
        private final Map<Holder<Attribute>, Double> bases = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { bases.put(attribute, attribute.value().getDefaultValue()); return this; }
        public Builder add(Holder<Attribute> attribute, double base) { bases.put(attribute, base); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(new LinkedHashMap<>(bases)); }
    }
}
