// Stand-in for Minecraft's TooltipFlag: the kind of tooltip asked for (002 only passes it on).
package net.minecraft.world.item;

/**
 * Has no isAdvanced, unlike Minecraft's.
 */
public interface TooltipFlag {
}
