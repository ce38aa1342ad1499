/*
 * Sets up the server-side rules for ranked duels and a runner mode when the mod starts. It
 * registers chat commands and hooks for joins, disconnects, attacks, damage, death, ticks, block
 * breaks and item or block use, and each of these passes its work to MatchManager, RunnerState,
 * ModVerifier or the anticheat checks. Most player hooks check RunnerState first, so a player in a
 * run follows run rules and never reaches the match logic below. The end-of-tick handler expires
 * challenges, verifies seeds, ticks runs and matches, and pairs off names in the static
 * simulatorQueues map that the simulate commands fill.
 */
package org.drabedex;

import anticheat.AimSnapCheck;
import anticheat.AutoCritCheck;
import anticheat.AutoPotCheck;
import anticheat.AutoTotemCheck;
import anticheat.CpsCheck;
import anticheat.FlySpeedCheck;
import anticheat.KillAuraDetector;
import anticheat.MatchManager;
import anticheat.ModVerifier;
import anticheat.NetworkHandler;
import anticheat.ReachDetector;
import anticheat.RunnerState;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1132;
import net.minecraft.class_11560;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1510;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

import org.drabedex.client.ManhuntSeeds;
import org.drabedex.client.MatchTracker;

public class MCPVPR implements ModInitializer {
    // Simulator queues: kit name -> queued fake player names
    public static final Map<String, List<String>> simulatorQueues = new HashMap<>();

    /**
     * True only when the stack is item field_8575 and its field_49631 component holds a text whose
     * string equals "Golden Head" exactly. A missing component gives false, and so does any other
     * spelling or case, such as "golden head".
     */
    private static boolean isGoldenHead(class_1799 stack) {
        if (!stack.method_31574(class_1802.field_8575)) return false;
        class_2561 name = stack.method_58694(class_9334.field_49631);
        return name != null && name.getString().equals("Golden Head");
    }


