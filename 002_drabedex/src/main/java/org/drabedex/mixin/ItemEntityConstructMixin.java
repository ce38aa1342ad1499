package org.drabedex.mixin;

import net.minecraft.world.entity.item.ItemEntity;

import org.drabedex.power.lantern.Constructs;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A construct cannot lie around as a dropped item: on the server any item
 * entity holding one is discarded.
 */
@Mixin(ItemEntity.class)
public abstract class ItemEntityConstructMixin {

    /**
     * This runs at the start of every tick, so a dropped construct exists for at most one server
     * tick.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void hero$dismissLooseConstruct(CallbackInfo info) {
        ItemEntity self = (ItemEntity) (Object) this;
        // Discarding is left to the server; the client copy goes away when the server removes the
        // entity.
        if (self.level().isClientSide()) {
            return;
        }
        if (Constructs.isConstruct(self.getItem())) {
            self.discard();
        }
    }
}
