/*
 * Registers a key, M by default, that opens the controls screen, and checks it at the end of every
 * client tick.
 */
package org.drabedex.client.power;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.drabedex.client.HeroClient;
import org.drabedex.client.gui.HeroControlsScreen;
import org.lwjgl.glfw.GLFW;

/**
 * The key that opens the controls screen: M by default.
 */
public final class ControlsKey {

    public static final KeyMapping OPEN = KeyMappingHelper.registerKeyMapping(
            new KeyMapping("key.hero.controls", InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_M, HeroClient.KEY_CATEGORY));

    private ControlsKey() {
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(ControlsKey::tick);
    }

    private static void tick(Minecraft client) {
        // The loop drains every queued click so presses don't pile up. Each click opens a new
        // controls screen, with null passed to its constructor.
        while (OPEN.consumeClick()) {
            client.setScreenAndShow(new HeroControlsScreen(null));
        }
    }
}