    @Override
    public void onInitialize() {
        // Both calls run once, before any handler below is registered.
        NetworkHandler.registerPayloads();
        ModVerifier.prefetchSecret();
        // Command registration
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // A console source has no player, so it skips the match check and gets 1 back without
            // anything being queued. The kit string is not checked here and goes to queuePlayer
            // exactly as typed.
            dispatcher.register(class_2170.method_9247("mcpvpranked_kit")
                    .then(class_2170.method_9244("kit", StringArgumentType.string())
                            .executes(context -> {
                                class_2168 source = context.getSource();
                                class_3222 player = source.method_44023();
                                if (player != null && MatchManager.isInMatch(player)) {
                                    source.method_9213(class_2561.method_43470("You are already in a match!"));
                                    return 0;
                                }
                                String kit = StringArgumentType.getString(context, "kit");
                                if (player != null) {
                                    MatchManager.queuePlayer(player, kit);
                                }
                                return 1;
                            })
                    )
            );

            dispatcher.register(class_2170.method_9247("mcpvpranked_clear")
                    .executes(context -> {
                        class_2168 source = context.getSource();
                        class_3222 player = source.method_44023();
                        // The OP test runs only when the source is a player, so the console can
                        // always clear. A player counts as OP when method_14569 accepts the value
                        // from method_72498.
                        if (player != null && !source.method_9211().method_3760().method_14569(player.method_72498())) {
                            source.method_9213(class_2561.method_43470("You must be an Operator (OP) to use this command."));
                            return 0;
                        }
                        
                        MatchManager.endAllMatches(source.method_9211());
                        // The second argument, true, also sends this feedback to other operators,
                        // not just the caller.
                        source.method_9226(() -> class_2561.method_43470("All Duels matches, queues, and arenas have been forcefully cleared!").method_27692(class_124.field_1060), true);
                        return 1;
                    })
            );

            // Shared by /ff and /forfeit. A run takes priority over a match, so a player who is in
            // a run never reaches the match checks. A console source returns 0 with no message.
            Command<class_2168> forfeitCmd = ctx -> {
                class_2168 source = ctx.getSource();
                class_3222 player = source.method_44023();
                if (player == null) return 0;
                if (RunnerState.isInRun(player)) {
                    RunnerState.forfeitRunner(player);
                    return 1;
                }
                if (!MatchManager.isInMatch(player)) {
                    source.method_9213(class_2561.method_43470("You are not in a match."));
                    return 0;
                }
                MatchManager.forfeitMatch(player);
                return 1;
            };

            dispatcher.register(class_2170.method_9247("ff").executes(forfeitCmd));
            dispatcher.register(class_2170.method_9247("forfeit").executes(forfeitCmd));

            dispatcher.register(class_2170.method_9247("simulate")
                    .then(class_2170.method_9247("queue")
                            .then(class_2170.method_9244("kit", StringArgumentType.string())
                                    .then(class_2170.method_9244("playerName", StringArgumentType.string())
                                            .executes(context -> {
                                                class_2168 source = context.getSource();
                                                class_3222 player = source.method_44023();
                                                if (player != null && !source.method_9211().method_3760().method_14569(player.method_72498())) {
                                                    source.method_9213(class_2561.method_43470("You must be an OP to use this command."));
                                                    return 0; 
                                                }
                                                String kit = StringArgumentType.getString(context, "kit");
                                                String playerName = StringArgumentType.getString(context, "playerName");
                                                
                                                // computeIfAbsent creates the list the first time a
                                                // kit is used. Duplicate names are kept, so adding
                                                // "A" twice to one kit makes a queue of two, and the
                                                // next tick pairs A against A.
                                                simulatorQueues.computeIfAbsent(kit, k -> new ArrayList<>()).add(playerName);
                                                
                                                // The size is read after the add, so the first name
                                                // added to a new kit reports a total of 1.
                                                source.method_9226(() -> class_2561.method_43470("[Simulator] Added " + playerName + " to " + kit + " queue. Total in queue: " + simulatorQueues.get(kit).size()).method_27692(class_124.field_1054), true);
                                                return 1;
                                            })
                                    )
                            )
                    )
                    .then(class_2170.method_9247("flood")
                            .then(class_2170.method_9244("kit", StringArgumentType.string())
                                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 1000))
                                            .executes(context -> {
                                                class_2168 source = context.getSource();
                                                class_3222 player = source.method_44023();
                                                // Same OP rule as the queue branch. The argument
                                                // type has already limited amount to the range 1 to
                                                // 1000 before this runs.
                                                if (player != null && !source.method_9211().method_3760().method_14569(player.method_72498())) {
                                                    source.method_9213(class_2561.method_43470("You must be an OP to use this command."));
                                                    return 0; 
                                                }
                                                String kit = StringArgumentType.getString(context, "kit");
                                                int amount = IntegerArgumentType.getInteger(context, "amount");
                                                
                                                for (int i = 1; i <= amount; i++) {
                                                    // Each name is "SimBot_" plus the first four
                                                    // characters of a random UUID. Those four are hex
                                                    // digits, so there are only 65536 possible names and
                                                    // repeats can occur; repeats are kept. Because the
                                                    // tick pairs only one couple per kit, a flood of
                                                    // 1000 names takes 500 ticks to drain.
                                                    simulatorQueues.computeIfAbsent(kit, k -> new ArrayList<>()).add("SimBot_" + java.util.UUID.randomUUID().toString().substring(0, 4));
                                                }
                                                
                                                source.method_9226(() -> class_2561.method_43470("[Simulator] Flooded " + kit + " queue with " + amount + " fake players!").method_27692(class_124.field_1075), true);
                                                return 1;
                                            })
                                    )
                            )
                    )
            );
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            // A host can only exist on a class_1132 server, when method_19466 accepts the player's
            // profile. On any other server type, every player who joins gets a challenge.
            boolean isHost = (server instanceof class_1132) && server.method_19466(new class_11560(player.method_7334()));
            if (!isHost) {
                ModVerifier.sendChallenge(player, server);
            }

            // On a class_1132 server, rejoin is tried first, then resume, then a hosted match, and
            // the first that succeeds ends the handler. Otherwise the player is set to game mode
            // field_9216 and sent to 0.5, 200.0, 0.5 in their current world, facing yaw 0 and
            // pitch 0.
            if (server instanceof class_1132) {
                if (RunnerState.tryRejoin(player)) {
                    return;
                }
                if (RunnerState.tryResume(player)) {
                    return;
                }
                MatchManager.tryStartHostedMatch(player, server);
            } else {
                player.method_7336(class_1934.field_9216);
                player.method_48105(
                        player.method_51469(),
                        0.5, 200.0, 0.5,
                        java.util.Set.of(),
                        0.0f, 0.0f,
                        true
                );
            }
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // The UUID is read at disconnect, and all three cleanups get it even if the player was
            // never challenged, queued or running.
            UUID uuid = handler.method_32311().method_5667();
            ModVerifier.clearChallenge(uuid);
            MatchManager.cleanupPlayer(uuid);
            RunnerState.handleDisconnect(uuid, server);
        });

        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // In a run, a hit on another player is refused when allowsDamage rejects a damage
            // source built from the attacker. In that case the attacker sees a warning on the
            // action bar, and the handler returns field_5814. Any other hit in a run returns
            // field_5811 and skips every match check.
            if (player instanceof class_3222 attacker) {
                if (RunnerState.isInRun(attacker)) {
                    if (entity instanceof class_3222 target
                            && !RunnerState.allowsDamage(
                            target,
                            attacker.method_48923().method_48802(attacker)
                    )) {
                        attacker.method_7353(
                                class_2561.method_43470("Wait for the runner to move.").method_27692(class_124.field_1061),
                                true
                        );
                        return class_1269.field_5814;
                    }
                    return class_1269.field_5811;
                }
                // Outside a match, every attack returns field_5814. In a match that is not yet
                // active, the handler returns field_5811, and the hit is neither recorded nor
                // checked.
                if (!MatchManager.isInMatch(attacker)) {
                    return class_1269.field_5814;
                }
                if (!MatchManager.isInActiveMatch(attacker)) {
                    return class_1269.field_5811;
                }
                // The hit is recorded before the checks run. The else-if chain reports at most one
                // cheat per hit, in the order cps, reach, killaura, autocrit, aimsnap. Once one
                // check fires, the checks after it are not called for that hit.
                MatchManager.onPlayerHitEntity(attacker, entity);
                if (CpsCheck.checkCps(attacker)) {
                    MatchManager.reportCheat(attacker, "cps");
                } else if (ReachDetector.checkReach(attacker, entity)) {
                    MatchManager.reportCheat(attacker, "reach");
                } else if (KillAuraDetector.checkKillAuraHit(attacker, entity)) {
                    MatchManager.reportCheat(attacker, "killaura");
                } else if (AutoCritCheck.checkAutoCrit(attacker)) {
                    MatchManager.reportCheat(attacker, "autocrit");
                } else if (AimSnapCheck.checkAimSnap(attacker, entity)) {
                    MatchManager.reportCheat(attacker, "aimsnap");
                }
            }
            return class_1269.field_5811;
        });

        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (entity instanceof class_3222 player) {
                // Returning false cancels the damage. A player in a run follows allowsDamage
                // alone.
                if (RunnerState.isInRun(player)) {
                    return RunnerState.allowsDamage(player, source);
                }
                // When isInMatch is false but isInQueueOrMatch is true, the player is only queued
                // and takes no damage. A player who is neither queued nor in a match takes damage
                // normally.
                if (!MatchManager.isInMatch(player)) return MatchManager.isInQueueOrMatch(player) ? false : true;
                if (!MatchManager.isInActiveMatch(player)) return false;
                // Team protection applies only when method_5529 of the source is a player. Other
                // damage passes on to the grace call, and every hit that gets there grants the
                // victim FlySpeedCheck grace before returning true.
                if (source.method_5529() instanceof class_3222 attacker && MatchManager.areTeammates(attacker, player)) return false;
                FlySpeedCheck.grantGrace(player.method_5667());
            }
            return true;
        });

        // Returning false cancels the death. In a run, the death is cancelled whenever
        // isFatalToRunner says the source is fatal.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (entity instanceof class_3222 player) {
                if (RunnerState.isInRun(player)) {
                    return !RunnerState.isFatalToRunner(player, source);
                }
                if (MatchManager.isInMatch(player)) {
                    // Death is always cancelled in a match that is not active. With item
                    // field_8288 in either hand, the offhand use is recorded with the server tick
                    // count, or 0 if the world is not a class_3218, and the death is allowed to go
                    // on. Without that item, onPlayerDamaged handles the blow and the death is
                    // cancelled.
                    if (!MatchManager.isInActiveMatch(player)) return false;
                    boolean hasTotem = player.method_6047().method_31574(class_1802.field_8288) || player.method_6079().method_31574(class_1802.field_8288);
                    if (hasTotem) {
                        AutoTotemCheck.recordOffhandDepletion(
                                player,
                                player.method_51469() instanceof class_3218 serverWorld
                                        ? serverWorld.method_8503().method_3780()
                                        : 0
                        );
                        return true;
                    }
                    MatchManager.onPlayerDamaged(player, source);
                    return false;
                }
            }
            return true;
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Only deaths of class_1510 entities count, and only while a run is active; they end
            // up in onDragonDeath with the entity's server.
            if (entity instanceof class_1510 && RunnerState.isRunActive()) {
                RunnerState.onDragonDeath(entity.method_73183().method_8503());
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            ModVerifier.expireChallenges(server);
            ManhuntSeeds.tickVerification(server);
            RunnerState.tick(server);
            // When method_3788 returns 0, any leftover matches are ended instead of ticked.
            // Otherwise matches tick every server tick.
            if (server.method_3788() == 0) {
                if (MatchManager.hasActiveMatches()) {
                    MatchManager.endAllMatches(server);
                }
            } else {
                MatchManager.tickMatches(server);
            }

            // Simulator: pair off the first two queued names of each kit
            for (String kit : simulatorQueues.keySet()) {
                List<String> queue = simulatorQueues.get(kit);
                if (queue.size() >= 2) {
                    String p1 = queue.remove(0);
                    String p2 = queue.remove(0);
                    server.method_3760().method_43514(class_2561.method_43470("[Simulator] MATCH STARTED: " + p1 + " vs " + p2 + " in " + kit).method_27692(class_124.field_1060), false);
                }
            }
        });

        // Returning false cancels the break. In a run, mining is blocked until canMine allows it,
        // and outside a run any break is refused unless the player has a survival kit.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            if (player instanceof class_3222 breaker) {
                if (RunnerState.isInRun(breaker)) {
                    if (!RunnerState.canMine(breaker)) {
                        breaker.method_7353(
                                class_2561.method_43470("No mining until the runner moves.").method_27692(class_124.field_1061),
                                true
                        );
                        return false;
                    }
                    return true;
                }
                if (!MatchManager.isSurvivalKit(breaker)) {
                    return false;
                }
                // In a UHC match, only blocks this player placed can be broken.
                if (MatchManager.isInUhcMatch(breaker)) {
                    return MatchManager.hasPlacedBlock(breaker, pos);
                }
                // In a hit-delay kit, a block that is not tracked as placed is removed here by
                // method_8651 without drops, and its position is recorded with the default state
                // of field_10124. The handler then returns false so the normal break does not also
                // run, and so AFTER is not called for it.
                if (MatchManager.isInHitDelayKit(breaker) && !MatchManager.isPlacedBlock(pos)) {
                    world.method_8651(pos, false, breaker);
                    MatchManager.onBlockPlaced(breaker, pos, class_2246.field_10124.method_9564());
                    return false;
                }
            }
            return true;
        });
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (player instanceof class_3222 breaker) {
                // Runs only for breaks that BEFORE allowed. Every such break by a player is
                // recorded with the field_10124 state. In a hit-delay kit, the position is also
                // untracked so it is no longer counted as a placed block.
                MatchManager.onBlockPlaced(breaker, pos, class_2246.field_10124.method_9564());
                if (MatchManager.isInHitDelayKit(breaker)) {
                    MatchManager.untrackPlacedBlock(breaker.method_5667(), pos);
                }
            }
        });

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // A golden head used on a block on the server returns field_5812 whether
            // tryEatGoldenHead succeeds or not, so the block use never goes ahead. On the client,
            // the same return happens only while MatchTracker reports a match.
            if (isGoldenHead(player.method_5998(hand))) {
                if (player instanceof class_3222 serverPlayer) {
                    MatchManager.tryEatGoldenHead(serverPlayer, hand);
                    return class_1269.field_5812;
                }
                // Client-side player: block golden head use during a tracked match
                if (MatchTracker.isInMatch()) {
                    return class_1269.field_5812;
                }
            }
            // Without a survival kit, using a class_1747 item on a block returns field_5814, and
            // all other uses fall through to field_5811.
            if (player instanceof class_3222 serverPlayer && !MatchManager.isSurvivalKit(serverPlayer)) {
                if (serverPlayer.method_5998(hand).method_7909() instanceof class_1747) {
                    return class_1269.field_5814;
                }
            }
            return class_1269.field_5811;
        });

        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (player instanceof class_3222 serverPlayer) {
                // The order matters. Entering a run comes first, then eating a golden head, and
                // either of these ends the handler with field_5812. Only after both are skipped is
                // item field_8436 used in a match checked for autopot, and even a flagged use
                // still returns field_5811.
                if (RunnerState.tryEnterRun(serverPlayer, hand)) {
                    return class_1269.field_5812;
                }
                if (MatchManager.tryEatGoldenHead(serverPlayer, hand)) {
                    return class_1269.field_5812;
                }
                if (MatchManager.isInMatch(serverPlayer)) {
                    class_1799 used = serverPlayer.method_5998(hand);
                    if (used.method_31574(class_1802.field_8436)) {
                        if (AutoPotCheck.checkAutoPot(serverPlayer)) {
                            MatchManager.reportCheat(serverPlayer, "autopot");
                        }
                    }
                }
            }
            return class_1269.field_5811;
        });
    }

}
