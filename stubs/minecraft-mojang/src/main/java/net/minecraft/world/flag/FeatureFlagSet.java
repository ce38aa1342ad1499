// Stand-in for Minecraft's FeatureFlagSet: the experimental features a thing needs (always none here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet();

    private FeatureFlagSet() {}

    public static FeatureFlagSet of() { return EMPTY; }
}
