package org.drabedex.power.lantern;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.drabedex.equipment.HeroAttachments;

/**
 * Ring flight, the server's half. The client steers (see FlightClient); this side keeps the synced
 * {@link HeroAttachments#FLYING} flag that everyone else reads, lets only a wearer with power take
 * off, and makes the ring pay for the time spent in the air.
 */
public final class Flight {
    /** Extra ticks of light burned each tick in the air, on top of the ring's own drain. */
    private static final int DRAIN = 1;

    private Flight() {
    }

    /** Whether this player is flying, as the server last said; the same answer on every client. */
    public static boolean flying(Player player) {
        // The flag is created on first read, so a player who never flew still gets an answer and
        // never a missing value.
        return player.getAttachedOrCreate(HeroAttachments.FLYING);
    }

    /** The wearer asks to take off or to land. Taking off needs a lit ring on a worn hand. */
    public static void set(ServerPlayer player, boolean flying) {
        // A request to fly without power is read as a request to land, so the client's own flight
        // ends once it sees the flag stay down.
        boolean now = flying && Constructs.hasPower(player);
        // Compared first, so a repeated take-off or landing request leaves the attachment as it
        // is.
        if (flying(player) != now) {
            player.setAttached(HeroAttachments.FLYING, now);
        }
        if (now) {
            // Taking off clears the fall already built up, so a jump or drop into flight is not
            // charged as a fall later.
            player.fallDistance = 0.0;
        }
    }

    /**
     * One server tick of flight. Returns how many extra ticks of light the ring burns this tick:
     * {@value #DRAIN} while flying, none on the ground.
     */
    public static int tick(ServerPlayer player) {
        // A grounded player costs the ring nothing extra and keeps their fall distance.
        if (!flying(player)) {
            return 0;
        }
        // Cleared every tick in the air, so coming down after a flight deals no fall damage.
        player.fallDistance = 0.0;
        return DRAIN;
    }

    /** Grounds the player at once: the ring went dark, or they died. */
    public static void stop(ServerPlayer player) {
        // Written only on a change, so a grounded player costs no sync every tick.
        if (flying(player)) {
            player.setAttached(HeroAttachments.FLYING, false);
        }
    }
}
