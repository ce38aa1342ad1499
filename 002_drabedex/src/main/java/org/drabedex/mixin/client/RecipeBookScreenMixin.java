/*
 * Stops recipe book screens from treating clicks near the hero equipment slots as clicks outside
 * the screen. Before the vanilla check runs, it builds one bounding box around every active slot
 * in the player's open menu that belongs to a HeroEquipmentAccess container. It widens that box by
 * a padding margin and returns false when the click lands inside it. In every other case the
 * vanilla result stands.
 */
package org.drabedex.mixin.client;

import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.drabedex.equipment.HeroEquipmentAccess;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps clicks on the hero equipment drawer from being counted as clicks outside the screen bounds.
 */
@Mixin(AbstractRecipeBookScreen.class)
public abstract class RecipeBookScreenMixin {
    @Unique
    private static final int DRAWER_PADDING = 8;

    /**
     * Returning without setting a value lets the vanilla outside check decide.
     */
    @Inject(method = "hasClickedOutside", at = @At("HEAD"), cancellable = true)
    private void hero$drawerIsInsideBounds(
        double mouseX,
        double mouseY,
        int left,
        int top,
        int button,
        CallbackInfoReturnable<Boolean> cir
    ) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        // These extreme starting values mark the box as empty; the minX test below detects that no
        // slot matched.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (Slot slot : player.containerMenu.slots) {
            if (!(slot.container instanceof HeroEquipmentAccess)) {
                continue;
            }

            // Only include slots that are currently enabled.
            if (!slot.isActive()) {
                continue;
            }

            minX = Math.min(minX, slot.x);
            minY = Math.min(minY, slot.y);
            // Each slot covers 16 pixels, so its far edge is its position plus 16, and that edge
            // is exclusive.
            maxX = Math.max(maxX, slot.x + 16);
            maxY = Math.max(maxY, slot.y + 16);
        }

        if (minX == Integer.MAX_VALUE) {
            return;
        }

        // Slot positions are relative to the screen's left and top, so the mouse is shifted into
        // the same space; e.g. mouseX 150, left 100 gives x 50, inside a padded range 32 to 64 for
        // slots spanning 40 to 56.
        double x = mouseX - (double) left;
        double y = mouseY - (double) top;

        if (x >= (double) (minX - DRAWER_PADDING)
            && x < (double) (maxX + DRAWER_PADDING)
            && y >= (double) (minY - DRAWER_PADDING)
            && y < (double) (maxY + DRAWER_PADDING)) {
            // Reporting the click as inside keeps the screen from handling it as an outside click.
            cir.setReturnValue(false);
        }
    }
}
