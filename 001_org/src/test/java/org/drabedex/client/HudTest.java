package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_4174;
import net.minecraft.class_9334;
import net.minecraft.class_9779;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod's HUD callback draws the widgets turned on, the food readout for held food (Food Info) and the
 * custom totem pop; the crosshair, fire, shield, crystal and totem mixins are joined; the zoom key zooms (with the
 * smooth camera) while it is down, through the FOV mixin's multiplier.
 */
class HudTest {
    @Test
    void hudOverlaysDrawAndTheZoomKeyZooms(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The config files are written before MenuGame starts the game, so they are in place when
        // it starts.
        Files.writeString(dir.resolve("config/mcpvpr_widgets.properties"), "fps_enabled=true\n");
        Files.writeString(dir.resolve("config/mcpvpr_features.properties"), "apple_skin=true\n");
        Files.writeString(dir.resolve("config/mcpvpr_totem.properties"), "enabled=true\n");
        // A blank 16x16 picture, the size the totem screen reports as "loaded 16x16".
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", dir.resolve("config/mcpvpr_totem.png").toFile());
        MenuGame game = new MenuGame(dir);
        for (String mixin : List.of("CrosshairMixin -> net.minecraft.class_329", "FireOverlayMixin -> net.minecraft.class_4603",
                "LowShieldMixin -> net.minecraft.class_759", "LightCrystalOptimizerMixin -> net.minecraft.class_636",
                "TotemPopMixin -> net.minecraft.class_4603", "GameRendererZoomMixin -> net.minecraft.class_757")) {
            // Each mixin must appear in the console's mixin log against its target; a missing one
            // fails under its own name.
            assertTrue(game.console().contains("[mixin] mcpvpranked.mixins.json: org.drabedex.mixin." + mixin), mixin);
        }

        class_1799 food = new class_1799(class_1802.field_8077);
        // The values 5 and 6.0f set here are what the food readout prints as "+5" and "+6.0".
        food.method_57379(class_9334.field_50075, new class_4174(5, 6.0f));
        game.client().field_1724.method_5673(class_1304.field_6173, food);
        List<String> hud = hud();
        assertTrue(hud.stream().anyMatch(d -> d.matches("\"\\d+ FPS\"@.*")), hud.toString());
        assertTrue(hud.stream().anyMatch(d -> d.startsWith("\"+5\uD83C\uDF57  +6.0\u2726\"")), hud.toString());
        // Before any pop the custom totem is not drawn.
        assertFalse(hud.contains("[mcpvpranked:custom_totem]"));

        // The totem's own picture, chosen and tried out in its settings.
        game.open(new TotemScreen(null));
        game.click("PNG");
        assertTrue(game.shows("§aloaded 16x16"), game.drawn().toString());
        game.click("TEST POP");
        game.game.run("key ESCAPE");
        assertNull(game.client().field_1755);
        // One tick after 400 ms, so the test pop is drawn on the next HUD pass.
        game.ticks(1, 400);
        assertTrue(hud().contains("[mcpvpranked:custom_totem]"), hud().toString());

        game.game.run("key C");
        // While C zooms the multiplier is 0.23 and field_1914 is on with it.
        assertEquals(0.23f, ZoomManager.fovMultiplier());
        assertTrue(game.client().field_1690.field_1914);
        // A tick later the zoom has ended: the multiplier is back at 1.0 and field_1914 is off
        // again.
        game.game.run("tick");
        assertEquals(1.0f, ZoomManager.fovMultiplier());
        assertFalse(game.client().field_1690.field_1914);
        game.stop();
    }

    /** What the HUD pass draws this frame. */
    private static List<String> hud() {
        List<String> drawn = new ArrayList<>();
        class_332 context = new class_332(drawn, true);
        // Every registered HUD listener is called directly, so the list holds what all of them
        // draw.
        for (HudRenderCallback listener : HudRenderCallback.EVENT.listeners()) listener.onHudRender(context, new class_9779());
        return drawn;
    }
}
