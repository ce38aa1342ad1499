/*
 * Boots the ranked-PvP client side: at class load it records which mods came from the game's mods
 * folder, and onInitializeClient registers key bindings, a network receiver, and chat, screen,
 * connection and tick listeners. A per-tick poll of APIClient.checkQueueMatch turns a found match
 * into a VersusScreen. Its relay id and role then go to executeP2PConnection, which either
 * prepares a host world and leaves the id in P2PRelay.pendingHostRelay, or connects a guest
 * through a local relay port. The JOIN listener picks that id up, waits 60 ticks, opens the world
 * to LAN and starts the relays, while a watchdog thread cancels the match if no opponent arrives.
 * Static fields carry this state between listeners and threads, the DISCONNECT listener resets
 * them, and the helpers at the end map kit and tier names to icons, colours and badge textures.
 */
package org.drabedex.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.SpecialGuiElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_1132;
import net.minecraft.class_1267;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3675;
import net.minecraft.class_412;
import net.minecraft.class_442;
import net.minecraft.class_525;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;

public class MCPVPRClient implements ClientModInitializer {

    /**
     * Ids of mods whose origin file sits directly in gameDir/mods. It is filled once in the static
     * block below and wrapped unmodifiable, so it never changes afterwards.
     */
    private static final java.util.List<String> INSTALLED_MOD_IDS;
    // Only mods loaded from the game's mods folder are counted.
    static {
        java.util.List<String> ids = new java.util.ArrayList<>();
        java.nio.file.Path modsDir = net.fabricmc.loader.api.FabricLoader.getInstance().getGameDir().resolve("mods");
        for (net.fabricmc.loader.api.ModContainer mc : net.fabricmc.loader.api.FabricLoader.getInstance().getAllMods()) {
            boolean isReal = false;
            // isSameFile compares the actual files, so a differently spelled path to the same
            // folder still matches. Any exception for a mod, such as an unreadable origin, leaves
            // that mod uncounted instead of failing class loading.
            try {
                for (java.nio.file.Path p : mc.getOrigin().getPaths()) {
                    java.nio.file.Path parent = p.getParent();
                    if (parent != null && java.nio.file.Files.isSameFile(parent, modsDir)) { isReal = true; break; }
                }
            } catch (Exception ignored) {}
            // A mod with several origin paths is added at most once, because the inner loop breaks
            // on the first match.
            if (isReal) ids.add(mc.getMetadata().getId());
        }
        INSTALLED_MOD_IDS = java.util.Collections.unmodifiableList(ids);
    }
    /**
     * Stays null until the whitelist fetch in onInitializeClient runs its callback; an empty list
     * then means there is nothing to report. It is volatile so the tick listener sees the list
     * that callback publishes.
     */
    public static volatile java.util.List<String> DISALLOWED_MODS = null;

