package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.drabedex.item.HeroComponents;
import org.drabedex.item.HeroItems;
import org.drabedex.power.lantern.GiantTnt;

/**
 * Draws the Giant TNT for any player who has one out: before it is lit, a bobbing preview at the
 * aim point that only the local player sees; once lit, the placed bomb with a burning wick; and
 * after the wick is gone, a swelling block that flashes white faster and faster.
 */
public final class GiantTntRenderer {
    /** The TNT item, built once and re-targeted at whoever needs drawing. */
    private static ItemStack tnt;
    /** A second item drawn over the first during the flash, using the white stained glass model. */
    private static ItemStack flash;
    /** Fuse ticks spent burning down the wick. */
    public static final int BURN = 44;
    /** Control points of the wick's Bezier curve, relative to the top of the bomb. */
    private static final Vec3[] WICK = {
        new Vec3(0.0, 0.0, 0.0),
        new Vec3(0.0, 1.0, 0.0),
        new Vec3(0.8, 1.55, 0.0),
        new Vec3(1.25, 1.1, 0.0)};
    /** Wick thickness in blocks. */
    private static final float WICK_WIDTH = 0.2F;
    /** Segments the full-length wick is split into. */
    private static final int WICK_PIECES = 16;
    /** Last tick each player sparked, so sparks are spawned once per tick, not once per frame. */
    private static final Map<Integer, Long> SPARKED = new HashMap<>();

    private GiantTntRenderer() {
    }

    /** Registers the per-frame draw. */
    public static void initialize() {
        LevelRenderEvents.COLLECT_SUBMITS.register(GiantTntRenderer::draw);
    }

    /** Submits the TNT for everyone who has one out. */
    private static void draw(final LevelRenderContext context) {
        final Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            return;
        }

        if (tnt == null) {
            tnt = new ItemStack(HeroItems.GIANT_TNT_CONSTRUCT);
            tnt.set(HeroComponents.CONSTRUCT_SLOT, 0);
            // The flash overlay is the same item drawn with the white stained glass model.
            flash = new ItemStack(HeroItems.GIANT_TNT_CONSTRUCT);
            // Overriding the item model is what makes the flash stack draw as white glass instead
            // of TNT.
            flash.set(DataComponents.ITEM_MODEL, Identifier.withDefaultNamespace("white_stained_glass"));
        }

