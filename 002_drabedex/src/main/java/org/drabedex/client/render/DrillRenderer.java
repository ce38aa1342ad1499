package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.drabedex.item.HeroComponents;
import org.drabedex.item.HeroItems;
import org.drabedex.power.lantern.DrillConstruct;

/**
 * Draws the drill construct for every player who has it out: a body model, and a head model
 * spinning about Z inside it.
 * <p>
 * The head's spin is a per-tick accumulator easing towards the target speed, so it winds up
 * and coasts down instead of snapping. Scaled up because these are item models.
 */
public final class DrillRenderer {
    /** Spin while the drill is out but not drilling, degrees per tick. */
    private static final float IDLE_SPIN = 3.0f;

    /** What the bit turns at flat out, degrees per tick. */
    private static final float BORE_SPIN = 24.0f;

    /** Fraction of the way to the target speed gained per tick — the wind-up and coast-down. */
    private static final float SPIN_UP = 0.15f;

    /**
     * Built lazily on first draw, once the item registry and components are available, then reused
     * for every player.
     */
    private static ItemStack body;
    private static ItemStack head;

    /** Per player: {accumulated angle, current degrees/tick}. */
    private static final Map<Integer, float[]> SPIN = new HashMap<>();

    private DrillRenderer() {}

    private static ItemStack part(String model) {
        ItemStack stack = new ItemStack(HeroItems.DRILL_CONSTRUCT);
        stack.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath("hero", model));
        // Slot 0 is set on both parts.
        stack.set(HeroComponents.CONSTRUCT_SLOT, 0);
        return stack;
    }

    public static void initialize() {
        // Drawing happens in the level pass; spin is advanced only on client ticks and
        // interpolated with the partial tick when drawn.
        LevelRenderEvents.COLLECT_SUBMITS.register(DrillRenderer::draw);
        ClientTickEvents.END_CLIENT_TICK.register(DrillRenderer::tick);
    }

    private static void tick(Minecraft mc) {
        if (mc.level == null) {
            // Leaving a level drops all spin state so entity ids from the old level are never
            // reused.
            SPIN.clear();
            return;
        }
        // Rebuilt each tick so players who put the drill away or left lose their entry and start
        // from rest next time.
        Map<Integer, float[]> next = new HashMap<>();
        for (Player player : mc.level.players()) {
            if (!DrillConstruct.out(player)) continue;
            float[] spin = SPIN.getOrDefault(player.getId(), new float[] {0.0f, 0.0f});
            float target = DrillConstruct.drilling(player) ? BORE_SPIN : IDLE_SPIN;
            // Exponential approach: from 3 to 24 deg/tick the first tick adds 0.15 × 21 = 3.15,
            // giving 6.15.
            spin[1] += (target - spin[1]) * SPIN_UP;
            // Kept within 0..360 so the float angle does not lose precision over long use.
            spin[0] = (spin[0] + spin[1]) % 360.0f;
            next.put(player.getId(), spin);
        }
        SPIN.clear();
        SPIN.putAll(next);
    }

    private static void draw(LevelRenderContext context) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        float partial = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        Vec3 camera = context.levelState().cameraRenderState.pos;

        for (Player player : mc.level.players()) {
            if (!DrillConstruct.out(player)) continue;
            submit(mc, context, player, camera, partial);
        }
    }

    private static void submit(Minecraft mc, LevelRenderContext context, Player player, Vec3 camera, float partial) {
        Vec3 at = DrillConstruct.centre(player, partial);

        PoseStack matrices = new PoseStack();
        // Camera-relative translation, since level submits are drawn with the camera at the
        // origin.
        matrices.translate(at.x - camera.x, at.y - camera.y, at.z - camera.z);
        // Face along the player's view direction.
        matrices.mulPose(Axis.YP.rotationDegrees(180.0f - player.getViewYRot(partial)));
        matrices.mulPose(Axis.XP.rotationDegrees(-player.getViewXRot(partial)));
        // Item models are about one block, so they are enlarged to the drill's size.
        matrices.scale(5.35f, 5.35f, 5.35f);

        if (body == null) {
            body = part("drill_construct_body");
            head = part("drill_construct_head");
        }

        render(mc, player, body, matrices, context);

        float[] spin = SPIN.get(player.getId());
        // Extrapolates by the current speed with the partial tick; a player not yet ticked draws
        // unrotated.
        float angle = spin == null ? 0.0f : spin[0] + spin[1] * partial;
        matrices.pushPose();
        // Pushed so the head's spin does not carry over to later draws with this pose stack.
        matrices.mulPose(Axis.ZP.rotationDegrees(angle));
        render(mc, player, head, matrices, context);
        matrices.popPose();
    }

    private static void render(Minecraft mc, Player player, ItemStack part, PoseStack matrices, LevelRenderContext context) {
        ItemStackRenderState state = new ItemStackRenderState();
        // Seed 0 keeps model resolution deterministic for these fixed part stacks.
        mc.getItemModelResolver().updateForTopItem(state, part, ItemDisplayContext.NONE, player.level(), player, 0);
        // Full-bright packed light.
        state.submit(matrices, context.submitNodeCollector(), 15728880, OverlayTexture.NO_OVERLAY, 0);
    }
}
