package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_437;
import net.minecraft.class_442;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The title, multiplayer and pause menu additions (mixins): Escape in the world shows the pause menu with Duels
 * Settings, its quit leads to the title screen, whose Play Ranked and the multiplayer screen's PvP Ranked open the PvP
 * menu, whose Back leads to them; the screens of the title screen's other buttons, opened as those buttons open them,
 * come up.
 */
class MenuAdditionsTest {
    @Test
    void theMenuMixinsAreJoinedAndTheirScreensOpen(@TempDir Path dir) throws Exception {
        MenuGame game = new MenuGame(dir);
        game.game.run("key ESCAPE");
        // Kept so the pause menu can be reopened after Duels Settings.
        class_437 pause = game.client().field_1755;
        game.click("Duels Settings ⚙");
        assertTrue(game.client().field_1755 instanceof SettingsScreen);
        game.open(pause);
        // The button is found by the text drawn for it, here the translation key.
        game.click("menu.returnToMenu");
        class_437 title = game.client().field_1755;
        assertTrue(title instanceof class_442);

        // Play Ranked (title screen) and PvP Ranked (multiplayer screen): the PvP menu, whose Back leads to them.
        for (String button : List.of("Play Ranked", "menu.multiplayer")) {
            // Play Ranked is on the title screen itself; the multiplayer screen has to be opened
            // first.
            if (!button.equals("Play Ranked")) game.click(button);
            // The screen Back must lead to again.
            class_437 menu = game.client().field_1755;
            game.click(button.equals("Play Ranked") ? button : "PvP Ranked");
            assertTrue(game.client().field_1755 instanceof PvPMenuScreen);
            // The same 8 ticks of 50 ms the other tests wait before clicking in the PvP menu.
            game.ticks(8, 50);
            game.click("Back");
            assertSame(menu, game.client().field_1755);
            // The next button starts from the title screen again.
            game.open(title);
        }

        // The title screen's other buttons, and the pause menu's Duels Settings.
        List<Function<class_437, class_437>> opened = List.of(OtherModesScreen::new, p -> new LeaderboardScreen(p, "Overall"),
                SocialScreen::new, p -> new PlayerProfileScreen(p, "Player"), p -> new StatsScreen(p, "Player"),
                ReplayBrowserScreen::new, CustomizeScreen::new, SettingsScreen::new);
        for (Function<class_437, class_437> screen : opened) {
            class_437 shown = screen.apply(title);
            game.open(shown);
            assertSame(shown, game.client().field_1755);
            // More than one drawn text is the sign the screen renders its content.
            assertTrue(game.drawn().size() > 1, shown.getClass().getSimpleName() + " draws " + game.drawn());
        }
        game.stop();
    }
}
