package org.drabedex.client.render;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.drabedex.equipment.HeroSlot;

/**
 * Extra render-state data for worn hero equipment and the web and flight animations, added to
 * render states by mixin.
 */
public interface HeroWornRenderState {
    /** The hero worn in the slot, or null when the slot is free. */
    @Nullable Identifier hero$getWorn(HeroSlot slot);

    /** Stores (or clears) the worn hero for a slot. */
    void hero$setWorn(HeroSlot slot, @Nullable Identifier worn);

    /** Extra data for the hero worn in the slot. */
    int hero$getWornData(HeroSlot slot);

    /**
     * Stores the extra data read by hero$getWornData for the slot.
     */
    void hero$setWornData(HeroSlot slot, int data);

    /** Aim of a web arm, per side: its pitch and yaw. */
    float hero$getWebArmPitch(boolean left);

    float hero$getWebArmYaw(boolean left);

    /**
     * Sets both aim angles for one side together; left picks the side as in the getters.
     */
    void hero$setWebArmAim(boolean left, float pitch, float yaw);

    /** Body rotation while on a web, or null when there is none. */
    @Nullable Quaternionf hero$getWebBodyTilt();

    /**
     * Null clears the tilt, meaning the player is not on a web.
     */
    void hero$setWebBodyTilt(@Nullable Quaternionf tilt);

    /** Flight animation inputs: ticks in flight, flight speed and glide amount. */
    float hero$getFlightTicks();

    /**
     * Setters for the flight inputs read by the getters beside them.
     */
    void hero$setFlightTicks(float ticks);

    float hero$getFlightSpeed();

    void hero$setFlightSpeed(float speed);

    float hero$getFlightGlide();

    void hero$setFlightGlide(float glide);

    /** Body tilt while on a web, and the tilt used while inverted. */
    float hero$getWebTilt();

    /**
     * Setters for the web tilt and the inverted tilt.
     */
    void hero$setWebTilt(float tilt);

    float hero$getInvertedTilt();

    void hero$setInvertedTilt(float tilt);

    /** True while the player hangs from a web. */
    boolean hero$isHanging();

    /**
     * Sets the hang flag that hero$isHanging reports.
     */
    void hero$setHanging(boolean hanging);

    /** True when this state belongs to the player doing the rendering. */
    boolean hero$isSelf();

    /**
     * Marks whether this state belongs to the player doing the rendering.
     */
    void hero$setSelf(boolean self);

    /** Web charge flare amount. */
    float hero$getChargeFlare();

    /**
     * Sets the charge flare amount.
     */
    void hero$setChargeFlare(float flare);

    /** Lean applied while hovering. */
    float hero$getHoverLean();

    /**
     * Sets the lean applied while hovering.
     */
    void hero$setHoverLean(float lean);
}
