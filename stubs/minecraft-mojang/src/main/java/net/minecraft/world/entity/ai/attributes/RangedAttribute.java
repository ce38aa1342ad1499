// Stand-in for Minecraft's RangedAttribute: an attribute kept within bounds.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.util.Mth;

public class RangedAttribute extends Attribute {
    private final double min;
    private final double max;

    /**
     * There are no range checks here, unlike Minecraft, which throws when min exceeds max or the
     * default lies outside the range.
     */
    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.min = min;
        this.max = max;
    }

    @Override public double sanitizeValue(double value) { return Double.isNaN(value) ? min : Mth.clamp(value, min, max); }
}
