package org.drabedex.mixin.client;

import net.minecraft.class_10260;
import net.minecraft.class_1735;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.drabedex.equipment.HeroEquipmentAccess;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps clicks on the hero equipment drawer from being counted as clicks outside the screen bounds.
 */
@Mixin(class_10260.class)
public abstract class RecipeBookScreenMixin {
    /**
     * Margin in pixels added on every side of the drawer box, so clicks just past the outermost
     * slots still count as inside.
     */
    @Unique
    private static final int DRAWER_PADDING = 8;

    @Inject(method = "isClickOutsideBounds", at = @At("HEAD"), cancellable = true)
    private void hero$drawerIsInsideBounds(
        double mouseX,
        double mouseY,
        int left,
        int top,
        int button,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // No client player means no open handler to inspect, so the vanilla bounds check runs
        // unchanged.
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) {
            return;
        }

        // Sentinels let the first matching slot set both corners; minX staying at MAX_VALUE later
        // means no slot matched.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (class_1735 slot : player.field_7512.field_7761) {
            if (!(slot.field_7871 instanceof HeroEquipmentAccess)) {
                continue;
            }

            // Only include slots that are currently enabled.
            if (!slot.method_7682()) {
                continue;
            }

            minX = Math.min(minX, slot.field_7873);
            minY = Math.min(minY, slot.field_7872);
            // Slots are 16 pixels square, so the far edge is position plus 16, e.g. a slot at x
            // 100 spans 100 to 116.
            maxX = Math.max(maxX, slot.field_7873 + 16);
            maxY = Math.max(maxY, slot.field_7872 + 16);
        }

        // With no enabled drawer slot there is no box to test, so the original result stands.
        if (minX == Integer.MAX_VALUE) {
            return;
        }

        // Slot positions are relative to the screen's left and top, so the mouse is shifted into
        // the same space.
        double x = mouseX - (double) left;
        double y = mouseY - (double) top;

        // The box is inclusive at its low edge and exclusive at its high edge, widened by the
        // padding on each side.
        if (x >= (double) (minX - DRAWER_PADDING)
            && x < (double) (maxX + DRAWER_PADDING)
            && y >= (double) (minY - DRAWER_PADDING)
            && y < (double) (maxY + DRAWER_PADDING)) {
            // Returning false only overrides clicks inside the drawer; elsewhere the original
            // method still decides.
            cir.setReturnValue(false);
        }
    }
}
