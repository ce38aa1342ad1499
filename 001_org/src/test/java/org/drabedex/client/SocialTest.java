package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_442;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 15: the Social screen. A friend request sent from it is accepted by the other player (their own sign-in);
 * their party invite and acceptance reach this player's chat through the notification poll and the inbox; JOIN
 * takes the invite and INVITE sends one back.
 */
class SocialTest {
    @Test
    void aFriendRequestAcceptedByTheOtherPlayerAndAPartyInvite(@TempDir Path dir) throws Exception {
        MenuGame game = new MenuGame(dir);
        game.open(new SocialScreen(new class_442()));
        game.await("the friends list is loaded", () -> game.shows("No friends yet — add someone above!"));

        game.game.run("type 1 Bob");
        game.click("SEND");
        game.await("the request is sent", () -> game.shows("Request sent to Bob."));

        String bob = MenuGame.signIn("Bob");
        assertTrue(MenuGame.send("GET", "/friends", bob, null).contains("\"incoming\":[\"Player\"]"));
        MenuGame.send("POST", "/friends/respond/Player?accept=true", bob, null);
        MenuGame.send("POST", "/party/invite/Player", bob, null);

        game.await("Bob is listed as a friend", () -> game.shows("Bob") && game.shows("1/1 online"));
        game.await("the notifications reach chat", () -> game.console().contains("[chat] §6[Duels] Bob invited you to their party."));
        assertTrue(game.console().contains("[chat] §6[Duels] Bob accepted your friend request."));
        game.click("INBOX (2)");
        assertTrue(game.shows("Bob invited you to their party."), game.drawn().toString());
        game.click("SOCIAL");

        game.click("JOIN");
        game.await("Player is in Bob's party", () -> {
            try {
                return MenuGame.send("GET", "/party", bob, null).contains("\"members\":[\"Bob\",\"Player\"]");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        game.stop();
    }
}