        final float tickDelta = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        final Vec3 camera = context.levelState().cameraRenderState.pos;
        for (final Player player : client.level.players()) {
            if (!GiantTnt.out(player)) {
                continue;
            }
            final float fuse = GiantTnt.fuseTime(player, tickDelta);
            if (fuse < 0.0F) {
                // Not lit yet: only the local player sees a bobbing, breathing preview at the aim.
                if (player == client.player) {
                    // Partial tick is added so the bob and breathing move smoothly between ticks.
                    final float age = player.tickCount + tickDelta;
                    final Vec3 at = GiantTnt.aim(player, client.level, tickDelta);
                    final float bob = 0.15F * (float) Math.sin(age * 0.12);
                    final float breath = 0.94F + 0.03F * (float) Math.sin(age * 0.2);
                    final Vec3 ghost = at.add(0.0, bob, 0.0);
                    submit(client, context, player, tnt, ghost, breath, camera);
                    // The unlit wick sits on top of the preview.
                    wick(context, ghost.add(0.0, 3.0F * breath, 0.0), 0.0F, camera);
                }
                continue;
            }
            final Vec3 at = GiantTnt.position(player);
            // The wick burns down over the first BURN ticks; after that the bomb swells and flashes.
            final float burnt = Math.min(1.0F, fuse / BURN);
            if (burnt < 1.0F) {
                submit(client, context, player, tnt, at, 1.0F, camera);
                final Vec3 top = at.add(0.0, 3.0, 0.0);
                wick(context, top, burnt, camera);
                // Sparks at the burning end of the wick.
                spark(client, player, top.add(along(1.0F - burnt)));
                continue;
            }
            // Grows by up to 15% over the last 16 ticks before the fuse reaches 60.
            final float on = fuse - BURN;
            final float left = 60.0F - fuse;
            // left is 16 or more up to fuse 44, giving swell 1; at fuse 52 it is 1.075, at 60 it
            // is 1.15, and past 60 it keeps growing.
            final float swell = 1.0F + Math.max(0.0F, 1.0F - left / 16.0F) * 0.15F;
            submit(client, context, player, tnt, at, swell, camera);
            // The flash blinks faster as time goes on: every 4 ticks at first, down to every tick.
            final int interval = Math.max(1, 4 - (int) (on / 5.0F));
            if ((int) on / interval % 2 == 0) {
                // Scaled 2% larger so the overlay wraps the bomb instead of fighting its faces.
                submit(client, context, player, flash, at, swell * 1.02F, camera);
            }
        }
    }

    /** The point at fraction s along the Bezier curve through {@link #WICK}. */
    private static Vec3 along(final float s) {
        // Cubic Bernstein form: s 0 gives WICK[0], s 1 gives WICK[3].
        final float u = 1.0F - s;
        return WICK[0].scale(u * u * u)
            .add(WICK[1].scale(3.0F * u * u * s))
            .add(WICK[2].scale(3.0F * u * s * s))
            .add(WICK[3].scale(s * s * s));
    }

    /**
     * Draws the unburnt part of the wick as a chain of square tubes. {@code burnt} is the fraction
     * already gone (0 whole, 1 gone); the tubes use {@link RenderTypes#entityTranslucent} with the
     * animated construct texture.
     */
    private static void wick(
        final LevelRenderContext context,
        final Vec3 top,
        final float burnt,
        final Vec3 camera
    ) {
        final float length = 1.0F - burnt;
        // Nearly burnt wicks are skipped so no zero-length tubes are built.
        if (length <= 0.01F) {
            return;
        }
        final Minecraft client = Minecraft.getInstance();
        // Texture animation time in seconds.
        final float seconds = client.level == null
            ? 0.0F
            : (client.level.getGameTime() % 24000L + client.getDeltaTracker().getGameTimeDeltaPartialTick(false))
                / 20.0F;
        final PoseStack pose = new PoseStack();
        pose.translate(top.x - camera.x, top.y - camera.y, top.z - camera.z);
        // Piece count shrinks with the wick; half a wick gives 8 pieces, never fewer than 1.
        final int pieces = Math.max(1, Math.round(WICK_PIECES * length));
        context.submitNodeCollector().submitCustomGeometry(
            pose,
            RenderTypes.entityTranslucent(ConstructShell.texture(seconds)),
            (entry, buffer) -> {
                for (int i = 0; i < pieces; i++) {
                    final Vec3 a = along(length * i / pieces);
                    final Vec3 b = along(length * (i + 1) / pieces);
                    tube(entry, buffer, a, b);
                }
            }
        );
    }

    /** One square tube segment of the wick, from a to b. */
    private static void tube(
        final PoseStack.Pose entry,
        final VertexConsumer buffer,
        final Vec3 a,
        final Vec3 b
    ) {
        final Vec3 t = b.subtract(a).normalize();
        Vec3 n1 = t.cross(new Vec3(0.0, 0.0, 1.0));
        // If the segment runs along z the first cross product is zero, so x is used instead.
        if (n1.lengthSqr() < 1.0E-6) {
            n1 = t.cross(new Vec3(1.0, 0.0, 0.0));
        }
        n1 = n1.normalize().scale(WICK_WIDTH * 0.5);
        // n2 is perpendicular to both the tangent and n1, so n1 and n2 span the square
        // cross-section.
        final Vec3 n2 = t.cross(n1).normalize().scale(WICK_WIDTH * 0.5);
        // Corners of the square cross-section; each side gets one flat normal.
        final Vec3[] ring = {
            n1.add(n2),
            n1.subtract(n2),
            n1.scale(-1.0).subtract(n2),
            n1.scale(-1.0).add(n2)};
        for (int k = 0; k < 4; k++) {
            final Vec3 p = ring[k];
            final Vec3 q = ring[(k + 1) % 4];
            // The sum of two adjacent corners points to the middle of their side, giving that
            // face's outward normal.
            final Vec3 normal = p.add(q).normalize();
            corner(entry, buffer, a.add(p), 0.0F, 0.0F, normal);
            corner(entry, buffer, b.add(p), 0.0F, 1.0F, normal);
            corner(entry, buffer, b.add(q), 1.0F, 1.0F, normal);
            corner(entry, buffer, a.add(q), 1.0F, 0.0F, normal);
        }
    }

    /** One wick vertex: white at 90% alpha, fully lit. */
    private static void corner(
        final PoseStack.Pose entry,
        final VertexConsumer buffer,
        final Vec3 p,
        final float u,
        final float v,
        final Vec3 normal
    ) {
        buffer.addVertex(entry, (float) p.x, (float) p.y, (float) p.z)
            .setColor(1.0F, 1.0F, 1.0F, 0.9F)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(15728880)
            .setNormal(entry, (float) normal.x, (float) normal.y, (float) normal.z);
    }

    /** Spawns sparks, a dust puff and a wisp of smoke at {@code at}, at most once per tick per
     * player. */
    private static void spark(final Minecraft client, final Player player, final Vec3 at) {
        final long now = client.level.getGameTime();
        // Several frames can fall in one tick; the stored tick stops repeat spawns. -1 never
        // equals a game time, so the first call always sparks.
        if (SPARKED.getOrDefault(player.getId(), -1L) == now) {
            return;
        }
        SPARKED.put(player.getId(), now);
        final RandomSource random = client.level.getRandom();
        for (int i = 0; i < 3; i++) {
            client.level.addParticle(
                ParticleTypes.ELECTRIC_SPARK,
                at.x, at.y, at.z,
                (random.nextDouble() - 0.5) * 0.3,
                random.nextDouble() * 0.25,
                (random.nextDouble() - 0.5) * 0.3);
        }
        client.level.addParticle(
            new DustParticleOptions(0x5CFFA8, 1.6F),
            at.x, at.y, at.z, 0.0, 0.05, 0.0);
        client.level.addParticle(
            ParticleTypes.SMOKE,
            at.x, at.y + 0.1, at.z, 0.0, 0.03, 0.0);
    }

    /** One bomb, three blocks across times {@code grow}, standing on {@code at}. */
    private static void submit(
        final Minecraft client,
        final LevelRenderContext context,
        final Player player,
        final ItemStack stack,
        final Vec3 at,
        final float grow,
        final Vec3 camera
    ) {
        // The model is one block across, so scaling by size gives a bomb size blocks wide; the
        // centre is raised half of that so it stands on at.
        final float size = 3.0F * grow;
        final PoseStack pose = new PoseStack();
        pose.translate(at.x - camera.x, at.y + size / 2.0 - camera.y, at.z - camera.z);
        pose.scale(size, size, size);
        final ItemStackRenderState state = new ItemStackRenderState();
        client.getItemModelResolver().updateForTopItem(
            state,
            stack,
            ItemDisplayContext.NONE,
            player.level(),
            player,
            0
        );
        state.submit(
            pose,
            context.submitNodeCollector(),
            15728880,
            OverlayTexture.NO_OVERLAY,
            0
        );
    }
}
