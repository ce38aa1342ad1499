/*
 * Confines construct stacks to player inventories. Slot.mayPlace is checked at its head and
 * refuses a construct for any slot whose container is not an Inventory, such as a chest.
 */
package org.drabedex.mixin;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.drabedex.power.lantern.Constructs;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A construct may only be placed in slots backed by a player inventory.
 */
@Mixin(Slot.class)
public abstract class SlotConstructMixin {

    @Inject(method = "mayPlace", at = @At("HEAD"), cancellable = true)
    private void hero$constructsStayHome(ItemStack stack, CallbackInfoReturnable<Boolean> info) {
        Slot self = (Slot) (Object) this;
        if (!Constructs.isConstruct(stack)) {
            return;
        }
        // Non-construct stacks have already returned and keep the slot's own rule; a construct in
        // an Inventory-backed slot does too.
        if (self.container instanceof Inventory) {
            return;
        }
        info.setReturnValue(false);
    }
}
