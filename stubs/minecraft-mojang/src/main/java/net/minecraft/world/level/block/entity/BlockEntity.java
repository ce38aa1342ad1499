// Stand-in for Minecraft's BlockEntity: the stand-in world keeps none; the type exists for its callers.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
