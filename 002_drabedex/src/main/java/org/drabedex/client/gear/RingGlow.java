package org.drabedex.client.gear;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.drabedex.power.lantern.DrillConstruct;
import org.drabedex.power.lantern.WillBlast;

/**
 * Glows the Green Lantern ring while its wearer is drilling with a construct or
 * has a will blast armed, by drawing a lit model over the ring at full
 * brightness.
 */
public final class RingGlow {
    /**
     * The item model drawn over the ring while lit.
     */
    private static final Identifier LIT = Identifier.fromNamespaceAndPath("hero", "green_lantern_ring_lit");

    private RingGlow() {
    }

    /**
     * Whether the entity is a player drilling or with a will blast armed.
     */
    public static boolean lit(Entity entity) {
        // Non-player entities and a null entity are never lit.
        return entity instanceof Player player && (DrillConstruct.drilling(player) || WillBlast.arm(player));
    }

    /**
     * The light the ring itself renders with; currently the unchanged
     * surrounding light.
     */
    public static int light(Entity entity, int light) {
        // The entity is unused here, and the ring always takes the surrounding light.
        return light;
    }

    /**
     * Draws the lit model over the ring, in the current matrix.
     */
    public static void halo(Entity entity, ItemStack ring, PoseStack matrices, SubmitNodeCollector collector) {
        if (!lit(entity)) {
            return;
        }

        // A copy is taken so that swapping the model component never changes the worn stack.
        ItemStack lit = ring.copy();
        lit.set(DataComponents.ITEM_MODEL, LIT);

        ItemStackRenderState state = new ItemStackRenderState();

        Minecraft.getInstance().getItemModelResolver()
                .updateForTopItem(state, lit, ItemDisplayContext.NONE, null, null, 0);

        // If the lit model does not resolve, no halo is drawn.
        if (state.isEmpty()) {
            return;
        }

        // Full brightness.
        state.submit(matrices, collector, 15728880, OverlayTexture.NO_OVERLAY, 0);
    }
}
