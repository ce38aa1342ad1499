package org.drabedex.client.power;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import org.lwjgl.glfw.GLFW;

import org.drabedex.client.HeroClient;
import org.drabedex.network.BeginPlacementPayload;
import org.drabedex.network.PlaceStructurePayload;
import org.drabedex.power.lantern.ConstructStructure;
import org.drabedex.power.lantern.Constructs;
import org.drabedex.power.lantern.StructureGrid;
import org.drabedex.power.lantern.StructurePlacement;

/**
 * The client half of placing one of the bigger structures.
 *
 * <p>The server starts the aim for a slot; while it is up, the commit key sends the placement at the origin
 * and rotation {@link StructurePlacement} picks for the player. The aim is dropped when the ring comes off or
 * the structure is gone.
 */
public final class ConstructPlacement {

    /** Commits the aimed structure. */
    public static final KeyMapping COMMIT = KeyMappingHelper.registerKeyMapping(
            new KeyMapping("key.hero.construct_place", InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_ENTER, HeroClient.KEY_CATEGORY));

    /** The slot being aimed with, or -1 - which is also what {@link #isAiming} reports. */
    private static int slot = -1;
    /** The structure being placed, its id and its grid, taken when the aim begins. */
    private static UUID structureId;
    /**
     * These are set together in begin and cleared together in cancel; slot being negative marks
     * them all as unset.
     */
    private static ConstructStructure structure;
    private static StructureGrid grid;

    private ConstructPlacement() {
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(BeginPlacementPayload.ID,
                (payload, ctx) -> begin(ctx.player(), payload.slot(), payload.structure()));
        ClientTickEvents.END_CLIENT_TICK.register(ConstructPlacement::tick);
    }

    /** Whether a structure is being aimed. */
    public static boolean isAiming() {
        return slot >= 0;
    }

    public static ConstructStructure structure() {
        // Null whenever not aiming, even if the fields were not cleared.
        return slot < 0 ? null : structure;
    }

    public static StructureGrid grid() {
        return slot < 0 ? null : grid;
    }

    /** Switches the aim off. */
    public static void cancel() {
        slot = -1;
        structureId = null;
        structure = null;
        grid = null;
    }

    /** Starts aiming the given structure, or cancels if the player has no non-empty structure by that id. */
    private static void begin(LocalPlayer player, int requested, UUID id) {
        // A missing player is treated like a missing structure and cancels the aim.
        ConstructStructure found = player == null ? null : Constructs.structureOf(player, id);

        // An empty structure is refused, so there is never an aim with nothing to place.
        if (found == null || found.isEmpty()) {
            cancel();
            return;
        }

        slot = requested;
        structureId = id;
        structure = found;
        grid = StructureGrid.of(found);
    }

    private static void tick(Minecraft client) {
        LocalPlayer player = client.player;

        if (slot < 0) {
            // Swallow the key even when there is nothing to aim with, so presses do not queue up for later.
            while (COMMIT.consumeClick()) {
                // Discard queued presses.
            }
            return;
        }

        // This is checked every tick, so taking off the ring or losing the structure drops the aim
        // before commit can send it.
        if (player == null || !Constructs.wearingRing(player)
                || Constructs.structureOf(player, structureId) == null) {
            // The ring came off or the structure is gone.
            cancel();
            return;
        }

        // Only one press is taken per tick; any further presses stay queued for the next tick.
        if (COMMIT.consumeClick()) {
            commit(player);
        }
    }

    private static void commit(LocalPlayer player) {
        // Rotation and origin are worked out at commit time from the player's current stance, not
        // from when aiming began.
        int quarterTurns = StructurePlacement.quarterTurns(player);
        BlockPos origin = StructurePlacement.originFor(player, structure, quarterTurns);

        ClientPlayNetworking.send(new PlaceStructurePayload(slot, origin, quarterTurns));
        // The aim ends as soon as it is sent, so one commit gives exactly one placement request.
        cancel();
    }
}
