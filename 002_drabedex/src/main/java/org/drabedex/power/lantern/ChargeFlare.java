package org.drabedex.power.lantern;

import net.minecraft.world.entity.player.Player;

import org.drabedex.equipment.HeroAttachments;

/**
 * A short flare on the player's hand.
 *
 * <p>{@link #light} stamps the tick the flare ends on a per-player attachment,
 * and {@link #intensity} turns the time left on that clock into a brightness.</p>
 */
public final class ChargeFlare {
    private ChargeFlare() {}

    /** How long one flare lasts, in ticks. Two seconds. */
    public static final int TICKS = 40;

    /** Start a flare on this player's hand, now, in this game. */
    public static void light(Player player, long gameTime) {
        // Each call restarts the full two seconds; a second flare replaces the first rather than
        // adding to it.
        player.setAttached(HeroAttachments.CHARGED_UNTIL, gameTime + TICKS);
    }

    /**
     * How bright the flare is at this moment, 0..1.
     *
     * <p>1.0 at the moment it is lit, easing down to 0 as it burns out. It only
     * reads the attachment and does no work of its own.</p>
     */
    public static float intensity(Player player, float partialTick) {
        long until = player.getAttachedOrCreate(HeroAttachments.CHARGED_UNTIL);
        // A player who has never been lit reads 0 here and stays dark.
        if (until <= 0) {
            return 0.0F;
        }
        // Partial tick moves the clock between ticks so the fade is smooth; at lit time with
        // partialTick 0, remaining is 40 and intensity is 1.0.
        float remaining = until - player.level().getGameTime() - partialTick;
        // A stamp more than one flare ahead of the current game time, such as one carried from
        // another level, reads as dark rather than above 1.
        if (remaining <= 0.0F || remaining > TICKS) {
            return 0.0F;
        }
        return remaining / TICKS;
    }
}
