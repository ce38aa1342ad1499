package org.drabedex.mixin;

import io.wispforest.owo.ui.component.EntityComponent;

import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor mixin that exposes {@code RenderablePlayerEntity.skinTextures} as a mutable
 * setter so that custom skin textures can be assigned.
 */
@Mixin(EntityComponent.RenderablePlayerEntity.class)
public interface RenderablePlayerEntityMixin {
    @Accessor("skinTextures")
    @Mutable
    void setSkinTextures(class_8685 textures);
}
