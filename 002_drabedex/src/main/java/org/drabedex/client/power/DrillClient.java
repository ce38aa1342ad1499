package org.drabedex.client.power;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

import org.drabedex.network.DrillPayload;
import org.drabedex.power.lantern.DrillConstruct;
import org.drabedex.power.lantern.GiantMace;
import org.drabedex.power.lantern.GiantSword;
import org.drabedex.power.lantern.GiantTnt;

/**
 * The client's half of the held constructs: reporting to the server whether use and forward are held, and
 * keeping the drill in view.
 *
 * <p>While the drill is out the camera is switched to {@link CameraType#THIRD_PERSON_BACK}; the previous camera
 * type is stashed and restored once the drill is put away or the player is gone.
 *
 * <p>A report is sent only when it would read differently from the last one sent.
 */
public final class DrillClient {

    /** The last held and forward state sent to the server. */
    private static boolean sentHolding;
    /**
     * Both sent flags start false, matching a server that has had no report yet.
     */
    private static boolean sentForward;

    /** Whether the use key has latched the held use on. */
    private static boolean latched;

    /** How far up the chase view sits, in blocks. */
    public static final double CHASE_UP = 3.5;

    /** How far back the chase view sits, in blocks. */
    public static final double CHASE_BACK = 6.0;

    /** Whether the camera is following this player's drill from behind. */
    public static boolean chasing(Player player) {
        Minecraft client = Minecraft.getInstance();
        // A non-null before means this client switched the camera; if the player picked third
        // person on their own, this is not chasing.
        return player == client.player && before != null && DrillConstruct.out(player)
                && client.options.getCameraType() == CameraType.THIRD_PERSON_BACK;
    }

    /** The camera type from before the drill came out, or null while it is not out. */
    private static CameraType before;

    private DrillClient() {
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(DrillClient::tick);

        // While a construct is out, an empty-handed use on a block is refused on the client so the click goes
        // to the construct instead.
        UseBlockCallback.EVENT.register((player, level, hand, hit) ->
                level.isClientSide()
                        && (DrillConstruct.out(player) || GiantMace.out(player)
                        || GiantSword.out(player) || GiantTnt.out(player))
                        && player.getMainHandItem().isEmpty()
                        ? InteractionResult.FAIL : InteractionResult.PASS);
    }

    private static void tick(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null) {
            // Everything is reset when the player is gone, so a new world starts with nothing
            // latched and the old camera type restored.
            latched = false;
            sentForward = false;
            sentHolding = false;
            if (before != null) {
                client.options.setCameraType(before);
                before = null;
            }
            return;
        }

        boolean drilling = DrillConstruct.out(player);
        boolean active = drilling || GiantMace.out(player) || GiantSword.out(player) || GiantTnt.out(player);

        // One press latches the held use until the next press.
        while (ConstructKeys.USE.consumeClick()) {
            // A press with no construct out always leaves the latch off rather than toggling it.
            latched = active && !latched;
        }
        // Drop the latch once no construct is out.
        if (!active) {
            latched = false;
        }

        // The perspective follows the drill being out, not the use.
        if (drilling && before == null) {
            // The player's camera type is stashed only once, so holding the drill does not
            // overwrite it with the chase view.
            before = client.options.getCameraType();
            client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        } else if (!drilling && before != null) {
            client.options.setCameraType(before);
            before = null;
        }

        boolean shouldHold = active && (latched
                || (player.getMainHandItem().isEmpty() && client.options.keyUse.isDown()));
        boolean shouldForward = shouldHold && client.options.keyUp.isDown();
        // Sending only on change avoids a packet every tick; the resets above make the first
        // report after rejoining compare against false.
        if (shouldHold != sentHolding || shouldForward != sentForward) {
            sentHolding = shouldHold;
            sentForward = shouldForward;
            ClientPlayNetworking.send(new DrillPayload(shouldHold, shouldForward));
        }
    }
}
