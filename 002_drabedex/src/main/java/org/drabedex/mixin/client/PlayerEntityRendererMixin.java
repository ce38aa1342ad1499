package org.drabedex.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.drabedex.client.gear.FirstPersonRing;
import org.drabedex.client.gear.GearResolver;
import org.drabedex.client.render.BodyRoll;
import org.drabedex.client.render.CarryPose;
import org.drabedex.client.render.ChargePose;
import org.drabedex.client.render.ConstructPose;
import org.drabedex.client.render.FirstPersonArm;
import org.drabedex.client.render.FlightPose;
import org.drabedex.client.render.HeroWornRenderState;
import org.drabedex.client.render.LanternReach;
import org.drabedex.client.render.LanternSwing;
import org.drabedex.client.render.WebPose;
import org.drabedex.client.suit.SuitLoader;
import org.drabedex.client.suit.SuitResolver;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroEquipment;
import org.drabedex.equipment.HeroSlot;
import org.drabedex.item.WebShooterInventory;
import org.drabedex.item.WebShooterItem;
import org.drabedex.power.lantern.ChargeFlare;
import org.drabedex.power.web.WebTornado;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures each player's worn equipment for the renderer-side feature layers, and carries the
 * one-off per-player render hooks.
 */
@Mixin(AvatarRenderer.class)
public class PlayerEntityRendererMixin {
	// Height of the pivot the hover lean rotates around
	@Unique
	private static final float HERO$LEAN_PIVOT = 0.75f;

	/**
	 * Cape wind while hovering; the wind rises toward {@link #HERO$CAPE_FLYING} as the glide opens.
	 */
	@Unique
	private static final float HERO$CAPE_HOVER = 3.0f;

	@Unique
	private static final float HERO$CAPE_FLYING = 11.0f;

	/**
	 * Runs after vanilla has filled the state, so the skin overlay flags it set can be cleared
	 * here.
	 */
	@Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V", at = @At("TAIL"))
	private void hero$captureWornEquipment(Avatar avatar, AvatarRenderState state, float tickDelta, CallbackInfo ci) {
		if (avatar instanceof AbstractClientPlayer) {
			HeroEquipment equipment = avatar.getAttachedOrCreate(HeroAttachments.EQUIPMENT);

			HeroWornRenderState target = (HeroWornRenderState)state;

			for (HeroSlot slot : HeroSlot.values()) {
				ItemStack stack = equipment.get(slot);

				// Suit slots record a suit identifier and may hide skin layers; other slots record
				// gear plus a data value.
				if (slot.getGroup() == HeroSlot.Group.SUIT) {
					Identifier suit = SuitResolver.resolve(slot, stack);

					target.hero$setWorn(slot, suit);
					// A loaded suit piece hides the skin overlay it covers
					if (SuitLoader.get(suit) != null) {
						hero$hideSkinOverlay(state, slot);
					}
				} else {
					target.hero$setWorn(slot, GearResolver.resolve(slot, stack));
					// Web shooters store their loaded bay count; every other item stores 0, which
					// leaves the data array unallocated.
					target.hero$setWornData(slot, stack.getItem() instanceof WebShooterItem ? WebShooterInventory.loadedBays(stack) : 0);
				}
			}

			// Whether this state belongs to the local player
			target.hero$setSelf(avatar == Minecraft.getInstance().player);
			target.hero$setChargeFlare(ChargeFlare.intensity((AbstractClientPlayer)avatar, tickDelta));
			// Flight ticks feed the glide and hover lean below, so they must be set before laying
			// out for flight.
			target.hero$setFlightTicks(FlightPose.elapsed((AbstractClientPlayer)avatar, 0.0f));
			target.hero$setFlightSpeed((float)avatar.getKnownMovement().length());
			// Sets the glide that the cape settling reads last, so this must precede it.
			hero$layOutForFlight((AbstractClientPlayer)avatar, target);
			WebPose.update((AbstractClientPlayer)avatar, target);
			ChargePose.update((AbstractClientPlayer)avatar, target);
			ConstructPose.update((AbstractClientPlayer)avatar, target);
			LanternReach.update((AbstractClientPlayer)avatar, target, tickDelta);
			CarryPose.relaxArms(state);
			LanternSwing.capture((AbstractClientPlayer)avatar, tickDelta);
			// A launched body rides the elytra pose for the length of the glide
			hero$poseLaunchGlide((AbstractClientPlayer)avatar, state);
			// Inverted hang: the whole body flips over while hanging or diving
			hero$poseInverted((AbstractClientPlayer)avatar, target);
			hero$settleCape((AbstractClientPlayer)avatar, state, target, tickDelta);
		}
	}

