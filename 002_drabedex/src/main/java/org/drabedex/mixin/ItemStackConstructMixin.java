/*
 * Exempts construct stacks from durability by answering false to ItemStack.isDamageableItem, the
 * flag that vanilla durability loss checks.
 */
package org.drabedex.mixin;

import net.minecraft.world.item.ItemStack;

import org.drabedex.power.lantern.Constructs;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Construct stacks are never damageable, so they do not wear out.
 */
@Mixin(ItemStack.class)
public class ItemStackConstructMixin {

    @Inject(method = "isDamageableItem", at = @At("HEAD"), cancellable = true)
    private void hero$constructsDoNotWearOut(CallbackInfoReturnable<Boolean> cir) {
        // Other stacks fall through to the normal check.
        if (Constructs.isConstruct((ItemStack) (Object) this)) {
            cir.setReturnValue(false);
        }
    }
}
