/*
 * Drives one launched game and its backend through the mod's chat commands, reading each result
 * off the console buffer. That buffer only grows, so each check asks only whether a line has
 * appeared by then. Bob is refused /simulate and /mcpvpranked_clear, which leaves the simulator
 * queues empty, while the same commands from the launching player go through. The clear must end
 * Bob's active match and disconnect him. A new match with Cid then checks the already-in-a-match
 * refusal and what /ff prints to each side.
 */
package org.drabedex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.main.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /mcpvpranked_kit queues a player and refuses one already in a match; /mcpvpranked_clear and /simulate
 * refuse a player who is not an operator and act for one who is; /ff outside a match says so and in one ends it.
 */
class CommandsTest {
    @Test
    void theModsCommandsQueueForfeitClearAndSimulate(@TempDir Path gameDir) throws Exception {
        Backend.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        // Blocks until the backend's attestation secret is in place, before anyone joins.
        Backend.awaitAttestationSecret();
        game.run("join Bob");

        // The launching player is in no match yet, so /ff only reports that.
        game.run("/ff");
        assertTrue(out.toString().contains("[chat] You are not in a match."));
        game.run("as Bob /simulate queue Sword Ghost");
        game.run("as Bob /simulate flood Sword 3");
        game.run("as Bob /mcpvpranked_clear");
        assertTrue(out.toString().contains("[chat -> Bob] You must be an OP to use this command."));
        assertTrue(out.toString().contains("[chat -> Bob] You must be an Operator (OP) to use this command."));
        // Bob's refused simulator commands must leave no queue behind.
        assertTrue(MCPVPR.simulatorQueues.isEmpty());
        game.run("/simulate queue Sword Ghost");
        assertTrue(out.toString().contains("[chat] [Simulator] Added Ghost to Sword queue. Total in queue: 1"));
        game.run("/simulate flood Sword 3");
        // Flood adds three bots, enough to pair one with Ghost; only the SimBot_ prefix of the
        // opponent's name is checked.
        assertTrue(out.toString().contains("[chat] [Simulator] MATCH STARTED: Ghost vs SimBot_"));

        // Bob's queue command starts a match here, giving the clear below something to end.
        game.run("as Bob /mcpvpranked_kit Sword");
        assertTrue(anticheat.MatchManager.hasActiveMatches());
        game.run("/mcpvpranked_clear");
        assertTrue(out.toString().contains("[chat] All Duels matches, queues, and arenas have been forcefully cleared!"));
        assertTrue(out.toString().contains("[disconnected -> Bob] Queue forcefully cleared by Admin."));
        assertFalse(anticheat.MatchManager.hasActiveMatches());

        game.run("join Cid");
        game.run("/mcpvpranked_kit Sword");
        game.run("as Cid /mcpvpranked_kit Sword");
        // Five ticks let the match between the player and Cid start its round.
        game.run("tick 5");
        assertTrue(out.toString().contains("[chat -> Cid] Round starting!"));
        game.run("/mcpvpranked_kit Axe");
        assertTrue(out.toString().contains("[chat] You are already in a match!"));
        game.run("as Cid /ff");
        assertTrue(out.toString().contains("[chat] Cid forfeited the match!"));
        // The untargeted title goes to the launching player, who wins by Cid's forfeit.
        assertTrue(out.toString().contains("[title] VICTORY"));
        assertTrue(out.toString().contains("[title -> Cid] DEFEAT"));
        game.stop();
    }
}
