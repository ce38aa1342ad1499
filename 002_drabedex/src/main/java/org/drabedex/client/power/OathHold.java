/*
 * Lets the player hold use on a power battery with an empty main hand while not sneaking, telling
 * the server with OathHoldPayload when the hold starts and ends. The block-use callback fails such
 * clicks on the client, and the tick watches the use key instead. Releasing the key with chat open
 * switches to a typing state, delaying the release until chat closes. The release is sent only
 * when OathVoice.finish returns false.
 */
package org.drabedex.client.power;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.drabedex.block.HeroBlocks;
import org.drabedex.network.OathHoldPayload;

public final class OathHold {

    /**
     * Battery position being held, or null.
     */
    private static BlockPos holding;

    /**
     * Marks a hold kept alive while chat is open.
     */
    private static boolean typing;

    private OathHold() {
    }

    public static boolean holding() {
        return holding != null;
    }

    public static void initialize() {
        // FAIL on the client cancels the ordinary click on a battery under the same conditions the
        // hold uses.
        UseBlockCallback.EVENT.register((player, level, hand, hit) ->
                level.isClientSide() && reaching(player, level, hit.getBlockPos())
                        ? InteractionResult.FAIL
                        : InteractionResult.PASS);
        ClientTickEvents.END_CLIENT_TICK.register(OathHold::tick);
    }

    private static boolean reaching(Player player, Level level, BlockPos pos) {
        return level.getBlockState(pos).is(HeroBlocks.POWER_BATTERY)
                && player.getMainHandItem().isEmpty() && !player.isShiftKeyDown();
    }

    private static void tick(Minecraft client) {
        // Leaving a world drops the hold without sending a release.
        if (client.player == null || client.level == null) {
            holding = null;
            typing = false;
            return;
        }

        // While typing, the use key is ignored; the hold ends only when chat closes.
        if (typing) {
            if (!(client.gui.screen() instanceof ChatScreen)) {
                typing = false;
                letGo();
            }
            return;
        }

        boolean down = client.options.keyUse.isDown();
        if (holding == null) {
            if (down && client.gui.screen() == null
                    && client.hitResult instanceof BlockHitResult hit
                    && hit.getType() == HitResult.Type.BLOCK
                    && reaching(client.player, client.level, hit.getBlockPos())) {
                // Stored immutable because the position is kept across ticks and sent again on
                // release.
                holding = hit.getBlockPos().immutable();
                ClientPlayNetworking.send(new OathHoldPayload(true, holding));
            }
            return;
        }

        if (!down) {
            if (client.gui.screen() instanceof ChatScreen) {
                typing = true;
                OathVoice.typing();
            } else {
                letGo();
            }
        }
    }

    /**
     * holding is cleared before OathVoice.finish runs, so holding() already reads false.
     */
    private static void letGo() {
        BlockPos battery = holding;
        holding = null;
        if (battery != null && !OathVoice.finish()) {
            ClientPlayNetworking.send(new OathHoldPayload(false, battery));
        }
    }
}
