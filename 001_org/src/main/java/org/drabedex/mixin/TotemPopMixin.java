/*
 * Hooks class_4603. Calls to method_70938 notify TotemManager and let it substitute the class_1799
 * argument. Calls to method_70939 are cancelled when TotemManager draws its own pop. Otherwise
 * they are wrapped in a push and pop of the class_4587 stack, optionally scaled about the screen
 * centre. The HEAD and RETURN hooks share mcpvpr$pushed so a pop happens only after a matching
 * push.
 */
package org.drabedex.mixin;

import net.minecraft.class_11659;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4603;
import net.minecraft.class_5819;

import org.drabedex.client.TotemManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4603.class)
public class TotemPopMixin {

    // Whether the matrix stack was pushed at HEAD and needs popping at RETURN
    @Unique private boolean mcpvpr$pushed = false;

    @Inject(method = "method_70938", at = @At("HEAD"))
    private void mcpvpr$notePop(class_1799 stack, class_5819 random, CallbackInfo ci) {
        TotemManager.onPop();
    }

    /**
     * Replaces the first class_1799 parameter with whatever TotemManager.popStack returns for it.
     */
    @ModifyVariable(method = "method_70938", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private class_1799 mcpvpr$swapPopItem(class_1799 stack) {
        return TotemManager.popStack(stack);
    }

    @Inject(method = "method_70939", at = @At("HEAD"), cancellable = true)
    private void mcpvpr$scalePop(class_4587 matrices, float scale,
                                  class_11659 state,
                                  CallbackInfo ci) {
        // Reset on every call so a cancelled call cannot leave a stale flag that pops an unpushed
        // stack later.
        mcpvpr$pushed = false;
        if (TotemManager.drawsOwnPop()) {
            ci.cancel();
            return;
        }
        // Pushed even when scaling is skipped, so the RETURN hook's pop always balances it.
        matrices.method_22903();
        mcpvpr$pushed = true;

        if (!TotemManager.isEnabled() || TotemManager.getScale() == 1.0f) return;
        class_310 client = class_310.method_1551();
        float s = TotemManager.getScale();
        // The translate, scale, translate-back sequence keeps the centre fixed. For example, with
        // cx 427 and s 2, a point at x 327 maps to 427 + 2·(327−427) = 227.
        float cx = client.method_22683().method_4486() / 2f;
        float cy = client.method_22683().method_4502() / 2f;
        // Scale around the screen centre
        matrices.method_46416(cx, cy, 0);
        matrices.method_22905(s, s, 1f);
        matrices.method_46416(-cx, -cy, 0);
    }

    @Inject(method = "method_70939", at = @At("RETURN"))
    private void mcpvpr$restorePopMatrix(class_4587 matrices, float scale,
                                          class_11659 state,
                                          CallbackInfo ci) {
        if (mcpvpr$pushed) {
            matrices.method_22909();
            mcpvpr$pushed = false;
        }
    }
}
