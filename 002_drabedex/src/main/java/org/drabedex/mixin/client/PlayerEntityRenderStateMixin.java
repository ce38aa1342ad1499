/*
 * Stores extra per-frame render data on each avatar render state: one worn identifier and one
 * integer per hero slot, aim angles for each arm, an optional body-tilt rotation, and flight and
 * pose scalars. The renderer mixin writes these values while extracting the state and reads them
 * back when it sets up rotations. Both slot arrays are indexed by slot ordinal and are allocated
 * only on the first non-default write. Until then, the getters return null or 0.
 */
package org.drabedex.mixin.client;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.drabedex.client.render.HeroWornRenderState;
import org.drabedex.equipment.HeroSlot;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Worn attachment identifiers plus live pose data, attached to the render state rather than to the
 * entity.
 */
@Mixin(AvatarRenderState.class)
public class PlayerEntityRenderStateMixin implements HeroWornRenderState {
	@Unique
	private @Nullable Identifier[] hero$worn;

	@Unique
	private @Nullable int[] hero$wornData;

	@Override
	public @Nullable Identifier hero$getWorn(HeroSlot slot) {
		// A missing array means nothing was ever stored, so every slot reads as null.
		return hero$worn == null ? null : hero$worn[slot.ordinal()];
	}

	@Override
	public void hero$setWorn(HeroSlot slot, @Nullable Identifier worn) {
		if (hero$worn == null) {
			// Clearing a slot before the array exists needs no storage, because reads already
			// return null.
			if (worn == null) {
				return;
			}

			// Sized to the full slot count, so every slot ordinal indexes in range.
			hero$worn = new Identifier[HeroSlot.values().length];
		}

		hero$worn[slot.ordinal()] = worn;
	}

	@Override
	public int hero$getWornData(HeroSlot slot) {
		// Returns 0 when no array exists, which matches the value the setter skips storing.
		return hero$wornData == null ? 0 : hero$wornData[slot.ordinal()];
	}

	@Override
	public void hero$setWornData(HeroSlot slot, int data) {
		if (hero$wornData == null) {
			// Same lazy rule as the worn array: a zero write before allocation is dropped.
			if (data == 0) {
				return;
			}

			hero$wornData = new int[HeroSlot.values().length];
		}

		hero$wornData[slot.ordinal()] = data;
	}

	@Unique
	private float hero$rightWebPitch = Float.NaN;

	@Unique
	private float hero$rightWebYaw;

	@Unique
	private float hero$leftWebPitch = Float.NaN;

	@Unique
	private float hero$leftWebYaw;

	@Unique
	private @Nullable Quaternionf hero$webBodyTilt;

	@Unique
	private float hero$webTilt;

	@Override
	public float hero$getWebArmPitch(boolean leftHand) {
		return leftHand ? hero$leftWebPitch : hero$rightWebPitch;
	}

	@Override
	public float hero$getWebArmYaw(boolean leftHand) {
		return leftHand ? hero$leftWebYaw : hero$rightWebYaw;
	}

	@Override
	public void hero$setWebArmAim(boolean leftHand, float pitch, float yaw) {
		if (leftHand) {
			hero$leftWebPitch = pitch;
			hero$leftWebYaw = yaw;
		} else {
			hero$rightWebPitch = pitch;
			hero$rightWebYaw = yaw;
		}
	}

	@Override
	public @Nullable Quaternionf hero$getWebBodyTilt() {
		return hero$webBodyTilt;
	}

	@Override
	public void hero$setWebBodyTilt(@Nullable Quaternionf tilt) {
		hero$webBodyTilt = tilt;
	}

	@Unique
	private float hero$flightTicks = -1;

	@Unique
	private float hero$flightSpeed;

	@Unique
	private float hero$flightGlide;

	@Unique
	private float hero$invertedTilt;

	@Unique
	private boolean hero$hanging;

	@Unique
	private boolean hero$self;

	@Unique
	private float hero$hoverLean;

	@Unique
	private float hero$chargeFlare;

	@Override
	public float hero$getFlightTicks() {
		return hero$flightTicks;
	}

	@Override
	public void hero$setFlightTicks(float ticks) {
		hero$flightTicks = ticks;
	}

	@Override
	public float hero$getFlightSpeed() {
		return hero$flightSpeed;
	}

	@Override
	public void hero$setFlightSpeed(float speed) {
		hero$flightSpeed = speed;
	}

	@Override
	public float hero$getFlightGlide() {
		return hero$flightGlide;
	}

	@Override
	public void hero$setFlightGlide(float amount) {
		hero$flightGlide = amount;
	}

	@Override
	public float hero$getWebTilt() {
		return hero$webTilt;
	}

	@Override
	public void hero$setWebTilt(float amount) {
		hero$webTilt = amount;
	}

	@Override
	public float hero$getInvertedTilt() {
		return hero$invertedTilt;
	}

	@Override
	public void hero$setInvertedTilt(float amount) {
		hero$invertedTilt = amount;
	}

	@Override
	public boolean hero$isHanging() {
		return hero$hanging;
	}

	@Override
	public void hero$setHanging(boolean hanging) {
		hero$hanging = hanging;
	}

	@Override
	public boolean hero$isSelf() {
		return hero$self;
	}

	@Override
	public void hero$setSelf(boolean self) {
		hero$self = self;
	}

	@Override
	public float hero$getHoverLean() {
		return hero$hoverLean;
	}

	@Override
	public void hero$setHoverLean(float degrees) {
		hero$hoverLean = degrees;
	}

	@Override
	public float hero$getChargeFlare() {
		return hero$chargeFlare;
	}

	@Override
	public void hero$setChargeFlare(float intensity) {
		hero$chargeFlare = intensity;
	}
}
