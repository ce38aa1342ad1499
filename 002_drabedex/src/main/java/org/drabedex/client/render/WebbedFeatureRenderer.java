/*
 * Draws ragged, translucent cobweb bands around a living creature for each web part whose bit is
 * set in the render state. `submit` reads the bit mask and sizes the bands from the bounding box.
 * It then hands one custom-geometry callback to the collector. That callback loops over the parts
 * and calls `wrap`, which stacks three bands. Each band is a ring of twelve quads whose radius is
 * jittered by a deterministic hash, so the raggedness stays the same from frame to frame.
 */
package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.drabedex.power.web.WebPart;

/**
 * Draws cobweb bands around the webbed parts of a creature.
 *
 * <p>Each webbed {@link WebPart} gets several ragged horizontal bands of the
 * cobweb texture wrapped around the body at that part's height.
 */
public class WebbedFeatureRenderer<S extends LivingEntityRenderState,
                                   M extends EntityModel<S>>
        extends RenderLayer<S, M> {

    /** The vanilla cobweb texture. */
    private static final Identifier TEXTURE =
            Identifier.withDefaultNamespace("textures/block/cobweb.png");

    /**
     * Reference height that each part's centre is measured down from, as `ORIGIN_HEIGHT - height *
     * part.centre()`.
     */
    private static final float ORIGIN_HEIGHT = 1.501F;
    /**
     * Bands per webbed part and quads per band; a band is closed by SEGMENTS + 1 points around the
     * circle.
     */
    private static final int BANDS = 3;
    private static final int SEGMENTS = 12;

    /** Shape of the bands around the body. */
    private static final float BAND_WIDTH = 0.045F;
    /**
     * Vertical gap between stacked bands, as a fraction of the creature's height.
     */
    private static final float BAND_SPREAD = 0.055F;
    /**
     * The band radius is half the bounding-box width scaled by WRAP_MARGIN, but never below
     * MIN_RADIUS; RAGGEDNESS is the largest fractional change in radius from the hash.
     */
    private static final float WRAP_MARGIN = 1.08F;
    private static final float MIN_RADIUS = 0.13F;
    private static final float RAGGEDNESS = 0.16F;

    public WebbedFeatureRenderer(
            RenderLayerParent<S, M> context
    ) {
        super(context);
    }

    @Override
    public void submit(
            PoseStack matrices,
            SubmitNodeCollector collector,
            int light,
            S state,
            float limbAngle,
            float limbDistance) {

        // States that do not carry web data count as having no webbed parts.
        int bits = state instanceof WebbedRenderState webbed
                ? webbed.hero$getWebbedParts()
                : 0;

        if (bits == 0 || state.isInvisible) {
            return;
        }

        // Example: a width of 0.6 gives max(0.6 * 0.5 * 1.08, 0.13) = 0.324; a width of 0.2 gives
        // 0.108, which is raised to 0.13.
        float height = state.boundingBoxHeight;
        float radius =
                Math.max(state.boundingBoxWidth * 0.5F * WRAP_MARGIN, MIN_RADIUS);

        collector.submitCustomGeometry(
                matrices,
                RenderTypes.entityTranslucent(TEXTURE),
                (entry, buffer) -> {
                    // A part is drawn only when its bit is set in the mask, so several parts can
                    // be webbed at once.
                    for (WebPart part : WebPart.values()) {
                        if ((bits & part.bit()) == 0) {
                            continue;
                        }

                        // The part ordinal seeds the hash, so each part gets its own ragged
                        // outline.
                        float centre =
                                ORIGIN_HEIGHT - height * part.centre();
                        wrap(
                                entry,
                                buffer,
                                light,
                                centre,
                                radius,
                                height,
                                part.ordinal()
                        );
                    }
                });
    }

    private static void wrap(
            PoseStack.Pose entry,
            VertexConsumer buffer,
            int light,
            float centre,
            float radius,
            float height,
            int seed
    ) {
        // With BANDS = 3, `band - 1` gives offsets of -1, 0 and +1 spreads. For a height of 1.8
        // these are -0.099, 0 and +0.099, and the radii shrink by factors 1.0, 0.94 and 0.88.
        for (int band = 0; band < BANDS; band++) {
            /* Bands are stacked around the centre, each slightly narrower. */
            float offset =
                    (band - 1.0F) * height * BAND_SPREAD;
            float bandRadius =
                    radius * (1.0F - band * 0.06F);

            // The seed `seed * 31 + band` gives every band of every part a separate hash sequence.
            band(
                    entry,
                    buffer,
                    light,
                    centre + offset,
                    bandRadius,
                    seed * 31 + band
            );
        }
    }

    /**
     * Generate one ragged horizontal band around the body at the given height.
     *
     * <p>The band is built from quads between points on a circle whose radius
     * varies per segment.
     */
    private static void band(
            PoseStack.Pose entry,
            VertexConsumer buffer,
            int light,
            float centerY,
            float baseRadius,
            int seed
    ) {
        // The band is 2 * BAND_WIDTH tall, centred on centerY.
        float top = centerY - BAND_WIDTH;
        float bottom = centerY + BAND_WIDTH;
        float previousX = 0.0F;
        float previousZ = 0.0F;

        // Point 0 only sets up the previous position. Each later point closes one quad back to the
        // point before it, giving SEGMENTS quads, and point SEGMENTS returns to angle 2π.
        for (int i = 0; i <= SEGMENTS; i++) {
            double angle =
                    Math.PI * 2.0 * i / SEGMENTS;

            // `ragged` lies in [-1, 1), so the radius factor lies in [0.84, 1.16).
            float irregular =
                    1.0F + RAGGEDNESS * ragged(seed, i);
            float radius =
                    baseRadius * irregular;

            float x =
                    (float) Math.cos(angle) * radius;
            float z =
                    (float) Math.sin(angle) * radius;

            if (i > 0) {
                // U runs from 0 to 1 once around the band; `vertex` doubles it so the texture
                // repeats twice.
                float u0 =
                        (i - 1) / (float) SEGMENTS;
                float u1 =
                        i / (float) SEGMENTS;

                vertex(entry, buffer, light,
                        previousX, top, previousZ, u0, 0.0F);
                vertex(entry, buffer, light,
                        x, top, z, u1, 0.0F);
                vertex(entry, buffer, light,
                        x, bottom, z, u1, 1.0F);
                vertex(entry, buffer, light,
                        previousX, bottom, previousZ, u0, 1.0F);
            }

            previousX = x;
            previousZ = z;
        }
    }

    /** Stable signed offset in {@code [-1, 1)} derived from a hash. */
    private static float ragged(
            int seed,
            int index
    ) {
        // The multiply and shift steps overflow on purpose to scramble the bits. The same seed and
        // index always give the same value, so the outline does not flicker.
        int hash =
                seed * 374_761_393 + index * 668_265_263;

        hash = (hash ^ (hash >> 13)) * 1_274_126_177;
        hash ^= hash >> 16;

        // The low 16 bits (0 to 65535) are divided by 32768 and shifted by 1: 0 maps to -1 and
        // 65535 to just under 1.
        return (hash & 0xffff) / 32768.0F - 1.0F;
    }

    private static void vertex(
            PoseStack.Pose entry,
            VertexConsumer buffer,
            int light,
            float x,
            float y,
            float z,
            float u,
            float v
    ) {
        // Every vertex is white at alpha 0.85. The normal is (1, 0, 0), because `Mth.cos(0)` is 1.
        buffer.addVertex(entry, x, y, z)
                .setColor(1.0F, 1.0F, 1.0F, 0.85F)
                .setUv(u * 2.0F, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(entry, Mth.cos(0), 0.0F, 0.0F);
    }
}
