package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.drabedex.power.web.WebRopeEntity;

// Draws the web rope between the rope entity and its owner's hand (or across its span when strung):
// a camera-facing core strand, three thin wires wound around it, short hairs along its length, and
// a tip model at each held end. The strand sags when slack and is lit per sample point.
public class WebRopeEntityRenderer extends EntityRenderer<WebRopeEntity, WebRopeRenderState> {

    private static final Identifier LINE = Identifier.fromNamespaceAndPath("hero", "textures/entity/web_line.png");
    private static final RenderType RENDER_TYPE = RenderTypes.entityTranslucent(LINE);
    private static final Identifier TIP_MODEL = Identifier.fromNamespaceAndPath("hero", "web_tip");
    /** Length of the tip model. */
    private static final float TIP_LENGTH = 0.80f;
    /** How far up its own axis the tip model is shifted before it is drawn. */
    private static final float TIP_CATCH = 0.40f;
    /** Fraction of the tip length at which the strand meets the tip. */
    private static final float TIP_NECK = 0.95f;
    /** Built once and shared by every tip drawn. */
    private static ItemStack tipStack;

    /** Subdivisions along the core strand; also the number of light samples minus one. */
    private static final int SEGMENTS = 24;
    private static final float CORE_RADIUS = 0.028f;
    private static final int WRAPS = 3;
    /** Twists per block of length, and quads per twist — so lengthening the strand winds it tighter
     *  instead of stretching the wraps across it. */
    private static final float TWISTS_PER_BLOCK = 2.0f;
    private static final float WRAP_RADIUS = 0.006f;
    private static final int SEGMENTS_PER_TWIST = 8;
    private static final int MAX_WRAP_SEGMENTS = 480;
    private static final float WRAP_SHADE = 0.68f;
    /** Hairs per block of visible length, capped. */
    private static final float HAIRS_PER_BLOCK = 5.0f;
    private static final int MAX_HAIRS = 240;
    private static final float HAIR_RADIUS = 0.005f;
    private static final float HAIR_SHADE = 0.86f;
    /** Texture repeats per block of strand, so the texture keeps its scale at any length. */
    private static final float TEXTURE_TILING = 9.0f;
    /** Scale applied to the near-plane point that places the first-person hand. */
    private static final double FIRST_PERSON_PROJECTION = 960.0;

    public WebRopeEntityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public WebRopeRenderState createRenderState() {
        return new WebRopeRenderState();
    }

    @Override
    protected boolean affectedByCulling(WebRopeEntity rope) {
        return false;
    }

    @Override
    public void extractRenderState(WebRopeEntity rope, WebRopeRenderState state, float partialTick) {
        super.extractRenderState(rope, state, partialTick);
        Player owner = rope.getOwner();
        state.strandSeed = rope.getId();
        state.strung = false;
        // The array is reused across frames and only reallocated when its size differs from
        // SEGMENTS + 1, so changing SEGMENTS resizes it on the next extract.
        if (state.lights.length != SEGMENTS + 1) {
            state.lights = new int[SEGMENTS + 1];
        }
        if (rope.isStrung()) {
            // Strung ropes are drawn across their own span, not to the hand.
            state.toHand = rope.getSpan();
            state.slack = 0.0f;
            state.strung = true;
        } else if (owner == null) {
            state.toHand = Vec3.ZERO;
            state.slack = 0.0f;
        } else {
            Vec3 hand = handPos(owner, rope.isLeftHand(), partialTick);
            state.toHand = hand.subtract(rope.getPosition(partialTick));
            // How much longer the rest length is than the owner's distance to the anchor; zero when
            // taut or not attached.
            state.slack = rope.isAttached()
                    ? (float) Math.max(0.0, rope.getRestLength() - owner.position().distanceTo(rope.getAnchorPos()))
                    : 0.0f;
        }
        sampleLight(rope, state, partialTick);
    }

    /**
     * Samples the world's light at every segment point along the straight span. A point inside a
     * solid block takes the light of the nearest open point toward the hand end, so it does not
     * render black.
     */
    private static void sampleLight(WebRopeEntity rope, WebRopeRenderState state, float partialTick) {
        Level level = rope.level();
        Vec3 origin = rope.getPosition(partialTick);
        int liquid = -1;
        // Walks from the hand end (i = SEGMENTS) toward the entity, so a solid point borrows the
        // light of the last open point seen nearer the hand; a solid run at the hand end keeps its
        // own light.
        for (int i = SEGMENTS; i >= 0; i--) {
            Vec3 point = origin.add(state.toHand.scale((double) i / SEGMENTS));
            BlockPos pos = BlockPos.containing(point);
            int light = lightAt(level, pos);
            // Light is taken at the point before the solidity test, so a solid point with no open
            // point toward the hand still gets its own (often dark) value.
            if (level.getBlockState(pos).isSolidRender()) {
                state.lights[i] = liquid >= 0 ? liquid : light;
            } else {
                state.lights[i] = light;
                liquid = light;
            }
        }
    }

