package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 10: the title (its buttons, logo and splash), multiplayer and pause menu additions are mixins, checked
 * against their targets at the start (not applied here); the screens their buttons open, opened as those buttons
 * open them, come up and lead back.
 */
class MenuAdditionsTest {
    @Test
    void theMenuMixinsAreJoinedAndTheirScreensOpen(@TempDir Path dir) throws Exception {
        MenuGame game = new MenuGame(dir);
        for (String joined : List.of("TitleScreenMixin -> net.minecraft.class_442", "LogoDrawerMixin -> net.minecraft.class_8020",
                "SplashTextRendererMixin -> net.minecraft.class_8519", "MultiplayerScreenMixin -> net.minecraft.class_500",
                "GameMenuScreenMixin -> net.minecraft.class_433")) {
            assertTrue(game.console().contains("[mixin] mcpvpranked.mixins.json: org.drabedex.mixin." + joined + " (not applied)"), joined);
        }

        // Play Ranked (title screen) and PvP Ranked (multiplayer screen): the PvP menu, whose Back leads to them.
        class_442 title = new class_442();
        for (class_437 menu : List.of(title, new class_500(title))) {
            game.open(new PvPMenuScreen(menu));
            game.ticks(8, 50);
            game.click("Back");
            assertSame(menu, game.client().field_1755);
        }

        // The title screen's other buttons, and the pause menu's Duels Settings.
        List<Function<class_437, class_437>> opened = List.of(OtherModesScreen::new, p -> new LeaderboardScreen(p, "Overall"),
                SocialScreen::new, p -> new PlayerProfileScreen(p, "Player"), p -> new StatsScreen(p, "Player"),
                ReplayBrowserScreen::new, CustomizeScreen::new, SettingsScreen::new);
        for (Function<class_437, class_437> screen : opened) {
            class_437 shown = screen.apply(title);
            game.open(shown);
            assertSame(shown, game.client().field_1755);
            assertTrue(game.drawn().size() > 1, shown.getClass().getSimpleName() + " draws " + game.drawn());
        }
        game.open(new SettingsScreen(new class_433(true), true));
        assertTrue(game.client().field_1755 instanceof SettingsScreen);
        game.stop();
    }
}