    /**
     * Filters INSTALLED_MOD_IDS through ModVerifier.isAllowedMod, keeping their order. The result
     * is only meaningful once the whitelist is known, which is why it runs as that fetch's
     * callback.
     */
    private static java.util.List<String> computeDisallowedMods() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String id : INSTALLED_MOD_IDS) {
            if (!anticheat.ModVerifier.isAllowedMod(id)) out.add(id);
        }
        return java.util.Collections.unmodifiableList(out);
    }

    /**
     * The VersusScreen for the pending match, or null. The queue poll only runs while this is
     * null, so clearing it is what lets matchmaking resume. Several threads read and write it,
     * hence volatile.
     */
    public static volatile org.drabedex.client.VersusScreen activeVersusScreen = null;

    /**
     * Ticks spent queuing since the last heartbeat. A heartbeat goes out at 200, and the count
     * then restarts at 0.
     */
    private static int heartbeatTickCounter = 0;
	/**
	 * Ticks since the last checkQueueMatch poll. It keeps counting while a VersusScreen is active,
	 * so the first tick after the screen clears polls at once.
	 */
	private static int queueGlobalCheckTick = 0;
	/**
	 * Guards against adding a second shutdown hook if onInitializeClient runs again.
	 */
	private static boolean shutdownHookRegistered = false;
    /**
     * F9 state on the previous tick, so the dev menu opens on the press edge rather than on every
     * tick the key is held.
     */
    private static boolean devKeyWasDown = false;
	/**
	 * Countdown after joining a world, during which cosmetics and layouts are pushed every 40
	 * ticks.
	 */
	private static int cosmeticSyncRetryTicks = 0;
    public static class_304 panoramaKeyBinding;
    public static class_304 kitEditorKeyBinding;
    public static class_304 zoomKeyBinding;
    public static class_304 hitboxKeyBinding;

    /**
     * LAN port of the currently hosted match, or -1 when none is open. openManhuntFillRelay
     * requires a positive value.
     */
    private static int liveHostLanPort = -1;

    /**
     * Ticks left before the joined host world is opened to LAN; -1 or 0 means no countdown is
     * running.
     */
    private static int pendingP2PRelayTicks = -1;
    /**
     * Relay id taken from P2PRelay.pendingHostRelay on JOIN and consumed when the countdown
     * reaches zero.
     */
    private static String pendingP2PRelayId = null;

    /**
     * Guest relay ids for a team host. startHostRelays consumes and clears them; when there are
     * none, it serves the single relay id instead.
     */
    public static volatile java.util.List<String> pendingTeamGuestRelays = null;

    /**
     * Set from the match info's offlineOk flag. When true, the LAN opening step calls
     * method_3864(false) first. It is reset to false on disconnect.
     */
    private static volatile boolean matchAllowsOfflineGuests = false;

    /**
     * Scores handed over by prepareRehost; -1 means none. Both are reset to -1 on disconnect.
     */
    public static volatile int pendingCarryMyScore = -1;
    public static volatile int pendingCarryEnemyScore = -1;

    /**
     * Set together with pendingWorldPath. The tick listener deletes that folder only once
     * method_1576() returns null.
     */
    public static volatile boolean pendingWorldDelete = false;
    public static volatile java.nio.file.Path pendingWorldPath = null;

    /// Player's stats captured when leaving the last match.
    public static volatile APIClient.PlayerStats lastMatchPrevStats = null;

    /**
     * Marks the match active before clearing activeVersusScreen, then closes the screen only if
     * field_1755 currently holds a VersusScreen. Clearing the field also stops the afterRender
     * hook from drawing the screen over other screens.
     */
    public static void dismissVersusScreen() {
        class_310 client = class_310.method_1551();
        if (client == null) return;

        org.drabedex.client.MatchTracker.setMatchActive(true);
        activeVersusScreen = null;

        if (client.field_1755 instanceof VersusScreen vs) {
            vs.finishAndClose();
        }
    }

    public static void startHostWaitWatchdog() {
        // The match id is read once here, so the thread keeps watching that match even if the
        // session is cleared later.
        final String matchId = APIClient.getActiveMatchId();
        Thread watchdog = new Thread(() -> {
            // Checks once a second for up to 90 seconds, in this order: a started match ends the
            // thread quietly, then a pending mod denial, then a server-side abort. An empty abort
            // reason gets the generic opponent-left text.
            long deadline = System.currentTimeMillis() + 90_000;
            while (System.currentTimeMillis() < deadline) {
                if (org.drabedex.client.MatchTracker.isInMatch()) return;
                String denial = anticheat.ModVerifier.takePendingDenial();
                if (denial != null) { cancelHostAndShow(matchId, denial); return; }
                String abortReason = APIClient.pollAbortStatus(matchId);
                if (abortReason != null) {
                    cancelHostAndShow(matchId, abortReason.isEmpty() ? "Your opponent left the match." : abortReason);
                    return;
                }
                // An interrupt ends the watchdog without cancelling anything.
                try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
            }
            // Rechecked after the deadline because the match may have begun during the last sleep.
            if (!org.drabedex.client.MatchTracker.isInMatch()) {
                cancelHostAndShow(matchId, "Your opponent didn't join in time.");
            }
        }, "mcpvpr-host-wait-watchdog");
        // Daemon, so a pending wait never keeps the JVM from exiting.
        watchdog.setDaemon(true);
        watchdog.start();
    }

    /**
     * Rechecks isInMatch because the opponent may have connected between the watchdog's check and
     * this call. Otherwise it aborts the match through the API, stops the relay and shows the
     * reason.
     */
    private static void cancelHostAndShow(String matchId, String reason) {
        if (org.drabedex.client.MatchTracker.isInMatch()) return;
        APIClient.abortMatch(matchId, reason);
        P2PRelay.stopRelay();
        MatchCancelledScreen.show(reason);
    }

    /**
     * Branches on role and kit in a fixed order: team host first, then rejection of hosting from a
     * non-temp world, then hosting from an already loaded temp world, injected kits, a host with
     * no world loaded, and finally the guest path. A role other than host or guest does nothing.
     */
    public static void executeP2PConnection(String relayId, String role, String kit) {
        class_310 client = class_310.method_1551();
        if (client == null) return;

        // Team hosts store the marker "TEAM" instead of relayId. startHostRelays later uses
        // pendingTeamGuestRelays when present, and passes "TEAM" to startHost only when that list
        // is empty.
        if ("host".equals(role) && org.drabedex.client.MatchTracker.isTeamMatch()) {
            P2PRelay.stopRelay();
            org.drabedex.client.MatchTracker.setKit(kit);
            if (WorldInjector.isInjectedKit(kit)) {
                // inject runs off the client thread. Its result is handed back through
                // client.execute, so world loading, chat and tracker changes happen on the client
                // thread.
                java.util.concurrent.CompletableFuture.runAsync(() -> {
                    boolean ok = WorldInjector.inject();
                    client.execute(() -> {
                        if (ok) {
                            P2PRelay.pendingHostRelay = "TEAM";
                            WorldInjector.loadWorld(client);
                        } else {
                            activeVersusScreen = null;
                            if (client.field_1724 != null) {
                                client.field_1724.method_7353(class_2561.method_43470("§c[P2P] Failed to prepare arena — please re-queue."), false);
                            }
                            org.drabedex.client.MatchTracker.stopTracking();
                        }
                    });
                });
            } else {
                P2PRelay.pendingHostRelay = "TEAM";
                class_525.method_31130(client, () -> {});
            }
            return;
        }

        // True only when method_1576() is non-null and WorldInjector recognises the name it
        // reports as a ranked temp world.
        boolean inTempWorld = client.method_1576() != null &&
            WorldInjector.isRankedTempWorld(client.method_1576().method_27728().method_150());

        // After this check, a host with a non-null method_1576() and a non-injected kit can only
        // be in a ranked temp world, because any other world is rejected here.
        if ("host".equals(role) && client.method_1576() != null && !inTempWorld
                && !WorldInjector.isInjectedKit(kit)) {
            if (client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470(
                    "§c[P2P] Can't host a ranked match from inside your own world — please return to the main menu and re-queue."), false);
            }
            org.drabedex.client.MatchTracker.stopTracking();
            activeVersusScreen = null;
            return;
        }

        // Already in a temp world, so this skips the JOIN countdown and opens LAN right away on
        // the server's executor with a free port.
        if ("host".equals(role) && client.method_1576() != null && !WorldInjector.isInjectedKit(kit)) {
            int port = P2PRelay.findFreePort();
            class_1132 server = client.method_1576();

            server.execute(() -> {
                // The boolean result decides between starting relays and reporting failure. Both
                // outcomes return to the client thread for chat and tracker updates.
                boolean lanOpen = server.method_3763(class_1934.field_9215, false, port);
                if (lanOpen) {
                    startHostRelays(relayId, port);
                    client.execute(() -> {
                        org.drabedex.client.MatchTracker.setP2PMatch(true);
                        if (client.field_1724 != null) {
                            client.field_1724.method_7353(class_2561.method_43470(
                                "§a[P2P] Hosting — waiting for opponent..."), false);
                        }
                    });
                } else {
                    client.execute(() -> {
                        activeVersusScreen = null;
                        if (client.field_1724 != null) {
                            client.field_1724.method_7353(class_2561.method_43470(
                                "§c[P2P] Failed to open world to LAN — please re-queue."), false);
                        }
                        org.drabedex.client.MatchTracker.stopTracking();
                    });
                }
            });
            return;
        }

        // Works like the team path, but stores the real relayId, and sets the kit only after
        // injection succeeds.
        if ("host".equals(role) && WorldInjector.isInjectedKit(kit)) {
            java.util.concurrent.CompletableFuture.runAsync(() -> {
                boolean ok = WorldInjector.inject();
                client.execute(() -> {
                    if (ok) {
                        P2PRelay.pendingHostRelay = relayId;
                        org.drabedex.client.MatchTracker.setKit(kit);
                        WorldInjector.loadWorld(client);
                    } else {
                        activeVersusScreen = null;
                        if (client.field_1724 != null) {
                            client.field_1724.method_7353(class_2561.method_43470("§c[P2P] Failed to prepare arena — please re-queue."), false);
                        }
                        org.drabedex.client.MatchTracker.stopTracking();
                    }
                });
            });
            return;
        }

        // Plain host with no world loaded: stores the relay id for the JOIN listener and calls
        // class_525.method_31130 with an empty callback.
        if ("host".equals(role)) {
            P2PRelay.pendingHostRelay = relayId;
            org.drabedex.client.MatchTracker.setKit(kit);
            class_525.method_31130(client, () -> {});
        } else if ("guest".equals(role)) {
            // Captured before the async task, so the abort targets this match even if the active
            // session changes meanwhile.
            final String guestRelayId = relayId;
            final String guestMatchId = APIClient.getActiveMatchId();
            java.util.concurrent.CompletableFuture.runAsync(() -> {
                // Blocks the worker thread until the host reports ready. A false result aborts the
                // match and ends tracking instead of connecting.
                if (!APIClient.waitForRelayHostReady(guestRelayId)) {
                    APIClient.abortMatch(guestMatchId, "Opponent couldn't host the match.");
                    MatchCancelledScreen.show(
                        "Couldn't reach the host — they may have cancelled or lost connection.");
                    client.execute(org.drabedex.client.MatchTracker::stopTracking);
                    return;
                }
                try {
                    final int guestPort = P2PRelay.startGuest(guestRelayId);
                    client.execute(() -> {
                        org.drabedex.client.MatchTracker.setP2PMatch(true);
                        class_412.method_36877(
                            null, client,
                            class_639.method_2950("127.0.0.1:" + guestPort),
                            new class_642(
                                "P2P Match", "127.0.0.1",
                                class_642.class_8678.field_45611),
                            false, null);
                    });
                } catch (java.io.IOException e) {
                    APIClient.abortMatch(guestMatchId, "Opponent couldn't connect to the match.");
                    MatchCancelledScreen.show(
                        "Couldn't set up your side of the match — please re-queue.");
                    client.execute(org.drabedex.client.MatchTracker::stopTracking);
                }
            });
        }
    }

    public static void setMatchAllowsOfflineGuests(boolean allow) {
        matchAllowsOfflineGuests = allow;
    }

    /**
     * Stores what the next host session needs: the parsed guest relay ids and the carried scores.
     * They stay until consumed, or until they are reset on disconnect.
     */
    public static void prepareRehost(String guestsParam, int carryMine, int carryEnemy) {
        pendingTeamGuestRelays = parseGuestRelayIds(guestsParam);
        pendingCarryMyScore = carryMine;
        pendingCarryEnemyScore = carryEnemy;
    }

    /**
     * Takes a comma-separated list of name:id pairs and keeps the trimmed text after the last
     * colon of each. For "p1:r1,p2:r2" it returns [r1, r2], and "a:b:c" yields c. Pairs with no
     * colon, or ending in a colon, are skipped, and null or empty input gives an empty list.
     */
    public static java.util.List<String> parseGuestRelayIds(String guestRelays) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (guestRelays != null && !guestRelays.isEmpty()) {
            for (String pair : guestRelays.split(",")) {
                int colon = pair.lastIndexOf(':');
                if (colon >= 0 && colon < pair.length() - 1) {
                    out.add(pair.substring(colon + 1).trim());
                }
            }
        }
        return out;
    }

    /**
     * Records lanPort for later Manhunt bridges. It then starts one bridge per guest relay when a
     * team list is pending, clearing that list so a later session does not reuse it. Otherwise it
     * starts a single host relay under the given id.
     */
    private static void startHostRelays(String fallbackRelayId, int lanPort) {
        liveHostLanPort = lanPort;
        java.util.List<String> targets = pendingTeamGuestRelays;
        if (targets != null && !targets.isEmpty()) {
            P2PRelay.startHostMulti(targets, lanPort);
            pendingTeamGuestRelays = null;
        } else {
            P2PRelay.startHost(fallbackRelayId, lanPort);
        }
    }

    /**
     * Adds one more bridge to the running host's LAN port. Instead it reports an error in chat
     * when no server is present, no LAN port is live, or the id is null or empty.
     */
    public static void openManhuntFillRelay(String guestRelayId) {
        class_310 client = class_310.method_1551();
        int port = liveHostLanPort;
        if (client == null || client.method_1576() == null || port <= 0
                || guestRelayId == null || guestRelayId.isEmpty()) {
            P2PRelay.chat("§c[Manhunt] Couldn't open the stand-in connection.");
            return;
        }
        P2PRelay.addHostBridge(guestRelayId, port);
    }

    @Override
	public void onInitializeClient() {
		// The hook runs MatchTracker.onClientShutdown when the JVM exits.
		if (!shutdownHookRegistered) {
			Runtime.getRuntime().addShutdownHook(
				new Thread(org.drabedex.client.MatchTracker::onClientShutdown, "mcpvpranked-shutdown")
			);
			shutdownHookRegistered = true;
		}

		org.drabedex.client.QueueOverlay.register();
		org.drabedex.client.ModAttestationClient.register();

		org.drabedex.client.NotificationManager.register();

		org.drabedex.client.WidgetManager.register();
		net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback.EVENT.register((context, tickCounter) -> org.drabedex.client.ReplayPlaybackController.renderHud(context));

        SpecialGuiElementRegistry.register(ctx ->
                new org.drabedex.client.SwordShowcase.Renderer(ctx.vertexConsumers()));

        // Four bindings, defaulting to F6, K, C and B, all in the same class_11900 category. The
        // statics are public for other classes; the tick listener below reads the kit editor
        // binding.
        panoramaKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.mcpvpranked.hd_panorama",
            GLFW.GLFW_KEY_F6,
            class_304.class_11900.field_62556
        ));

        kitEditorKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.mcpvpranked.kit_editor",
            GLFW.GLFW_KEY_K,
            class_304.class_11900.field_62556
        ));

        zoomKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.mcpvpranked.zoom",
            GLFW.GLFW_KEY_C,
            class_304.class_11900.field_62556
        ));

        hitboxKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.mcpvpranked.hitboxes",
            GLFW.GLFW_KEY_B,
            class_304.class_11900.field_62556
        ));

        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
            org.drabedex.network.FaceOffPhasePayload.ID,
            (payload, ctx) -> ctx.client().execute(() ->
                    FaceOffSelectScreen.handlePhase(ctx.client(), payload)));

        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            // A non-overlay game message containing the marker string marks the Manhunt match live
            // and records its start time. The tick listener then closes any VersusScreen.
            if (!overlay && message.getString().contains("[MCPVPR-MANHUNT-LIVE]")) {
                ManhuntConnector.matchLive = true;
                ManhuntConnector.matchStartedAtMs = System.currentTimeMillis();
                ManhuntConnector.hudActive = true;
            }
        });

        // For every screen except a VersusScreen, attaches an afterRender hook that draws
        // activeVersusScreen on top while field_1687 is null. This keeps the versus card visible
        // over other screens.
        ScreenEvents.AFTER_INIT.register((client, currentScreen, scaledWidth, scaledHeight) -> {
            if (currentScreen instanceof VersusScreen) return;

            ScreenEvents.afterRender(currentScreen).register((renderedScreen, context, mouseX, mouseY, delta) -> {
                org.drabedex.client.VersusScreen vs = activeVersusScreen;
                if (vs != null && client.field_1687 == null) {
                    vs.method_25394(context, mouseX, mouseY, delta);
                }
            });
        });

        // The callback fills DISALLOWED_MODS once the whitelist is known.
        anticheat.ModVerifier.fetchWhitelist(() -> DISALLOWED_MODS = computeDisallowedMods());

        // A lambda-captured flag, so the disallowed-mods screen opens at most once per session. It
        // waits until field_1755 is a class_442 before opening.
        final java.util.concurrent.atomic.AtomicBoolean disallowedModsShown = new java.util.concurrent.atomic.AtomicBoolean(false);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            java.util.List<String> bad = DISALLOWED_MODS;
            if (bad == null || bad.isEmpty()) return;
            if (disallowedModsShown.get()) return;
            if (!(client.field_1755 instanceof class_442)) return;
            disallowedModsShown.set(true);
            client.method_1507(new org.drabedex.client.DisallowedModsScreen(bad));
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // A stored host relay id only counts on a join where method_1576() is non-null. It
            // moves into the 60-tick countdown and is cleared, so a later join does not reuse it.
            if (P2PRelay.pendingHostRelay != null && client.method_1576() != null) {
                pendingP2PRelayId = P2PRelay.pendingHostRelay;
                P2PRelay.pendingHostRelay = null;
                pendingP2PRelayTicks = 60;

                VersusScreen vs = activeVersusScreen;
                if (vs != null) {
                    // If the match has not started, the versus screen switches to host waiting
                    // mode and is reopened on a later execute. The condition is checked again
                    // there, in case the screen was replaced or the match began.
                    if (!MatchTracker.isInMatch()) {
                        vs.enterHostWaitingMode();
                        client.execute(() -> {
                            if (activeVersusScreen == vs && !MatchTracker.isInMatch()) {
                                client.method_1507(vs);
                            }
                        });
                    }
                    // The watchdog starts only when a versus screen is active.
                    startHostWaitWatchdog();
                }
            }

            // A join with method_1576() null (the guest side) closes the versus screen and marks
            // the match active through dismissVersusScreen.
            if (client.method_1576() == null && activeVersusScreen != null) {
                dismissVersusScreen();
            }

            // Restarts the cosmetic sync window on every join: 400 ticks, with a push at 360, 320
            // and so on down to 0, ten pushes in all.
            cosmeticSyncRetryTicks = 400;
			if (org.drabedex.client.ReplayPlaybackController.hasPending()
					&& client.method_1576() != null) {
				org.drabedex.client.ReplayPlaybackController.onWorldJoin();
			}
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Capture the live team party before any teardown.
            org.drabedex.client.MatchTracker.captureTeamSnapshot();
            // The steps below return the match, queue and relay state to its initial values, so
            // the next queue starts fresh.
            P2PRelay.stopRelay();
            liveHostLanPort = -1;
            pendingP2PRelayTicks = -1;
            pendingP2PRelayId = null;
            matchAllowsOfflineGuests = false;
            pendingCarryMyScore = -1;
            pendingCarryEnemyScore = -1;
            P2PRelay.pendingHostRelay = null;
            org.drabedex.client.QueueOverlay.isQueued = false;
            org.drabedex.client.QueueOverlay.statusMessage = null;
            APIClient.setQueuing(false);
            APIClient.clearActiveMatchSession();
            // Snapshot the current stats before stopTracking() runs.
            lastMatchPrevStats = org.drabedex.client.MatchTracker.getCurrentStats();
            org.drabedex.client.MatchTracker.stopTracking();
            heartbeatTickCounter = 0;
            queueGlobalCheckTick = 0;
            KitProgressScreen.pendingMatchOpponent = null;
            KitProgressScreen.pendingMatchRelayId = null;
            KitProgressScreen.pendingMatchRelayRole = null;
            activeVersusScreen = null;
            devKeyWasDown = false;
            cosmeticSyncRetryTicks = 0;
			org.drabedex.client.ReplayPlaybackController.reset();
            ManhuntConnector.hudActive = false;
            ManhuntConnector.matchLive = false;
        });

        // Second tick listener. In order, it handles keys, Manhunt cleanup, replay, world
        // deletion, zoom, cosmetic sync, the host LAN countdown and match tracking, then queue
        // heartbeat and polling.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (kitEditorKeyBinding.method_1436()) client.method_1507(new KitEditorScreen(client.field_1755));
            // F9 is read only while field_1724 and field_1687 are non-null, and devKeyWasDown is
            // updated only then.
            if (client.field_1724 != null && client.field_1687 != null) {
                boolean devKeyHeld = class_3675.method_15987(client.method_22683(), GLFW.GLFW_KEY_F9);
                // Opens only on the tick F9 goes down, and only with no screen open. Denied
                // accounts get a console line and a chat notice.
                if (devKeyHeld && !devKeyWasDown && client.field_1755 == null) {
                    if (DevMenuScreen.isAccessible()) {
                        client.method_1507(new DevMenuScreen());
                    } else {
                        String name = DevMenuScreen.currentUsername();
                        System.out.println("[MCPVPR] Dev console denied for account '" + name + "'");
                        if (client.field_1724 != null) {
                            client.field_1724.method_7353(
                                class_2561.method_43470("§6[Duels] §7Dev console is not enabled for §f" + name),
                                false);
                        }
                    }
                }
                devKeyWasDown = devKeyHeld;
            }

            // Once Manhunt is live and a world is loaded, a lingering VersusScreen is closed
            // through method_63588. The screen type is rechecked when that runs, in case it
            // changed.
            if (ManhuntConnector.matchLive
                    && client.field_1687 != null && client.field_1724 != null
                    && client.field_1755 instanceof VersusScreen) {
                activeVersusScreen = null;
                client.method_63588(() -> {
                    if (client.field_1755 instanceof VersusScreen) client.method_1507(null);
                });
            }

			org.drabedex.client.ReplayPlaybackController.clientTick(client);

            // A temp match world marked on leaving is deleted once the client has left its server.
            if (pendingWorldDelete && pendingWorldPath != null && client.method_1576() == null) {
                // Paths are deleted in reverse order, so files and subfolders go before their
                // parent folders, which must be empty to delete. Failed deletes are ignored and
                // the flags are cleared regardless, so deletion is tried once.
                try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(pendingWorldPath)) {
                    paths.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                } catch (java.io.IOException ignored) {}
                pendingWorldDelete = false;
                pendingWorldPath = null;
            }
            ZoomManager.tick(client);

            // Counts down only while field_1724 is set, so the 400-tick window pauses outside a
            // world.
            if (cosmeticSyncRetryTicks > 0 && client.field_1724 != null) {
                cosmeticSyncRetryTicks--;
                if (cosmeticSyncRetryTicks % 40 == 0) {
                    CosmeticsManager.syncToServer();
                    LayoutManager.pushLayouts();
                }
            }

            // Sixty ticks after JOIN the host opens LAN. If method_1576() is null when the count
            // reaches zero, the id stays set but the count is spent, so nothing happens until the
            // next JOIN restarts it.
            if (pendingP2PRelayTicks > 0) {
                pendingP2PRelayTicks--;
                if (pendingP2PRelayTicks == 0 && pendingP2PRelayId != null
                        && client.method_1576() != null) {
                    String relayId = pendingP2PRelayId;
                    pendingP2PRelayId = null;
                    int lanPort = P2PRelay.findFreePort();
                    class_1132 server = client.method_1576();
                    server.execute(() -> {
                        // On the server's executor: the offline-guest call when allowed, then
                        // method_3776 with field_5802, method_19467(true), and finally method_3763
                        // on the free port. That result chooses between starting relays and a chat
                        // error.
                        if (matchAllowsOfflineGuests) {
                            server.method_3864(false);
                            System.out.println("[MCPVPR] Test match: LAN auth disabled for whitelisted offline opponent");
                        }
                        server.method_3776(class_1267.field_5802, true);
                        server.method_19467(true);
                        boolean ok = server.method_3763(class_1934.field_9215, false, lanPort);
                        if (ok) {
                            startHostRelays(relayId, lanPort);
                            client.execute(() -> {
                                org.drabedex.client.MatchTracker.setP2PMatch(true);
                                if (client.field_1724 != null) {
                                    client.field_1724.method_7353(class_2561.method_43470(
                                        "§a[P2P] §eArena ready — waiting for opponent to connect..."), false);
                                }
                            });
                        } else {
                            client.execute(() -> {
                                if (client.field_1724 != null) {
                                    client.field_1724.method_7353(class_2561.method_43470(
                                        "§c[P2P] Failed to open world to LAN — please re-queue."), false);
                                }
                            });
                        }
                    });
                }
            }

            org.drabedex.client.MatchTracker.tick();

            // Heartbeats only while in a normal or Manhunt queue, every 200 ticks, sending the
            // session's method_1676 name.
            if (org.drabedex.client.APIClient.isQueuing() || org.drabedex.client.APIClient.isManhuntQueuing()) {
                heartbeatTickCounter++;
                if (heartbeatTickCounter >= 200) {
                    heartbeatTickCounter = 0;
                    org.drabedex.client.APIClient.sendHeartbeat(client.method_1548().method_1676());
                }

                // A rejoin request is cleared even when no kit is known. With a kit, mode "1v1"
                // rejoins the solo queue, and any other lastQueuedMode rejoins the team queue with
                // that mode.
                if (org.drabedex.client.APIClient.needsQueueRejoin) {
                    org.drabedex.client.APIClient.needsQueueRejoin = false;
                    String rejoinKit = org.drabedex.client.MatchTracker.getCurrentKit();
                    if (rejoinKit != null && !rejoinKit.equals("None")) {
                        String region = org.drabedex.client.RegionManager.getRegion();
                        if ("1v1".equals(org.drabedex.client.APIClient.lastQueuedMode)) {
                            org.drabedex.client.APIClient.joinQueue(rejoinKit, region, "mcpvp");
                        } else {
                            org.drabedex.client.APIClient.joinTeamQueue(rejoinKit, org.drabedex.client.APIClient.lastQueuedMode, region, "mcpvp");
                        }
                    }
                }
            }

            // Polls every 60 ticks while no versus screen is active.
            queueGlobalCheckTick++;
            if (queueGlobalCheckTick >= 60 && activeVersusScreen == null) {
                queueGlobalCheckTick = 0;
                org.drabedex.client.APIClient.checkQueueMatch().thenAccept(matchInfo -> {
                    // activeVersusScreen is checked again because the future completes later, and
                    // an earlier poll may have produced a screen meanwhile.
                    if (matchInfo != null && activeVersusScreen == null) {
                        org.drabedex.client.APIClient.setActiveMatchSession(matchInfo.matchId(), matchInfo.matchToken());
                        org.drabedex.client.APIClient.setQueuing(false);
                        org.drabedex.client.QueueOverlay.isQueued = false;
                        org.drabedex.client.QueueOverlay.statusMessage = "Match Found!";

                        org.drabedex.client.MatchTracker.setOpponent(matchInfo.opponent());
                        // An empty or null kit from the server falls back to the kit tracked
                        // locally.
                        String kit = (matchInfo.kit() != null && !matchInfo.kit().isEmpty()) ? matchInfo.kit() : org.drabedex.client.MatchTracker.getCurrentKit();
                        org.drabedex.client.MatchTracker.setKit(kit);
                        org.drabedex.client.MatchTracker.setFriendlyMatch(matchInfo.friendly());

                        if (matchInfo.isTeam()) {
                            String myName = client.method_1548().method_1676();
                            // Team rosters start with the local name: "me" with teammates "t1,t2"
                            // gives "me,t1,t2".
                            String teammateNames = (matchInfo.teammates() != null && !matchInfo.teammates().isEmpty())
                                ? myName + "," + matchInfo.teammates() : myName;
                            org.drabedex.client.MatchTracker.setTeamContext(matchInfo.mode(), teammateNames, matchInfo.opponent());
                            pendingTeamGuestRelays = parseGuestRelayIds(matchInfo.guestRelays());
                        } else {
                            org.drabedex.client.MatchTracker.clearTeamContext();
                            pendingTeamGuestRelays = null;
                        }

                        // A comma-separated opponent list is shown by its first name ("a,b" gives
                        // "a"), and stats are fetched for that name.
                        String opponentName = matchInfo.opponent().contains(",") ? matchInfo.opponent().split(",")[0] : matchInfo.opponent();
                        String relayId = matchInfo.relayId();
                        String relayRole = matchInfo.relayRole();
                        matchAllowsOfflineGuests = matchInfo.offlineOk();

                        // Everything after this needs a kit. With none, the match state is still
                        // set, but no versus screen opens.
                        if (kit != null) {
                            client.execute(() -> {
                                if (client.field_1724 != null) {
                                    client.field_1724.method_5783(class_3417.field_14627, 1.0f, 1.0f);
                                }
                                // A KitProgressScreen is skipped, so the post-match return lands
                                // on its parent.
                                if (client.field_1755 instanceof KitProgressScreen kps) {
                                    PostMatchScreen.returnScreen = kps.parent;
                                } else {
                                    PostMatchScreen.returnScreen = client.field_1755;
                                }
                            });

                            String myName = client.method_1548().method_1676();

                            // The two stats requests run one after the other, and the screen is
                            // built on the client thread only after both complete.
                            org.drabedex.client.APIClient.getPlayerStats(myName, kit).thenAccept(myStats -> {
                                org.drabedex.client.APIClient.getPlayerStats(opponentName, kit).thenAccept(oppStats -> {
                                    client.execute(() -> {
                                        // A missing stats record shows as Unranked, 0 Elo and
                                        // 0.0%. A win rate of 61.04 formats as 61.0%.
                                        String myTier = myStats != null ? myStats.tier() : "Unranked";
                                        int myElo = myStats != null ? myStats.elo() : 0;
                                        String myWinRate = myStats != null ? String.format("%.1f%%", myStats.winRate()) : "0.0%";
                                        String oppTier = oppStats != null ? oppStats.tier() : "Unranked";
                                        int oppElo = oppStats != null ? oppStats.elo() : 0;
                                        String oppWinRate = oppStats != null ? String.format("%.1f%%", oppStats.winRate()) : "0.0%";

                                        VersusScreen vsScreen = new VersusScreen(myTier, myElo, myWinRate, oppTier, oppElo, oppWinRate, myName, opponentName, kit, relayId, relayRole);
                                        activeVersusScreen = vsScreen;
                                        client.method_1507(vsScreen);
                                    });
                                });
                            });
                        }
                    }
                });
            }
        });
	}

	/**
	 * Maps exact, case-sensitive kit names to display stacks; null and unknown names both get the
	 * field_8077 stack. Pot alone carries an extra class_9334.field_49651 component built from
	 * class_1847.field_8980.
	 */
	public static class_1799 getIconForKit(String kit) {
		if (kit == null) return new class_1799(class_1802.field_8077);
		return switch (kit) {
    		case "Sword" -> new class_1799(class_1802.field_8802);
    		case "Axe" -> new class_1799(class_1802.field_8556);
    		case "Mace" -> new class_1799(class_1802.field_49814);
    		case "SMP" -> new class_1799(class_1802.field_8634);
    		case "Crystal" -> new class_1799(class_1802.field_8301);
    		case "NetheriteOP" -> new class_1799(class_1802.field_22027);
    		case "UHC" -> new class_1799(class_1802.field_8463);
    		case "Pot" -> {
    			class_1799 stack = new class_1799(class_1802.field_8436);
    			stack.method_57379(class_9334.field_49651,
    					new class_1844(class_1847.field_8980));
    			yield stack;
    		}
    		case "Spear" -> new class_1799(class_1802.field_63390);
    		case "DiamondSMP" -> new class_1799(class_1802.field_8233);
    		case "Cart" -> new class_1799(class_1802.field_8069);
    		default -> new class_1799(class_1802.field_8077);
		};
	}

	/**
	 * Case-sensitive like getIconForKit. Null and unrecognised tiers share the field_20391 stack,
	 * while "Unranked" has its own.
	 */
	public static class_1799 getTierIcon(String tier) {
		if (tier == null) return new class_1799(class_1802.field_20391);
		return switch (tier) {
    		case "Coal" -> new class_1799(class_1802.field_8713);
    		case "Copper" -> new class_1799(class_1802.field_27022);
    		case "Iron" -> new class_1799(class_1802.field_8620);
    		case "Gold" -> new class_1799(class_1802.field_8695);
    		case "Diamond" -> new class_1799(class_1802.field_8477);
    		case "Emerald" -> new class_1799(class_1802.field_8687);
    		case "Amethyst" -> new class_1799(class_1802.field_27063);
    		case "Obsidian" -> new class_1799(class_1802.field_8281);
    		case "Netherite" -> new class_1799(class_1802.field_22020);
    		case "Dragon" -> new class_1799(class_1802.field_8613);
    		case "Unranked" -> new class_1799(class_1802.field_8407);
    		default -> new class_1799(class_1802.field_20391);
		};
	}

	/**
	 * Returns ARGB colours with full alpha. The name is lowercased first, so "GOLD" and "gold"
	 * both give 0xFFFFAA00. Null and unknown names share the grey default, and iron and unranked
	 * share 0xFFAAAAAA.
	 */
	public static int getTierColor(String tier) {
		if (tier == null) return 0xFF7F8C8D;
		return switch(tier.toLowerCase()) {
    		case "coal" -> 0xFF95A5A6;
    		case "copper" -> 0xFFE67E22;
    		case "iron" -> 0xFFAAAAAA;
    		case "gold" -> 0xFFFFAA00;
    		case "diamond" -> 0xFF55FFFF;
    		case "emerald" -> 0xFF55FF55;
    		case "amethyst" -> 0xFFA200FF;
    		case "obsidian" -> 0xFF880088;
    		case "netherite" -> 0xFF555555;
    		case "dragon" -> 0xFFFF55FF;
    		case "unranked" -> 0xFFAAAAAA;
    		default -> 0xFF7F8C8D;
		};
	}

	/**
	 * Lowercases the tier and builds a texture id in the mcpvpranked namespace following
	 * textures/gui/<tier>/<tier>showdown.png. Null and unknown tiers get the unranked badge;
	 * "stone" has a badge here, though the icon and colour helpers have no stone case.
	 */
	public static class_2960 getBadgeIdentifier(String tier) {
		if (tier == null) return class_2960.method_60655("mcpvpranked", "textures/gui/unranked/unrankedshowdown.png");
		return switch(tier.toLowerCase()) {
    		case "dragon" -> class_2960.method_60655("mcpvpranked", "textures/gui/dragon/dragonshowdown.png");
    		case "netherite" -> class_2960.method_60655("mcpvpranked", "textures/gui/netherite/netheriteshowdown.png");
    		case "obsidian" -> class_2960.method_60655("mcpvpranked", "textures/gui/obsidian/obsidianshowdown.png");
    		case "amethyst" -> class_2960.method_60655("mcpvpranked", "textures/gui/amethyst/amethystshowdown.png");
    		case "emerald"  -> class_2960.method_60655("mcpvpranked", "textures/gui/emerald/emeraldshowdown.png");
    		case "diamond"  -> class_2960.method_60655("mcpvpranked", "textures/gui/diamond/diamondshowdown.png");
    		case "gold"     -> class_2960.method_60655("mcpvpranked", "textures/gui/gold/goldshowdown.png");
    		case "iron"     -> class_2960.method_60655("mcpvpranked", "textures/gui/iron/ironshowdown.png");
    		case "copper"   -> class_2960.method_60655("mcpvpranked", "textures/gui/copper/coppershowdown.png");
    		case "coal"     -> class_2960.method_60655("mcpvpranked", "textures/gui/coal/coalshowdown.png");
    		case "stone" -> class_2960.method_60655("mcpvpranked", "textures/gui/stone/stoneshowdown.png");
    		default -> class_2960.method_60655("mcpvpranked", "textures/gui/unranked/unrankedshowdown.png");
		};
	}
}
