package org.drabedex.power.lantern;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.drabedex.equipment.HeroAttachments;

/**
 * A giant drill of light, held out in front of the wearer. While the use input is held it spins up
 * and bores out the blocks ahead of its bit; holding forward as well drives the wearer along the
 * tunnel behind it.
 *
 * <p>This side keeps the slot and the drilling flag the clients draw from, and does the boring.</p>
 */
public final class DrillConstruct {
    private DrillConstruct() {
    }

    /** How far ahead of the eyes the drill's middle sits. */
    public static final double REACH = 3.0;
    /** How far past the middle the bit reaches. */
    private static final double TIP = 2.5;
    /** Radius of the hole the bit cuts. */
    private static final double BORE_RADIUS = 1.6;
    /** Ticks between bites. */
    private static final int BORE_EVERY = 4;
    /** Speed the drill drives its wearer forward at, in blocks per tick. */
    private static final double DRIVE = 0.3;
    /** Anything tougher than this stops the bit instead of being cut. */
    private static final float TOUGHEST = 50.0F;

    /** Power to summon the drill, and to each bite. */
    private static final int SUMMON_COST = 60;
    private static final int BORE_COST = 4;

    /**
     * Inputs as the client last reported them. They are kept on this side only and dropped by
     * clear.
     */
    private static final Map<UUID, Boolean> HOLDING = new HashMap<>();
    private static final Map<UUID, Boolean> FORWARD = new HashMap<>();

    /** The drill counts as out while the slot is zero or above; clear writes -1 to mark it away. */
    public static boolean out(Player player) {
        return player.getAttachedOrCreate(HeroAttachments.DRILL_SLOT) >= 0;
    }

    /**
     * True only for a drill summoned from this very slot.
     */
    public static boolean outFrom(Player player, int slot) {
        return out(player) && player.getAttachedOrCreate(HeroAttachments.DRILL_SLOT) == slot;
    }

    /** True while the drill is out and boring; synced, so every client spins it up. */
    public static boolean drilling(Player player) {
        return out(player) && player.getAttachedOrCreate(HeroAttachments.DRILLING);
    }

    /** Where the middle of the drill stands: out along the wearer's view, at eye height. */
    public static Vec3 centre(Player player, float partialTick) {
        return player.getEyePosition(partialTick).add(player.getViewVector(partialTick).scale(REACH));
    }

