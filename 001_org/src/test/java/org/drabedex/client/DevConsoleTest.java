package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * F9 in the world opens the dev console for a whitelisted account only; its admin controls open once the
 * backend accepts the admin secret, and a wrong secret is refused.
 */
class DevConsoleTest {
    @Test
    void onlyWhitelistedPlayersOpenItAndAWrongSecretIsRefused(@TempDir Path dir) throws Exception {
        MenuGame game = new MenuGame(dir);
        game.game.run("key F9");
        // Player is not whitelisted, so F9 opens no screen.
        assertNull(game.client().field_1755);
        assertTrue(game.console().contains("[chat] §6[Duels] §7Dev console is not enabled for §fPlayer"));

        game.game.run("join example_dev");
        game.game.run("as example_dev key F9");
        assertTrue(game.console().contains("[screen opened -> example_dev] DevMenuScreen"));
        // Field 1 takes the secret.
        game.game.run("as example_dev type 1 wrong");
        game.game.run("as example_dev click Authenticate");
        game.await("the refusal", () -> shows(game, "\"Wrong secret.\""));
        // After the refusal the admin controls stay hidden.
        assertFalse(game.console().contains("button \"Ban\""));

        game.game.run("as example_dev type 1 S");
        game.game.run("as example_dev click Authenticate");
        game.await("the admin controls", () -> shows(game, "button \"Ban\""));
        game.stop();
    }

    /** Whether the joined developer's screen shows that. */
    private static boolean shows(MenuGame game, String what) {
        game.game.run("as example_dev screen");
        String console = game.console();
        // Only the latest dump is searched, so older screens cannot match; with no dump,
        // lastIndexOf gives -1 and substring throws.
        return console.substring(console.lastIndexOf("[screen -> example_dev]")).contains(what);
    }
}
