/*
 * Replaces the first int constant 4 in class_310's method_35698 with 1. Because require = 1,
 * loading fails if that constant is not found.
 */
package org.drabedex.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(class_310.class)
public class PanoramaSizeMixin {

    @ModifyConstant(method = "method_35698", constant = @Constant(intValue = 4, ordinal = 0), require = 1)
    private int mcpvpranked$fullSizePanorama(int value) {
        return 1;
    }
}
