// Stand-in for Minecraft's ToolMaterial: the numbers of a tool tier.
package net.minecraft.world.item;

/**
 * Lacks Minecraft's block tag, enchantability and repair items.
 */
public record ToolMaterial(int durability, float speed, float attackDamageBonus) {
    public static final ToolMaterial IRON = new ToolMaterial(250, 6.0F, 2.0F);
}
