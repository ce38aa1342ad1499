/*
 * Extends the player inventory menu with hero equipment slots. After InventoryMenu's constructor
 * finishes, one HeroEquipmentSlot per HeroSlot value is appended, all sharing one
 * HeroEquipmentAccess for the owning player.
 */
package org.drabedex.mixin;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MenuType;

import org.drabedex.equipment.HeroEquipmentAccess;
import org.drabedex.equipment.HeroEquipmentSlot;
import org.drabedex.equipment.HeroSlot;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds one hero equipment slot per {@link HeroSlot} to every player's
 * inventory menu.
 */
@Mixin(InventoryMenu.class)
public abstract class PlayerScreenHandlerMixin extends AbstractContainerMenu {

    /**
     * Needed only so the class compiles against AbstractContainerMenu's constructor.
     */
    private PlayerScreenHandlerMixin(MenuType<?> type, int syncId) {
        super(type, syncId);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void hero$addHeroEquipmentSlots(Inventory inventory, boolean onServer, Player owner, CallbackInfo ci) {
        HeroEquipmentAccess access = new HeroEquipmentAccess(owner);
        // Slots are appended after every vanilla slot, so their menu indices follow the vanilla
        // ones, in HeroSlot declaration order.
        for (HeroSlot slot : HeroSlot.values()) {
            addSlot(new HeroEquipmentSlot(access, slot));
        }
    }
}