    private static int lightAt(Level level, BlockPos pos) {
        // Block light is raised to the block's own emission, so a glowing block the point sits in
        // lights the strand even if the light engine reports less there.
        int block = Math.max(level.getBrightness(LightLayer.BLOCK, pos), level.getBlockState(pos).getLightEmission());
        return LightCoordsUtil.pack(block, level.getBrightness(LightLayer.SKY, pos));
    }

    @Override
    public void submit(WebRopeRenderState state, PoseStack matrices, SubmitNodeCollector queue,
            CameraRenderState cameraState) {
        Vec3 span = state.toHand;
        // At or near zero the strand is degenerate.
        if (span.lengthSqr() < 1.0E-6) {
            super.submit(state, matrices, queue, cameraState);
            return;
        }
        // Camera position relative to the entity, in the same space as the strand points, which
        // start at the origin.
        Vec3 camera = entityRenderDispatcher.camera.position().subtract(state.x, state.y, state.z);
        double length = span.length();
        // Share of the length covered by a tip, up to where the strand meets it.
        float near = (float) Math.min(0.45, TIP_NECK * TIP_LENGTH / length);
        // Only a taut, strung rope gets a tip at the far end as well.
        boolean taut = state.slack == 0.0f && state.strung;
        float far = taut ? 1.0f - near : 1.0f;
        // One or more twists, about two per block: a 3-block rope gets 6 twists and 48 wrap
        // segments, capped at 480.
        int wraps = Math.max(1, Math.round((float) length * TWISTS_PER_BLOCK));
        int twist = Math.min(MAX_WRAP_SEGMENTS, wraps * SEGMENTS_PER_TWIST);
        queue.submitCustomGeometry(matrices, RENDER_TYPE, (entry, consumer) -> {
            // The core strand.
            strand(consumer, entry, state.lights, span, camera, state.slack, CORE_RADIUS, 0.0f, 0, 0.0f, 1.0f, 1.0f,
                    near, far, SEGMENTS);
            // Wires wound around the core, evenly staggered and offset per rope.
            for (int wrap = 0; wrap < WRAPS; wrap++) {
                // Wires are spaced a third of a turn apart, and the per-id offset varies the phase
                // between ropes.
                float turn = (float) (Math.PI * 2.0 * wrap / WRAPS) + state.strandSeed * 0.7f;
                strand(consumer, entry, state.lights, span, camera, state.slack, WRAP_RADIUS, turn, wraps, CORE_RADIUS,
                        0.90f, WRAP_SHADE, near, far, twist);
            }
            hairs(consumer, entry, state.lights, span, camera, state.slack, near, far, state.strandSeed);
        });
        // Tip direction aims at the strand point at near / TIP_NECK, which is TIP_LENGTH / length
        // unless near was capped.
        tip(matrices, queue, state.lights[0], Vec3.ZERO, point(span, state.slack, near / TIP_NECK, 0.0f, 0, 0.0f),
                state.strandSeed);
        if (taut) {
            tip(matrices, queue, state.lights[SEGMENTS], span,
                    point(span, state.slack, 1.0f - near / TIP_NECK, 0.0f, 0, 0.0f), state.strandSeed + 1);
        }

        super.submit(state, matrices, queue, cameraState);
    }

    /** One strand of camera-facing quads from `near` to `far` along the span. With `wrap` of zero it
     *  follows the core; otherwise it winds around the core `wraps` times at radius `wrap`, starting
     *  at `phase`. `thickness` is the half-width of each quad. */
    private static void strand(VertexConsumer consumer, PoseStack.Pose entry, int[] lights, Vec3 span, Vec3 camera,
                               float slack, float thickness, float phase, int wraps, float wrap, float alpha,
                               float shade, float near, float far, int segments) {
        double length = span.length();
        Vec3 previous = null;
        Vec3 sidePrev = null;
        float tPrev = 0.0f;
        int lightPrev = lights[0];
        for (int step = 0; step <= segments; step++) {
            float t = near + (far - near) * step / segments;
            Vec3 here = point(span, slack, t, phase, wraps, wrap);
            // t maps to the nearest light sample; the min guards against rounding past the last
            // index.
            int light = lights[Math.min(SEGMENTS, Math.round(t * SEGMENTS))];
            if (previous != null) {
                Vec3 along = here.subtract(previous);
                // Skips zero-length steps, whose cross product would give no usable side.
                if (along.lengthSqr() > 1.0E-9) {
                    // Perpendicular to both the strand and the view direction, so the quad faces the camera.
                    Vec3 toCamera = camera.subtract(previous);
                    Vec3 side = along.cross(toCamera);
                    // Looking straight down the strand the cross is zero; reuse the last side there.
                    side = side.lengthSqr() < 1.0E-9 ? sidePrev : side.normalize().scale(thickness);
                    if (side != null) {
                        // V coordinates scale with absolute length so TEXTURE_TILING stays per
                        // block rather than per strand.
                        quad(consumer, entry, lightPrev, light, previous, here, side, tPrev * (float) length * TEXTURE_TILING,
                                t * (float) length * TEXTURE_TILING, alpha, shade);
                        sidePrev = side;
                    }
                }
            }
            previous = here;
            tPrev = t;
            lightPrev = light;
        }
    }

