package org.drabedex.mixin;

import anticheat.CosmeticCatalog;

import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_10442;
import net.minecraft.class_11566;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_9334;

import org.drabedex.client.CosmeticsManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Skins the local player's held items by rewriting the stack's item model
 * component to the selected cosmetic before the model is resolved.
 */
@Mixin(class_10442.class)
public class ItemModelManagerMixin {

    @ModifyVariable(
        method = "method_65596",
        at = @At("HEAD"),
        argsOnly = true
    )
    private class_1799 mcpvpr$skinLocalHeldItem(
            class_1799 stack,
            @Local(argsOnly = true) class_11566 owner) {

        // Empty stacks and items without an owner are returned unchanged.
        if (stack.method_7960()) return stack;
        // Only items held by the local player are skinned.
        if (owner == null) return stack;

        class_310 client = class_310.method_1551();
        // Only items whose owner's entity is the local player are skinned; other players keep
        // vanilla models.
        if (client == null
                || client.field_1724 == null
                || owner.method_72393() != client.field_1724) {
            return stack;
        }

        String key = CosmeticCatalog.keyOf(stack);
        if (key == null) return stack;           // not a cosmetic-capable item
        if ("trim".equals(key)) return stack;    // trims keep the vanilla model

        var selections = CosmeticsManager.getAllSelections();
        String skin = selections.get(key);
        // Missing or default selections keep the stack's own model.
        if (skin == null || CosmeticCatalog.DEFAULT.equals(skin)) return stack;   // nothing chosen -> vanilla

        class_2960 currentModel = stack.method_58694(class_9334.field_54199);
        if (currentModel != null && "mcpvpranked".equals(currentModel.method_12836())) {
            return stack;   // already-applied ranked id: never re-apply over it
        }

        // A copy is changed so the real inventory stack keeps its original model component.
        class_1799 skinned = stack.method_7972();
        skinned.method_57379(
                class_9334.field_54199,
                CosmeticCatalog.modelIdFor(skin));
        return skinned;
    }
}