    /**
     * Summons the drill, or puts it away. Returns true if it was summoned, or if
     * the drill put away was the one from this slot.
     */
    public static boolean toggle(ServerPlayer player, int slot) {
        if (out(player)) {
            // Read before clear, which writes -1 over the slot.
            boolean ours = player.getAttachedOrCreate(HeroAttachments.DRILL_SLOT) == slot;
            clear(player);
            player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_DEACTIVATE,
                SoundSource.PLAYERS, 0.5F, 1.4F);
            return ours;
        }
        // Without enough power nothing is summoned and no slot is set.
        if (!RingCharge.spend(player, SUMMON_COST)) {
            return false;
        }
        // Practice counts only for a summon that was paid for.
        RingCharge.practise(player);
        // A slot below zero would leave the drill counted as away.
        player.setAttached(HeroAttachments.DRILL_SLOT, slot);
        // A fresh drill waits for the use input before it bores.
        setDrilling(player, false);
        player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE,
            SoundSource.PLAYERS, 0.8F, 0.9F);
        return true;
    }

    /** Puts the drill away and forgets the held inputs. */
    public static void clear(Player player) {
        // If the drill is already away the slot is left as it is; the flag and the inputs are
        // cleared either way.
        if (out(player)) {
            player.setAttached(HeroAttachments.DRILL_SLOT, -1);
        }
        setDrilling(player, false);
        HOLDING.remove(player.getUUID());
        FORWARD.remove(player.getUUID());
    }

    /** The client's word for whether use and forward are held. */
    public static void input(ServerPlayer player, boolean holding, boolean forward) {
        // Reports with no drill out are stored as false, so they cannot start a drill summoned
        // later.
        boolean held = holding && out(player);
        HOLDING.put(player.getUUID(), held);
        // Forward alone drives nothing: it counts only while use is held.
        FORWARD.put(player.getUUID(), held && forward);
    }

    private static void setDrilling(Player player, boolean drilling) {
        // Written only on a change, so a steady drill costs no sync every tick.
        if (player.getAttachedOrCreate(HeroAttachments.DRILLING) != drilling) {
            player.setAttached(HeroAttachments.DRILLING, drilling);
        }
    }

    /**
     * tick is the shared counter; only its remainder by BORE_EVERY matters here.
     */
    public static void tick(ServerPlayer player, int tick) {
        if (!out(player) || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        // A player who has sent no report yet counts as not holding.
        boolean holding = Boolean.TRUE.equals(HOLDING.get(player.getUUID()));
        // The synced flag follows the held input on every tick, bite or not.
        setDrilling(player, holding);
        if (!holding) {
            return;
        }

        if (Boolean.TRUE.equals(FORWARD.get(player.getUUID()))) {
            // Driven along the view, so the wearer follows the bit into the hole it cuts.
            Vec3 drive = player.getViewVector(1.0F).scale(DRIVE);
            // Replaces the velocity rather than adding to it, so the drive holds a steady 0.3
            // blocks per tick, 6 per second.
            player.setDeltaMovement(drive);
            // hurtMarked has the new motion sent to the wearer's client.
            player.hurtMarked = true;
            // Reset on each driven tick, so a dive down the tunnel ends with no fall damage.
            player.fallDistance = 0.0;
        }

        // The shared counter paces the bites, so every drill bites on the same ticks.
        if (tick % BORE_EVERY != 0) {
            return;
        }
        // Paid before the cut, so a bite into empty air still costs its 4. At one bite every 4
        // ticks, that is 5 bites and 20 power a second.
        if (!RingCharge.spend(player, BORE_COST)) {
            // Without power the input is dropped, so the drill stops until it is pressed again.
            HOLDING.put(player.getUUID(), false);
            FORWARD.put(player.getUUID(), false);
            setDrilling(player, false);
            return;
        }
        bore(player, level);
    }

    /** Cuts a ball of blocks out around the bit. */
    private static void bore(ServerPlayer player, ServerLevel level) {
        // The bit is 3.0 + 2.5 = 5.5 blocks out along the view from the eyes.
        Vec3 tip = centre(player, 1.0F).add(player.getViewVector(1.0F).scale(TIP));
        BlockPos middle = BlockPos.containing(tip);
        // ceil(1.6) = 2 scans a 5×5×5 box. The distance test keeps offsets whose squares sum to 2
        // or less: 19 blocks, the middle plus its 6 face and 12 edge neighbours.
        int r = (int) Math.ceil(BORE_RADIUS);
        boolean cut = false;
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    if (x * x + y * y + z * z > BORE_RADIUS * BORE_RADIUS) {
                        continue;
                    }
                    BlockPos pos = middle.offset(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    // Air, fluids, blocks outside build height, unbreakable or too tough blocks,
                    // other constructs and places the player may not change are all left alone.
                    if (state.isAir() || !state.getFluidState().isEmpty() || level.isOutsideBuildHeight(pos)
                        || state.getDestroySpeed(level, pos) < 0.0F
                        || state.getBlock().getExplosionResistance() > TOUGHEST
                        || ConstructMatter.isConstruct(level, pos)
                        || !level.mayInteract(player, pos)) {
                        continue;
                    }
                    // A drill mines: what it cuts drops as if dug.
                    level.destroyBlock(pos, true, player);
                    cut = true;
                }
            }
        }
        if (cut) {
            // One puff of 12 particles, sent only when something was cut.
            level.sendParticles(new DustParticleOptions(0x5CFFA8, 1.5F), tip.x, tip.y, tip.z,
                12, 0.6, 0.6, 0.6, 0.0);
        }
    }
}