    /** Short two-segment hairs scattered along the visible stretch, bending toward the hand end. */
    private static void hairs(VertexConsumer consumer, PoseStack.Pose entry, int[] lights, Vec3 span, Vec3 camera,
                              float slack, float near, float far, int seed) {
        double length = span.length();
        // Hair count scales with the visible share of the length; a very short stretch can round
        // to zero hairs.
        int count = Math.min(MAX_HAIRS, Math.round((float) length * (far - near) * HAIRS_PER_BLOCK));
        Vec3 axis = span.normalize();
        // Any reference not parallel to the axis works; switching to X near vertical keeps the
        // cross product from collapsing.
        Vec3 reference = Math.abs(axis.y) > 0.99 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 u = axis.cross(reference).normalize();
        Vec3 w = axis.cross(u);
        // Seeded per rope so the hairs hold still between frames.
        Random random = new Random(seed * 25214903917L + 11L);
        for (int n = 0; n < count; n++) {
            float t = near + (far - near) * random.nextFloat();
            double angle = random.nextDouble() * Math.PI * 2.0;
            double reach = 0.05 + random.nextDouble() * 0.09;
            Vec3 outward = u.scale(Math.cos(angle)).add(w.scale(Math.sin(angle)));
            // Rooted just outside the core's axis.
            Vec3 base = point(span, slack, t, 0.0f, 0, 0.0f).add(outward.scale(CORE_RADIUS * 0.5));
            // The mid point leans outward and along the axis, and the tip leans mostly along the
            // axis, so hairs curve toward the hand end.
            Vec3 mid = base.add(outward.scale(0.70).add(axis.scale(0.50)).normalize().scale(reach * 0.5));
            Vec3 tip = mid.add(outward.scale(0.30).add(axis).normalize().scale(reach * 0.5));
            int light = lights[Math.min(SEGMENTS, Math.round(t * SEGMENTS))];
            float v = t * (float) length * TEXTURE_TILING;
            hair(consumer, entry, light, base, mid, camera, v, v + 0.3f, 0.85f);
            hair(consumer, entry, light, mid, tip, camera, v + 0.3f, v + 0.6f, 0.6f);
        }
    }

    /** One camera-facing segment of a hair. */
    private static void hair(VertexConsumer consumer, PoseStack.Pose entry, int light, Vec3 from, Vec3 to, Vec3 camera,
                             float v0, float v1, float alpha) {
        Vec3 along = to.subtract(from);
        Vec3 side = along.cross(camera.subtract(from));
        // Skips segments seen end-on, where the cross product vanishes.
        if (side.lengthSqr() < 1.0E-12) {
            return;
        }
        quad(consumer, entry, light, light, from, to, side.normalize().scale(HAIR_RADIUS), v0, v1, alpha, HAIR_SHADE);
    }

    /** Draws the tip model at `origin`, pointing toward `neck` and spun about that axis by `seed`. */
    private static void tip(PoseStack matrices, SubmitNodeCollector queue, int light, Vec3 origin, Vec3 neck,
                            int seed) {
        Vec3 away = neck.subtract(origin);
        if (away.lengthSqr() < 1.0E-9) {
            return;
        }
        away = away.normalize();
        // The stack is built lazily on first draw and then reused for every tip.
        if (tipStack == null) {
            tipStack = new ItemStack(Items.STRING);
            tipStack.set(DataComponents.ITEM_MODEL, TIP_MODEL);
        }
        matrices.pushPose();
        matrices.translate(origin.x, origin.y, origin.z);
        // Local up along the strand, toward the neck.
        matrices.mulPose(
                new Quaternionf().rotationTo(0.0f, 1.0f, 0.0f, (float) away.x, (float) away.y, (float) away.z));
        // Spin each tip differently about its own axis.
        matrices.mulPose(Axis.YP.rotationDegrees(seed * 137.5f));
        matrices.translate(0.0f, TIP_CATCH, 0.0f);
        ItemStackRenderState model = new ItemStackRenderState();
        Minecraft.getInstance().getItemModelResolver()
                .updateForTopItem(model, tipStack, ItemDisplayContext.NONE, null, null, 0);
        model.submit(matrices, queue, light, OverlayTexture.NO_OVERLAY, 0);
        matrices.popPose();
    }

