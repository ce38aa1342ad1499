// Stand-in for Minecraft's Avatar: a humanoid living entity (players).
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.level.Level;

public abstract class Avatar extends LivingEntity {
    protected Avatar(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Every part shows here. Minecraft checks the player's skin settings.
     */
    public boolean isModelPartShown(PlayerModelPart part) { return true; }
}
