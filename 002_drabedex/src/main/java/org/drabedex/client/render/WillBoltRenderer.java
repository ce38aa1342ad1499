/*
 * Draws Will Bolt projectiles on the client from per-entity tracks instead of through their entity
 * renderer. A client-tick hook records a track for each new bolt. When the bolt is removed, the
 * hook freezes its end point, direction and strike flag, then drops the track once the longest
 * fade has passed. A level-render hook submits two geometry batches each frame, one for glow
 * strips and blobs and one for spinning rings. Both read the shared `TRACKS` map and time their
 * animations through `since`, which depends on the static `drawTick` set at the start of the
 * frame.
 */
package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.drabedex.power.lantern.WillBoltEntity;

/**
 * Draws Will Bolts as glowing streaks and spinning rings along their path.
 *
 * <p>The entity renderer itself draws nothing; the image is generated here
 * from client-side tracks of each bolt.
 */
public final class WillBoltRenderer {

    /**
     * Both render types are translucent and emissive, and `vertex` adds full-bright light on top.
     */
    private static final RenderType GLOW =
            RenderTypes.entityTranslucentEmissive(
                    Identifier.fromNamespaceAndPath(
                            "hero",
                            "textures/entity/will_bolt_glow.png"
                    ));

    private static final RenderType RING =
            RenderTypes.entityTranslucentEmissive(
                    Identifier.fromNamespaceAndPath(
                            "hero",
                            "textures/entity/will_bolt_ring.png"
                    ));

    /**
     * RGB triples read by index in `vertex`.
     */
    private static final float[] CORE = {0.93F, 1.00F, 0.95F};
    private static final float[] GREEN = {0.25F, 1.00F, 0.45F};
    private static final float[] PALE = {0.60F, 1.00F, 0.70F};

    /**
     * Longest streak behind the head, in blocks at scale 1.
     */
    private static final double LENGTH = 3.5;
    /**
     * Over GROW_TICKS the size factor rises from 0.35 to 1.0.
     */
    private static final float GROW_TICKS = 3.0F;
    private static final int RINGS = 4;
    /**
     * Ring k sits (0.15 + k * 0.55) * scale behind the head: 0.15, 0.70, 1.25 and 1.80 at scale 1.
     */
    private static final double RING_GAP = 0.55;
    /**
     * Fade lengths in ticks after the bolt ends; the track is discarded once the larger of the two
     * has passed.
     */
    private static final float HAZE_FADE = 14.0F;
    private static final float BURST = 18.0F;
    /**
     * Length of the fading-in stretch of haze at the tail.
     */
    private static final double HAZE_LEAD = 2.5;

    /**
     * Keeps what is needed to continue drawing a bolt after its entity has
     * been removed.
     */
    private static final class Track {
        final WillBoltEntity bolt;
        final Vec3 origin;
        final long born;
        final float scale;

        /**
         * -1 means the bolt is still alive. `tick` sets this once, together with `end`, `axis` and
         * `struck`, which are unset before then.
         */
        long ended = -1L;
        Vec3 end;
        Vec3 axis;
        boolean struck;

        /**
         * Origin and scale are captured when the bolt is first seen.
         */
        Track(WillBoltEntity bolt, long born) {
            this.bolt = bolt;
            this.origin = bolt.origin();
            this.born = born;
            this.scale = bolt.scale();
        }
    }

    /**
     * Keyed by entity id, so each bolt gets exactly one track.
     */
    private static final Map<Integer, Track> TRACKS = new HashMap<>();

    /** Game tick of the frame being drawn; draw-time values count from it. */
    private static long drawTick;

    private WillBoltRenderer() {
    }