    /** The strand's position at `t`. With `wrap` of zero this is the core axis; otherwise it is a
     *  helix of radius `wrap` around that axis, turning `wraps` times over the whole length and
     *  starting at `phase`. */
    private static Vec3 point(Vec3 span, float slack, float t, float phase, int wraps, float wrap) {
        Vec3 base = span.scale(t);
        // Sag peaks in the middle and is zero at both ends; none when taut.
        float sag = t * (1.0f - t) * 4.0f;
        if (slack > 0.0f) {
            base = base.add(0.0, -slack * 0.45 * sag, 0.0);
        }
        if (wrap == 0.0f) {
            return base;
        }
        Vec3 axis = span.normalize();
        Vec3 reference = Math.abs(axis.y) > 0.99 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 u = axis.cross(reference).normalize();
        Vec3 w = axis.cross(u);
        // Angle advances wraps full turns from t = 0 to t = 1, so the helix pitch follows the
        // number of twists.
        double angle = phase + t * wraps * Math.PI * 2.0;
        return base.add(u.scale(Math.cos(angle) * wrap)).add(w.scale(Math.sin(angle) * wrap));
    }

    /**
     * One quad between two points, widened by `side`, lit by the light at each end.
     */
    private static void quad(VertexConsumer consumer, PoseStack.Pose entry, int lightFrom, int lightTo, Vec3 from, Vec3 to, Vec3 side,
            float vFrom, float vTo, float alpha, float shade) {
        // Vertices go from-minus, to-minus, to-plus, from-plus so u runs 0 to 1 across the width.
        vertex(consumer, entry, lightFrom, from.subtract(side), 0.0f, vFrom, alpha, shade);
        vertex(consumer, entry, lightTo, to.subtract(side), 0.0f, vTo, alpha, shade);
        vertex(consumer, entry, lightTo, to.add(side), 1.0f, vTo, alpha, shade);
        vertex(consumer, entry, lightFrom, from.add(side), 1.0f, vFrom, alpha, shade);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose entry, int light, Vec3 pos, float u, float v,
                               float alpha, float shade) {
        consumer.addVertex(entry, (float) pos.x, (float) pos.y, (float) pos.z)
                .setColor(shade, shade, shade, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(entry, 0.0f, 1.0f, 0.0f);
    }

    /** Where the rope leaves the owner's hand: the first-person hand for the local player in first
     *  person, otherwise the posed wrist if known, otherwise a point beside the body. */
    private Vec3 handPos(Player owner, boolean leftHand, float partialTicks) {
        int side = leftHand ? -1 : 1;
        if (entityRenderDispatcher.options.getCameraType().isFirstPerson() && owner == Minecraft.getInstance().player) {
            // Swing is 0 at the start and end of the attack animation and peaks midway.
            float swing = Mth.sin(Mth.sqrt(owner.getAttackAnim(partialTicks)) * Mth.PI);
            float fov = entityRenderDispatcher.options.fov().get();
            // The near-plane point is small and is scaled up inversely with FOV.
            double scale = FIRST_PERSON_PROJECTION / fov;
            Vec3 onPlane = entityRenderDispatcher.camera.getNearPlane(fov)
                    .getPointOnPlane(side * 0.525f, -0.1f).scale(scale);
            // Follow the arm's swing.
            onPlane = onPlane.yRot(swing * 0.5f).xRot(-swing * 0.7f);
            return owner.getEyePosition(partialTicks).add(onPlane);
        }
        Vec3 wrist = WebPose.wrist(owner, leftHand);
        if (wrist != null) {
            return wrist;
        }
        // No posed wrist: a point out to the side of the body, below the eyes.
        float yaw = Mth.lerp(partialTicks, owner.yBodyRotO, owner.yBodyRot) * Mth.DEG_TO_RAD;
        double right = Mth.sin(yaw), forward = Mth.cos(yaw);
        float size = owner.getScale();
        double sideways = side * 0.35 * size;
        float crouch = owner.isCrouching() ? -0.1875f : 0.0f;
        // Sideways offset is perpendicular to the body yaw and scales with the owner's scale.
        return owner.getEyePosition(partialTicks).add(-forward * sideways, crouch - 0.45 * size, -right * sideways);
    }

}
