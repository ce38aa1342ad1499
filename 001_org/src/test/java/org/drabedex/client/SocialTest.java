package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_442;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Social screen. A friend request sent from it is accepted by the other player in their own game (a
 * second process against the same backend), who invites this player to a party; both reach this player's chat
 * through the notification poll and the inbox, and JOIN takes the invite.
 */
class SocialTest {
    @Test
    void aFriendRequestAcceptedByTheOtherPlayerAndAPartyInvite(@TempDir Path dir) throws Exception {
        MenuGame game = new MenuGame(dir);
        game.open(new SocialScreen(new class_442()));
        // The empty-list message shows only once the list has loaded.
        game.await("the friends list is loaded", () -> game.shows("No friends yet — add someone above!"));

        game.game.run("type 1 Bob");
        game.click("SEND");
        game.await("the request is sent", () -> game.shows("Request sent to Bob."));

        // Bob's own game: the request is waiting in his Social screen; he accepts it and invites Player to a party.
        MenuGame.otherPlayer(dir.resolve("bob"), "Bob", "await wants to be friends", "click ✔", "await INVITE", "click INVITE",
                "await Invited Player.");

        // Bob's acceptance, once polled, lists him as a friend with an INVITE button.
        game.await("Bob is listed as a friend", () -> game.shows("Bob") && game.shows("INVITE"));
        game.await("the notifications reach chat", () -> game.console().contains("[chat] §6[Duels] Bob invited you to their party."));
        assertTrue(game.console().contains("[chat] §6[Duels] Bob accepted your friend request."));
        // The count is the two notifications: the accepted request and the party invite.
        game.click("INBOX (2)");
        assertTrue(game.shows("Bob invited you to their party."), game.drawn().toString());
        // Back to the Social screen, where the invite's JOIN button is.
        game.click("SOCIAL");

        game.click("JOIN");
        game.await("Player is in Bob's party", () -> game.shows("Joined Bob's party."));
        game.stop();
    }
}