    /**
     * Hooks the tick and level-render events that feed and read TRACKS.
     */
    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(
                WillBoltRenderer::tick);
        LevelRenderEvents.COLLECT_SUBMITS.register(
                WillBoltRenderer::draw);
    }

    /** Entity renderer for Will Bolts that draws nothing itself. */
    public static final class Blank
            extends EntityRenderer<WillBoltEntity, EntityRenderState> {

        public Blank(EntityRendererProvider.Context context) {
            super(context);
        }

        /**
         * Returns a bare state; drawing happens in `draw` instead.
         */
        @Override
        public EntityRenderState createRenderState() {
            return new EntityRenderState();
        }
    }

    private static void tick(Minecraft client) {
        // With no level loaded, tracks from a previous level are dropped.
        if (client.level == null) {
            TRACKS.clear();
            return;
        }

        long now = client.level.getGameTime();

        // The containsKey check keeps `born` at the first tick the bolt was seen.
        for (Entity entity : client.level.entitiesForRendering()) {
            if (entity instanceof WillBoltEntity bolt
                    && !TRACKS.containsKey(bolt.getId())) {
                TRACKS.put(bolt.getId(), new Track(bolt, now));
            }
        }

        Iterator<Track> iterator = TRACKS.values().iterator();
        while (iterator.hasNext()) {
            Track track = iterator.next();

            // On the first tick the bolt is removed, its end position, direction and strike flag
            // are frozen so the burst can keep drawing after the entity is gone.
            if (track.ended < 0L && track.bolt.isRemoved()) {
                track.ended = now;
                track.end = track.bolt.position();
                track.axis = axis(track, track.end);
                track.struck = track.bolt.struck();
            }

            // Example: a bolt that ended at tick 100 is kept until now - 100 > 18, so it is
            // dropped at tick 119. Removing through the iterator avoids a concurrent-modification
            // failure.
            if (track.ended >= 0L
                    && now - track.ended
                    > Math.max(HAZE_FADE, BURST)) {
                iterator.remove();
            }
        }
    }

    /**
     * Direction of travel from the origin to the head. When that segment is
     * too short, the bolt's motion is used, or +Z if it has none.
     */
    private static Vec3 axis(Track track, Vec3 head) {
        // The squared thresholds correspond to a travelled distance of 0.01 and a speed of 0.001.
        Vec3 line = head.subtract(track.origin);

        if (line.lengthSqr() > 1.0E-4) {
            return line.normalize();
        }

        Vec3 motion = track.bolt.getDeltaMovement();
        return motion.lengthSqr() > 1.0E-6
                ? motion.normalize()
                : new Vec3(0.0, 0.0, 1.0);
    }

    private static void draw(LevelRenderContext context) {
        Minecraft client = Minecraft.getInstance();

        if (client.level == null || TRACKS.isEmpty()) {
            return;
        }

        float partial = client.getDeltaTracker()
                .getGameTimeDeltaPartialTick(false);
        // Fractional ticks keep fades and spin smooth between ticks. Time is counted from this
        // frame's tick so the fraction survives in a float.
        drawTick = client.level.getGameTime();
        float now = partial;
        // Vertices are placed relative to this camera position, so the new, untransformed
        // PoseStack is enough.
        Vec3 camera = context.levelState().cameraRenderState.pos;
        PoseStack pose = new PoseStack();

        // Each batch iterates the tracks inside its own callback, one per render type.
        context.submitNodeCollector().submitCustomGeometry(
                pose, GLOW, (entry, buffer) -> {
                    for (Track track : TRACKS.values()) {
                        glows(track, now, partial,
                                camera, entry, buffer);
                    }
                });

        context.submitNodeCollector().submitCustomGeometry(
                pose, RING, (entry, buffer) -> {
                    for (Track track : TRACKS.values()) {
                        rings(track, now, partial,
                                camera, entry, buffer);
                    }
                });
    }

    /**
     * A live bolt is interpolated to the partial tick; an ended one stays at its frozen end.
     */
    private static Vec3 head(Track track, float partial) {
        return track.ended >= 0L
                ? track.end
                : track.bolt.getPosition(partial);
    }

    /**
     * Example: at 1.5 ticks old the factor is 0.35 + 0.65 * 0.5 = 0.675; from 3 ticks on it is 1.
     */
    private static float grow(Track track, float now) {
        return 0.35F + 0.65F * Math.min(
                1.0F, since(track.born, now) / GROW_TICKS);
    }

    /**
     * Example: drawTick 200, tick 198 and partial 0.5 give 2.5 ticks.
     */
    private static float since(long tick, float now) {
        return (drawTick - tick) + now;
    }

    private static void glows(Track track, float now,
            float partial, Vec3 camera,
            PoseStack.Pose entry,
            VertexConsumer buffer) {
        Vec3 head = head(track, partial);
        // After the bolt ends, the frozen axis is used, because the entity's motion is no longer
        // meaningful.
        Vec3 axis = track.ended >= 0L
                ? track.axis
                : axis(track, head);
        double travelled =
                head.subtract(track.origin).length();
        // Fade stays 0 while the bolt is alive and rises to 1 over HAZE_FADE ticks after it ends;
        // the haze disappears at 1.
        float fade = track.ended < 0L ? 0.0F :
                Math.min(1.0F, since(track.ended, now) / HAZE_FADE);

        if (fade < 1.0F && travelled > 0.05) {
            float alpha =
                    0.28F * (float) Math.pow(1.0F - fade, 1.5);
            // The haze widens from 0.5 to 1.6 times the scale as it fades, while its alpha falls
            // as (1 - fade)^1.5.
            double width =
                    (0.5 + 1.1 * fade) * track.scale;
            // The lead point is at most 2.5 * scale from the origin and never past the head.
            Vec3 lead = track.origin.add(axis.scale(
                    Math.min(HAZE_LEAD * track.scale,
                            travelled)));

            // The first strip fades in from alpha 0 at the origin; the second runs at full haze
            // alpha up to the head.
            strip(entry, buffer, camera,
                    track.origin, lead, width * 0.6, width,
                    GREEN, 0.0F, alpha, 0.0);
            strip(entry, buffer, camera,
                    lead, head, width, width,
                    GREEN, alpha, alpha, 0.0);
        }

        if (track.ended < 0L) {
            float grow =
                    grow(track, now) * track.scale;
            // `grow` already includes the scale, so dividing by it leaves min(travelled, 3.5 *
            // scale) times the size factor. Example: scale 1, travelled 10 and factor 0.675 give a
            // streak 2.3625 long.
            double length = Math.min(
                    travelled, LENGTH * track.scale)
                    * grow
                    / track.scale;
            Vec3 tail = head.subtract(
                    axis.scale(length));

            // The outer green strip runs 0.3 * grow past the head and widens from 0.25 to 1.5 *
            // grow toward the head.
            strip(entry, buffer, camera,
                    tail,
                    head.add(axis.scale(0.3 * grow)),
                    0.25 * grow, 1.5 * grow,
                    GREEN, 0.6F, 0.6F, 0.0);
            // The core strip is lifted 0.02 toward the camera so it draws in front of the green
            // strip of the same streak.
            strip(entry, buffer, camera,
                    head.subtract(axis.scale(length * 0.9)),
                    head,
                    0.08 * grow, 0.55 * grow,
                    CORE, 1.0F, 1.0F, 0.02);
            blob(entry, buffer, camera,
                    head, 3.2 * grow,
                    GREEN, 0.45F, 0.01);
            blob(entry, buffer, camera,
                    head, 1.3 * grow,
                    CORE, 0.9F, 0.03);
        } else if (track.struck) {
            // f runs from 0 to 1 over BURST ticks after a strike.
            float f = Math.min(
                    1.0F, since(track.ended, now) / BURST);
            Vec3 at = track.end;
            double k = track.scale;

            // The flash blob doubles in size while its alpha falls as (1 - f)^3.
            blob(entry, buffer, camera, at,
                    2.5 * k * (1.0 + f), CORE,
                    (float) Math.pow(1.0F - f, 3.0), 0.03);

            // Seeding by entity id keeps the puff layout identical on every frame of the burst.
            Random random =
                    new Random(track.bolt.getId() * 31L);

            for (int i = 0; i < 6; i++) {
                // Puffs scatter around the end point and are pushed back along the axis by up to
                // one scale unit.
                Vec3 puff = at.add(
                        random.nextGaussian() * 0.8 * k,
                        random.nextGaussian() * 0.6 * k,
                        random.nextGaussian() * 0.8 * k)
                        .subtract(axis.scale(
                                random.nextDouble() * k));
                double size = (2.6 + random.nextDouble()) *
                        k * (1.0 + 1.4 * f);

                blob(entry, buffer, camera, puff, size,
                        GREEN,
                        0.5F * (float) Math.pow(
                                1.0F - f, 1.2),
                        0.0);
            }
        }
    }

    private static void rings(Track track, float now,
            float partial, Vec3 camera,
            PoseStack.Pose entry,
            VertexConsumer buffer) {
        if (track.ended < 0L) {
            Vec3 head = head(track, partial);
            Vec3 axis = axis(track, head);
            float grow =
                    grow(track, now) * track.scale;
            double room = head.subtract(
                    track.origin).length();
            float age = since(track.born, now);

            // Since `back` grows with k, once one ring would sit behind the origin, every later
            // ring would too.
            for (int k = 0; k < RINGS; k++) {
                double back =
                        (0.15 + k * RING_GAP) * track.scale;

                if (back > room) {
                    return;
                }

                // Radii are 1.35, 1.10, 0.85 and 0.60 times grow. Each ring turns 25° per tick
                // with a 50° phase step, and alpha goes 0.75, 0.615, 0.48, 0.345.
                double radius =
                        (1.35 - k * 0.25) * grow;
                float spin = age * 25.0F + k * 50.0F;

                ring(entry, buffer, camera,
                        head.subtract(axis.scale(back)),
                        axis, radius, spin,
                        PALE,
                        0.75F * (1.0F - k * 0.18F));
            }
        } else if (track.struck) {
            float f = Math.min(
                    1.0F, since(track.ended, now) / BURST);

            // The impact ring expands from 1.2 to 4.7 times the scale, turns through 40° and fades
            // as (1 - f)^2.
            ring(entry, buffer, camera, track.end,
                    track.axis,
                    (1.2 + 3.5 * f) * track.scale,
                    f * 40.0F, PALE,
                    0.6F *
                            (float) Math.pow(
                                    1.0F - f, 2.0));
        }
    }

    /**
     * Build a camera-facing translucent strip from {@code a} to {@code b}.
     */
    private static void strip(
            PoseStack.Pose entry,
            VertexConsumer buffer,
            Vec3 camera,
            Vec3 a,
            Vec3 b,
            double widthA,
            double widthB,
            float[] rgb,
            float alphaA,
            float alphaB,
            double lift) {
        Vec3 line = b.subtract(a);

        // A zero-length strip has no direction and is skipped.
        if (line.lengthSqr() < 1.0E-6) {
            return;
        }

        Vec3 mid = a.add(b).scale(0.5);
        Vec3 toCamera =
                camera.subtract(mid).normalize();
        // Crossing the strip line with the view direction gives a sideways vector, so the quad
        // faces the camera. When the camera looks straight along the line, that cross product
        // vanishes and any perpendicular is used instead.
        Vec3 side = line.cross(toCamera);

        if (side.lengthSqr() < 1.0E-6) {
            side = perpendicular(line.normalize());
        }

        side = side.normalize();
        // `lift` shifts the whole quad toward the camera so layered strips keep a stable draw
        // order.
        Vec3 nudge = toCamera.scale(lift);
        Vec3 sa = side.scale(widthA / 2.0);
        Vec3 sb = side.scale(widthB / 2.0);

        vertex(entry, buffer, camera,
                a.subtract(sa).add(nudge),
                0.0F, 0.5F, rgb, alphaA);
        vertex(entry, buffer, camera,
                a.add(sa).add(nudge),
                1.0F, 0.5F, rgb, alphaA);
        vertex(entry, buffer, camera,
                b.add(sb).add(nudge),
                1.0F, 0.5F, rgb, alphaB);
        vertex(entry, buffer, camera,
                b.subtract(sb).add(nudge),
                0.0F, 0.5F, rgb, alphaB);
    }

    private static void blob(
            PoseStack.Pose entry,
            VertexConsumer buffer,
            Vec3 camera,
            Vec3 p,
            double size,
            float[] rgb,
            float alpha,
            double lift) {
        // Near-invisible sprites are skipped, as are sprites at the camera position, which have no
        // facing direction.
        if (alpha <= 0.004F) {
            return;
        }

        Vec3 toCamera = camera.subtract(p);
        if (toCamera.lengthSqr() < 1.0E-6) {
            return;
        }

        toCamera = toCamera.normalize();
        // `right` and `up` are perpendicular and both of length size / 2, so the quad is a
        // camera-facing square of side `size`.
        Vec3 right = perpendicular(toCamera)
                .scale(size / 2.0);
        Vec3 up = toCamera.cross(right);
        Vec3 c = p.add(toCamera.scale(lift));

        vertex(entry, buffer, camera,
                c.subtract(right).subtract(up),
                0.0F, 0.0F, rgb, alpha);
        vertex(entry, buffer, camera,
                c.add(right).subtract(up),
                1.0F, 0.0F, rgb, alpha);
        vertex(entry, buffer, camera,
                c.add(right).add(up),
                1.0F, 1.0F, rgb, alpha);
        vertex(entry, buffer, camera,
                c.subtract(right).add(up),
                0.0F, 1.0F, rgb, alpha);
    }

    private static void ring(
            PoseStack.Pose entry,
            VertexConsumer buffer,
            Vec3 camera,
            Vec3 p,
            Vec3 axis,
            double radius,
            float spin,
            float[] rgb,
            float alpha) {
        if (alpha <= 0.004F) {
            return;
        }

        // `u0` and `v0` span the plane across the axis. Rotating by `spin` degrees and scaling by
        // the radius gives a flat square of side 2 * radius, centred on p.
        Vec3 u0 = perpendicular(axis);
        Vec3 v0 = axis.cross(u0);
        double t = Math.toRadians(spin);
        Vec3 u = u0.scale(Math.cos(t))
                .add(v0.scale(Math.sin(t)))
                .scale(radius);
        Vec3 v = axis.cross(u);

        vertex(entry, buffer, camera,
                p.subtract(u).subtract(v),
                0.0F, 0.0F, rgb, alpha);
        vertex(entry, buffer, camera,
                p.add(u).subtract(v),
                1.0F, 0.0F, rgb, alpha);
        vertex(entry, buffer, camera,
                p.add(u).add(v),
                1.0F, 1.0F, rgb, alpha);
        vertex(entry, buffer, camera,
                p.subtract(u).add(v),
                0.0F, 1.0F, rgb, alpha);
    }

    /**
     * Crosses with world up; for a nearly vertical direction, where that cross product is almost
     * zero, it crosses with X instead.
     */
    private static Vec3 perpendicular(Vec3 d) {
        Vec3 side = d.cross(new Vec3(0.0, 1.0, 0.0));

        if (side.lengthSqr() < 1.0E-4) {
            side = d.cross(new Vec3(1.0, 0.0, 0.0));
        }

        return side.normalize();
    }

    private static void vertex(
            PoseStack.Pose entry,
            VertexConsumer buffer,
            Vec3 camera,
            Vec3 p,
            float u,
            float v,
            float[] rgb,
            float alpha) {
        // Positions are made camera-relative before narrowing to float, which keeps precision far
        // from the world origin. 0xF000F0 is full block and sky light.
        buffer.addVertex(
                        entry,
                        (float) (p.x - camera.x),
                        (float) (p.y - camera.y),
                        (float) (p.z - camera.z))
                .setColor(
                        rgb[0], rgb[1], rgb[2], alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(entry, 0.0F, 1.0F, 0.0F);
    }
}
