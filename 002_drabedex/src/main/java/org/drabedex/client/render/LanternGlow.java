package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.drabedex.block.HeroBlocks;
import org.drabedex.client.power.LanternSiphon;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.item.HeroComponents;

/**
 * The battery's glow emblem: drawn on a held battery while its bearer
 * siphons, and over a placed battery while a player charges at it.
 */
public final class LanternGlow {

	private LanternGlow() {}

	/** Registers the glow drawn over placed batteries. */
	public static void initialize() {
		LevelRenderEvents.COLLECT_SUBMITS.register(LanternGlow::drawPlaced);
	}

	/** Whether this player's held battery glows. */
	public static boolean glowing(Player player) {
		if (player == null) return false;
		return LanternSiphon.pressed(player);
	}

	/**
	 * Built once on first use and shared by every draw; the same stack serves held and placed
	 * glows, so nothing may change it per call.
	 */
	private static ItemStack glow;

	private static ItemStack stack() {
		if (glow == null) {
			glow = new ItemStack(HeroBlocks.POWER_BATTERY.asItem());
			glow.set(DataComponents.ITEM_MODEL,
					Identifier.fromNamespaceAndPath("hero", "battery_glow"));
			glow.set(HeroComponents.CONSTRUCT_SLOT, 0);
		}
		return glow;
	}

	/** Draws the glow emblem on a held battery while the player glows. */
	public static void submitHeld(
			Player player, ItemDisplayContext displayContext,
			PoseStack pose, SubmitNodeCollector collector) {
		if (!glowing(player)) return;
		ItemStackRenderState render = new ItemStackRenderState();
		Minecraft.getInstance().getItemModelResolver().updateForTopItem(
				render, stack(), displayContext,
				player.level(), player, 0);
		// 0xF000F0 is full block and sky light, so the emblem reads as self-lit in any darkness.
		render.submit(pose, collector, 0xF000F0, OverlayTexture.NO_OVERLAY, 0);
	}

	private static void drawPlaced(LevelRenderContext context) {
		var client = Minecraft.getInstance();
		if (client.level == null) return;
		var camera = context.levelState().cameraRenderState.pos;
		// Game time wraps at 24000, one day, so the float keeps its fraction precise; the partial
		// tick smooths the breath between ticks.
		float tick = client.level.getGameTime() % 24000L
				+ client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
		// Unwrapped time, used for the charging delay so a day wrap never shortens it.
		long now = client.level.getGameTime();
		for (Player player : client.level.players()) {
			long packed = player.getAttachedOrCreate(HeroAttachments.CHARGING_AT);
			// Long.MIN_VALUE is the "not charging" value; forgetting the start time here makes the
			// delay apply again on the next charge.
			if (packed == Long.MIN_VALUE) {
				PLACED_SINCE.remove(player.getId());
				continue;
			}
			long since = PLACED_SINCE.computeIfAbsent(player.getId(), id -> now);
			// With the start seen at tick 100, the glow first appears at tick 103.
			if (now - since < 3) {
				// hold off the glow for the first few ticks of charging
				continue;
			}
			var at = net.minecraft.core.BlockPos.of(packed);
			var state = client.level.getBlockState(at);
			// The packed position can outlive the block; skip it if it is no longer a battery.
			if (!state.is(org.drabedex.block.HeroBlocks.POWER_BATTERY)) continue;
			PoseStack pose = new PoseStack();
			// The pose starts at the camera, so block centre minus camera puts it in view space.
			pose.translate(at.getX() + 0.5 - camera.x,
					at.getY() + 0.5 - camera.y,
					at.getZ() + 0.5 - camera.z);
			float yaw = (state.getValue(net.minecraft.world.level.block
					.HorizontalDirectionalBlock.FACING).toYRot() + 180) % 360;
			pose.mulPose(Axis.YP.rotationDegrees(-yaw));
			// the battery's breathing light, in the emblem too
			float breath = 1f + 0.015f * (float) Math.sin(
					(tick / 20.0) * 1.5 * 2 * Math.PI);
			pose.scale(breath, breath, breath);
			ItemStackRenderState render = new ItemStackRenderState();
			client.getItemModelResolver().updateForTopItem(render, stack(),
					ItemDisplayContext.NONE, client.level, player, 0);
			render.submit(pose, context.submitNodeCollector(),
					0xF000F0, OverlayTexture.NO_OVERLAY, 0);
		}
	}

	/** The game time each charging player was first seen charging. */
	private static final java.util.Map<Integer, Long> PLACED_SINCE = new java.util.HashMap<>();
}
