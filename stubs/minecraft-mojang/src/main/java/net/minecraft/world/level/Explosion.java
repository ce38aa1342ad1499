// Stand-in for Minecraft's Explosion: where and how big.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public record Explosion(Level level, @Nullable Entity source, Vec3 center, float radius) {
}
