/*
 * Draws up to three enlarged translucent copies of the player model in flat mint over the player
 * while the charge flare is above zero. The flare drives each shell's opacity. Each shell peaks at
 * a different point of the flare, so the glow appears to spread outward as it decays. It reads the
 * flare through HeroWornRenderState and skips invisible players and other render states.
 */
package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.PlayerModelType;

import org.drabedex.client.suit.SuitModels;

/**
 * Charge after-image: dilated glowing shells drawn over the player while the charge
 * flare is above zero, fading as it decays.
 */
public class ChargeGlowFeatureRenderer extends RenderLayer<AvatarRenderState, PlayerModel> {
    private static final Identifier WHITE = Identifier.withDefaultNamespace("textures/misc/white.png");

    // Three shells, each peaking at its own point of the flare.
    private static final float[] DILATIONS = {0.75f, 1.75f, 3.0f};
    private static final float[] PEAK_ALPHA = {0.55f, 0.30f, 0.16f};
    /**
     * Peak points are given in elapsed flare (1 − flare), so shell 0 is brightest at the start and
     * outer shells peak later.
     */
    private static final float[] PEAK_AT = {0.0f, 0.22f, 0.44f};
    private static final float BUMP_WIDTH = 0.7f;
    private static final float TAIL = 0.25f;

    public ChargeGlowFeatureRenderer(final RenderLayerParent<AvatarRenderState, PlayerModel> renderer) {
        super(renderer);
    }

    @Override
    public void submit(final PoseStack matrices, final SubmitNodeCollector collector, final int light,
                       final AvatarRenderState state, final float limbAngle, final float limbDistance) {
        if (state.isInvisible || !(state instanceof HeroWornRenderState worn)) return;
        float flare = worn.hero$getChargeFlare();
        if (flare <= 0f) return;

        final boolean slim = state.skin != null && state.skin.model() == PlayerModelType.SLIM;
        final RenderType glow = RenderTypes.entityTranslucentEmissive(WHITE);
        // Example at flare 0.78 (t 0.22): shell 0 has delta 0.22 and ramp 0.686, giving alpha ≈
        // 0.38. Shell 1 sits at its peak at 0.30, and shell 2 gets ≈ 0.11.
        float t = 1f - flare;
        // Scales every shell toward zero over the last quarter of the flare, so the glow ends
        // smoothly instead of cutting off.
        float rise = Math.min(1f, flare / TAIL);
        for (int i = 0; i < DILATIONS.length; i++) {
            float delta = Math.abs(t - PEAK_AT[i]);
            float rampOnTail = 1f - delta / BUMP_WIDTH;
            float a = Mth.clamp(rampOnTail, 0f, 1f) * PEAK_ALPHA[i] * rise;
            // Skips shells too faint to see, so each hidden shell costs no geometry submission.
            if (a <= 0.002f) continue;
            render(SuitModels.player(DILATIONS[i], slim), a, matrices, collector, glow, state);
        }
    }

    private static void render(final PlayerModel model, final float a, final PoseStack matrices,
                               final SubmitNodeCollector collector, final RenderType glow,
                               final AvatarRenderState state) {
        // Packs the shell's opacity into the alpha byte over a fixed RGB. For example, 0.55
        // becomes 140.
        final int tint = (Math.round(a * 255f) << 24) | 0x5CFFA8; // mint-green charge energy
        collector.submitCustomGeometry(matrices, glow, (pose, buffer) -> {
            // The model is posed from the render state inside the deferred callback, right before
            // its vertices are written.
            model.setupAnim(state);
            PoseStack s = new PoseStack();
            s.last().set(pose);
            // 15728880 is the packed full-brightness light value, so the shells glow regardless of
            // world light.
            model.renderToBuffer(s, buffer, 15728880, OverlayTexture.NO_OVERLAY, tint);
        });
    }
}
