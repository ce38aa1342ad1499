/*
 * Intercepts right clicks in any container screen before vanilla handles them. A click is consumed
 * only when the hovered slot belongs to a HeroEquipmentAccess container, holds a WebShooterItem,
 * and the cursor is empty. In that case an OpenWebShooterPayload with that slot's index goes to
 * the server; otherwise vanilla proceeds unchanged.
 */
package org.drabedex.mixin.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;
import org.drabedex.equipment.HeroEquipmentAccess;
import org.drabedex.item.WebShooterItem;
import org.drabedex.network.OpenWebShooterPayload;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A right click on a Web Shooter in a hero equipment slot asks the server to open it. */
@Mixin(AbstractContainerScreen.class)
public abstract class HandledScreenMixin {
    @Shadow
    protected @Nullable Slot hoveredSlot;

    @Inject(method = "mouseClicked(Lnet/minecraft/client/input/MouseButtonEvent;Z)Z", at = @At("HEAD"), cancellable = true)
    private void hero$openWebShooterBays(MouseButtonEvent click, boolean doubled, CallbackInfoReturnable<Boolean> cir) {
        // Button 1 is the right mouse button.
        if (click.button() != 1 || this.hoveredSlot == null) return;
        if (!(this.hoveredSlot.container instanceof HeroEquipmentAccess)) return;
        if (!(this.hoveredSlot.getItem().getItem() instanceof WebShooterItem)) return;

        LocalPlayer avatar = Minecraft.getInstance().player;
        if (avatar == null || !avatar.containerMenu.getCarried().isEmpty()) return; // only with nothing on the cursor

        // hoveredSlot.index is the slot's position in the open menu, and that position is what the
        // payload carries.
        ClientPlayNetworking.send(new OpenWebShooterPayload(this.hoveredSlot.index));
        // Setting the return value cancels the vanilla handler, so the click does not also pick up
        // the item.
        cir.setReturnValue(true);
    }
}
