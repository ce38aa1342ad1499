package org.drabedex.client.power;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.drabedex.client.HeroClient;
import org.drabedex.client.gui.ConstructScreen;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.network.SummonConstructPayload;
import org.drabedex.power.lantern.ConstructLoadout;
import org.drabedex.power.lantern.Constructs;
import org.lwjgl.glfw.GLFW;

/**
 * The construct keys: one opens the construct screen, one toggles the held use, and one per slot asks the
 * server to summon whatever is filed there.
 *
 * <p>The summon keys default to keypad 1-5; the player rebinds any of them in Controls.
 */
public final class ConstructKeys {

    /** Opens the construct screen. */
    public static final KeyMapping OPEN = KeyMappingHelper.registerKeyMapping(
            new KeyMapping("key.hero.constructs", InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_R, HeroClient.KEY_CATEGORY));

    /** Latches or releases the held use of a construct that is out (see DrillClient). */
    public static final KeyMapping USE = KeyMappingHelper.registerKeyMapping(
            new KeyMapping("key.hero.construct_use", InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_N, HeroClient.KEY_CATEGORY));

    /** One summon key per slot. */
    private static final KeyMapping[] SUMMON = new KeyMapping[ConstructLoadout.SLOTS];
    /**
     * There is one default per summon slot; the loop below falls back to an unbound key for any
     * slot past this table.
     */
    private static final int[] DEFAULTS = {
            GLFW.GLFW_KEY_KP_1, GLFW.GLFW_KEY_KP_2, GLFW.GLFW_KEY_KP_3, GLFW.GLFW_KEY_KP_4, GLFW.GLFW_KEY_KP_5
    };

    static {
        for (int i = 0; i < SUMMON.length; i++) {
            // Every slot past the defaults table registers as unbound instead of throwing.
            int defaultKey = i < DEFAULTS.length ? DEFAULTS[i] : InputConstants.UNKNOWN.getValue();
            SUMMON[i] = KeyMappingHelper.registerKeyMapping(
                    new KeyMapping("key.hero.construct_" + (i + 1), InputConstants.Type.KEYSYM,
                            defaultKey, HeroClient.KEY_CATEGORY));
        }
    }

    private ConstructKeys() {
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(ConstructKeys::tick);
    }

    /** The summon key for slot {@code index}, counted from 0. */
    public static KeyMapping summon(int index) {
        // The index must be 0 to 4; there is no bounds check beyond the array's own.
        return SUMMON[index];
    }

    public static void tick(Minecraft client) {
        // Looping drains every queued press, so clicks made while the ring is off do not open the
        // screen later.
        while (OPEN.consumeClick()) {
            LocalPlayer player = client.player;
            if (player != null && wearingRing(player)) {
                client.setScreenAndShow(new ConstructScreen(player.getAttachedOrCreate(HeroAttachments.CONSTRUCTS)));
            }
        }

        for (int i = 0; i < SUMMON.length; i++) {
            // Presses are consumed even when they are skipped, so none carry over to a later tick.
            while (SUMMON[i].consumeClick()) {
                LocalPlayer player = client.player;
                if (player == null || !wearingRing(player)) {
                    continue;
                }

                // While a structure is being aimed, a summon key cancels the placement instead.
                if (ConstructPlacement.isAiming()) {
                    ConstructPlacement.cancel();
                    continue;
                }

                // An empty slot is reported on the action bar rather than ignored.
                if (!bound(player, i)) {
                    client.gui.hud.setOverlayMessage(
                            Component.translatable("message.hero.construct_slot_empty", i + 1)
                                    .withStyle(ChatFormatting.DARK_GREEN),
                            false);
                    continue;
                }

                // The server decides what the summon does; the client only checks that the slot is
                // not empty.
                ClientPlayNetworking.send(new SummonConstructPayload(i));
            }
        }
    }

    /** Whether the slot holds a structure or a construct. */
    private static boolean bound(LocalPlayer player, int slot) {
        ConstructLoadout loadout = player.getAttachedOrCreate(HeroAttachments.CONSTRUCTS);
        // A slot counts as bound if it holds either kind, a structure or a construct.
        return loadout.structureInSlot(slot) != null || loadout.inSlot(slot) != null;
    }

    public static boolean wearingRing(LocalPlayer player) {
        return Constructs.wearingRing(player);
    }

}
