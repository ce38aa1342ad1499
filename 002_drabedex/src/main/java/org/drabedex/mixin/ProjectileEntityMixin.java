package org.drabedex.mixin;

import net.minecraft.world.entity.projectile.Projectile;

import org.drabedex.power.spider.SpiderSenseDodge;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Every server tick, each projectile is passed to the spider sense dodge,
 * which may slow it.
 */
@Mixin(Projectile.class)
public abstract class ProjectileEntityMixin {

    /**
     * This runs at HEAD, so the slowing takes effect before this tick's movement.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void hero$spiderSenseDodge(CallbackInfo ci) {
        Projectile self = (Projectile) (Object) this;
        // Only the server changes projectile motion.
        if (self.level().isClientSide()) return;
        SpiderSenseDodge.slow(self);
    }
}