	@Unique
	private static void hero$settleCape(AbstractClientPlayer player, AvatarRenderState state, HeroWornRenderState target, float tickDelta) {
		// Not flying: vanilla cape physics are left untouched.
		if (target.hero$getFlightTicks() < 0.0f) {
			return;
		}

		// Partial ticks keep the flutter smooth between game ticks.
		float age = player.tickCount + tickDelta;
		// The glide scalar raises the wind from hover to full flight
		float wind = HERO$CAPE_HOVER + (HERO$CAPE_FLYING - HERO$CAPE_HOVER) * target.hero$getFlightGlide();
		// Irregular flutter: two layered oscillations
		float wave = (float)(Math.sin(age * 0.31) * 0.7 + Math.sin(age * 0.53) * 0.3);

		// The wave ranges about -1 to 1, so the flap spans 0 to the full wind; at hover wind 3 it
		// peaks at 3, at full glide 11.
		state.capeFlap = wind * 0.5f * (1.0f + wave);
		state.capeLean = 0.0f;
		// Gusts draw the hem out to the sides between flaps
		state.capeLean2 = wind * 0.33f * (float)Math.sin(age * 0.19);
	}

	@Unique
	private static void hero$layOutForFlight(AbstractClientPlayer player, HeroWornRenderState target) {
		float speed = (float)player.getKnownMovement().length();
		float glide = FlightPose.glide(speed, target.hero$getFlightTicks());

		target.hero$setFlightGlide(glide);
		target.hero$setHoverLean(FlightPose.hoverLean(target.hero$getFlightTicks(), player.tickCount, glide));
	}

	@Unique
	private static void hero$poseInverted(AbstractClientPlayer player, HeroWornRenderState target) {
		boolean hanging = player.getAttachedOrElse(HeroAttachments.HANGING, false);
		// The web dive flips the body like the hang; diving on the ground does not
		boolean diving = WebTornado.isDiving(player) && !player.onGround();
		target.hero$setHanging(hanging);

		// Rolled, not snapped, toward the inverted pose
		float amount = BodyRoll.toward(player, BodyRoll.Channel.INVERTED, hanging || diving ? 1.0f : 0.0f);

		target.hero$setInvertedTilt(amount);

		if (amount < 0.01f) {
			return;
		}

		// Pitch half a turn, scaled by the roll so the flip eases in and out
		target.hero$setWebBodyTilt(new Quaternionf().rotateX((float)Math.PI * amount));
	}

	@Unique
	private static void hero$poseLaunchGlide(AbstractClientPlayer player, AvatarRenderState state) {
		// A missing attachment reads as 0, which puts the deadline in the past and skips the pose.
		long until = player.getAttachedOrElse(HeroAttachments.LAUNCH_GLIDE, 0L);
		long left = until - player.level().getGameTime();

		if (left <= 0 || player.onGround()) {
			return;
		}

		state.isFallFlying = true;
		// Assumes a 60-tick glide; the elytra time ramps up over the first 10 ticks and back down
		// over the last 10, e.g. 5 ticks in gives 5, mid-glide gives 10.
		long elapsed = 60L - left;
		state.fallFlyingTimeInTicks = Math.min(Math.min(elapsed, left), 10);
	}

