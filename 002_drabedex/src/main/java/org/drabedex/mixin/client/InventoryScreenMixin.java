/*
 * Extends the player's own inventory screen with a button and the hero panel, sharing open and
 * suppressed flags through HeroPanelState. init places the button relative to the screen origin.
 * Each render pass first syncs the button and the suppressed flag with the recipe book. The
 * background pass draws the panel when it is open, and the end of the render pass adds a tooltip
 * for empty hero slots.
 */
package org.drabedex.mixin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

import org.drabedex.client.gui.HeroDrawerButton;
import org.drabedex.client.gui.HeroDrawerRenderer;
import org.drabedex.client.gui.HeroPanelState;
import org.drabedex.equipment.HeroEquipmentSlot;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds the suit-slot button to the player's own inventory and draws the open panel. */
@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin extends AbstractContainerScreen<InventoryMenu> {
    /**
     * Null until init runs, hence the null check in the render hook.
     */
    @Unique private HeroDrawerButton hero$panelButton;

    /**
     * Never called; it exists only to satisfy the superclass constructor so the mixin compiles.
     */
    private InventoryScreenMixin(InventoryMenu handler, Inventory inventory, Component title) {
        super(handler, inventory, title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void hero$addPanelButton(CallbackInfo ci) {
        this.hero$panelButton = new HeroDrawerButton(this.leftPos + 56, this.topPos + 8);
        this.addRenderableWidget(this.hero$panelButton);
    }

    /*
     * Recipe book open → our panel stays out of its way: the panel is
     * suppressed and the button is disabled.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", at = @At("HEAD"))
    private void hero$updatePanelButton(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
        RecipeBookComponent<?> recipeBook = ((RecipeBookScreenAccessor) this).hero$getRecipeBook();
        // A null recipe book counts as closed.
        boolean recipeBookOpen = recipeBook != null && recipeBook.isVisible();
        HeroPanelState.setSuppressed(recipeBookOpen);
        if (this.hero$panelButton != null) {
            // Re-placed every frame at the same offset as in init, so the button follows the
            // screen if leftPos or topPos change after init.
            this.hero$panelButton.setPosition(this.leftPos + 56, this.topPos + 8);
            this.hero$panelButton.active = !recipeBookOpen;
        }
    }

    @Inject(method = "extractBackground", at = @At("TAIL"))
    private void hero$drawPanel(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
        if (!HeroPanelState.isOpen()) return;
        // Runs at the tail of the background pass so the panel is drawn over the vanilla
        // background, using the same screen origin as the button.
        HeroDrawerRenderer.render(graphics, this.font, this.menu, this.leftPos, this.topPos);
    }

    /*
     * Vanilla names only a real item's tooltip, so without this an empty suit
     * slot would name nothing.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", at = @At("TAIL"))
    private void hero$drawEmptySlotTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
        // Only an empty HeroEquipmentSlot gets this tooltip; a filled one keeps the item's own
        // tooltip.
        if (this.hoveredSlot instanceof HeroEquipmentSlot heroSlot && !this.hoveredSlot.hasItem()) {
            graphics.setTooltipForNextFrame(this.font, Component.translatable(heroSlot.getHeroSlot().getTranslationKey()), mouseX, mouseY);
        }
    }
}
