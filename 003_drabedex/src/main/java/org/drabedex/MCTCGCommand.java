/*
 * Declares the /mctcg command tree with Brigadier. accept and decline hand the calling player's id
 * to OnlineGameManager. devmode, which is gated by a permission check, toggles DevModeManager for
 * a named player and reports the result to both sides. Each executor returns 1 when it acts and 0
 * when it does nothing.
 */
package org.drabedex;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.class_12087;
import net.minecraft.class_12094;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.drabedex.server.OnlineGameManager;

public class MCTCGCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {

        dispatcher.register(class_2170.method_9247("mctcg")

                // /mctcg accept
                .then(class_2170.method_9247("accept")
                        .executes(ctx -> {
                            class_2168 source = ctx.getSource();
                            class_3222 player = source.method_44023();
                            // A null from method_44023 ends the command with 0 and no call to the
                            // manager; decline below follows the same rule.
                            if (player == null) return 0;
                            OnlineGameManager.INSTANCE.acceptChallenge(source.method_9211(), player.method_5667());
                            return 1;
                        })
                )

                // /mctcg decline
                .then(class_2170.method_9247("decline")
                        .executes(ctx -> {
                            class_2168 source = ctx.getSource();
                            class_3222 player = source.method_44023();
                            if (player == null) return 0;
                            OnlineGameManager.INSTANCE.declineChallenge(source.method_9211(), player.method_5667());
                            return 1;
                        })
                )

                // /mctcg devmode <player>
                .then(class_2170.method_9247("devmode")
                        .requires(source -> source.method_75037().hasPermission(
                                new class_12087.class_12089(class_12094.field_63198)))
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .executes(ctx -> {
                                    // StringArgumentType.word() stops at the first space, so the
                                    // name is a single token; method_14566 below matches it
                                    // against players.
                                    String playerName = StringArgumentType.getString(ctx, "player");

                                    class_2168 source = ctx.getSource();
                                    class_3222 target = source.method_9211().method_3760().method_14566(playerName);

                                    // An unmatched name sends an error through method_9213 and
                                    // returns 0 without touching DevModeManager.
                                    if (target == null) {
                                        source.method_9213(class_2561.method_43470("Player '" + playerName + "' not found."));
                                        return 0;
                                    }

                                    // Flips the state and persists it at once, so running the
                                    // command twice for the same player turns dev mode on and then
                                    // off again.
                                    boolean enabled = DevModeManager.toggle(target.method_5667());
                                    String status = enabled ? "enabled" : "disabled";

                                    // Reports to the command source, and the target gets a
                                    // separate message next, so both learn the new state even when
                                    // they are different players.
                                    source.method_9226(() -> class_2561.method_43470(
                                            "Dev mode " + status + " for " + target.method_5477().getString() + "."), true);

                                    target.method_64398(class_2561.method_43470(
                                            "[MCTCG] Dev mode has been " + status + " for your account."));

                                    return 1;
                                })
                        )
                )
        );
    }
}