	@Inject(method = "setupRotations(Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;FF)V", at = @At("TAIL"))
	private void hero$tiltBody(AvatarRenderState state, PoseStack matrices, float bodyYaw, float scale, CallbackInfo ci) {
		// Order matters: the look-direction tilt applies first, then the hover lean, then the web
		// flip, each on top of the previous rotation.
		if (state instanceof HeroWornRenderState worn) {
			hero$layAlongLookDirection(state, worn, matrices);
			hero$leanOnNothing(worn, matrices);
			hero$hangFromWeb(worn, matrices);
		}
	}

	@Unique
	private static void hero$leanOnNothing(HeroWornRenderState worn, PoseStack matrices) {
		float lean = worn.hero$getHoverLean();
		// Leans under 0.05 degrees are skipped to avoid needless matrix work.
		if (Math.abs(lean) < 0.05f) {
			return;
		}

		// Translate, rotate, translate back, so the lean pivots at that height instead of the
		// feet.
		matrices.translate(0.0f, HERO$LEAN_PIVOT, 0.0f);
		matrices.mulPose(Axis.XP.rotationDegrees(lean));
		matrices.translate(0.0f, -HERO$LEAN_PIVOT, 0.0f);
	}

	@Unique
	private static void hero$layAlongLookDirection(AvatarRenderState state, HeroWornRenderState worn, PoseStack matrices) {
		float glide = worn.hero$getFlightGlide();
		// Below 0.01 the tilt would be invisible, so the extra rotation is skipped.
		if (glide < 0.01f) {
			return;
		}

		// Tilt the body toward lying along the look direction, scaled by the glide
		matrices.mulPose(Axis.XP.rotationDegrees(glide * (-90.0f - state.xRot)));
	}

	@Unique
	private static void hero$hangFromWeb(HeroWornRenderState worn, PoseStack matrices) {
		Quaternionf tilt = worn.hero$getWebBodyTilt();
		// Null means no flip; the tilt is only set once the inverted roll reaches 0.01.
		if (tilt == null) {
			return;
		}

		// The flip pivots at 0.9 rather than the feet.
		matrices.translate(0.0f, 0.9f, 0.0f);
		matrices.mulPose(tilt);
		matrices.translate(0.0f, -0.9f, 0.0f);
	}

	/** Swaps the right hand's skin texture for the suit's arm texture. */
	@ModifyVariable(method = "renderRightHand(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;ILnet/minecraft/resources/Identifier;Z)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private Identifier hero$suitRightArm(Identifier skinTexture) {
		return FirstPersonArm.texture(skinTexture);
	}

	/** Swaps the left hand's skin texture for the suit's arm texture. */
	@ModifyVariable(method = "renderLeftHand(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;ILnet/minecraft/resources/Identifier;Z)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private Identifier hero$suitLeftArm(Identifier skinTexture) {
		return FirstPersonArm.texture(skinTexture);
	}

	/** The hand drawn by renderHand gets its own ring. */
	@Inject(method = "renderHand(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;ILnet/minecraft/resources/Identifier;Lnet/minecraft/client/model/geom/ModelPart;Z)V", at = @At("TAIL"))
	private void hero$ringOnFirstPersonHand(PoseStack matrices, SubmitNodeCollector collector, int light, Identifier skinTexture, ModelPart arm, boolean sleeve, CallbackInfo ci) {
		// Casts through Object because the mixin class is only an AvatarRenderer at runtime.
		FirstPersonRing.submit((PlayerModel)(Object)((AvatarRenderer)(Object)this).getModel(), arm, matrices, collector, light);
	}

	/**
	 * Hides the skin overlay parts covered by the given suit slot.
	 */
	@Unique
	private static void hero$hideSkinOverlay(AvatarRenderState state, HeroSlot slot) {
		// Only mask, shirt and pants map to overlay layers; other suit slots hide nothing.
		switch (slot) {
			case MASK -> state.showHat = false;
			case SHIRT -> {
				state.showJacket = false;
				state.showLeftSleeve = false;
				state.showRightSleeve = false;
			}
			case PANTS -> {
				state.showLeftPants = false;
				state.showRightPants = false;
			}
			default -> {}
		}
	}
}
