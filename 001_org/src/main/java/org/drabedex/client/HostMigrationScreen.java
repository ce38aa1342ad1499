/*
 * Drives a waiting screen that asks APIClient.rehostMatch for a new host once, on the first call
 * of method_25393, and handles the JSON reply through field_22787.execute. applyAndReconnect
 * copies fields from the reply into APIClient, MatchTracker and MCPVPRClient, using the snapshot
 * for a missing kit, mode or match token, and then starts the P2P connection. A null reply or an
 * exception sets failed. method_25394 then shows a message, and method_25393 switches to
 * KitProgressScreen after 60 more calls. If there is no outcome after 600 calls, the same switch
 * happens.
 */
package org.drabedex.client;

import com.google.gson.JsonObject;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Shown when the host of a match disconnects. Asks the API to rehost the
 * match, then reconnects as host or guest according to the response. On
 * failure or timeout the player is sent back to the kit menu.
 */
public class HostMigrationScreen extends class_437 {

    private final MatchTracker.TeamSnapshot snap;
    private boolean requested = false;
    /**
     * volatile because it is written inside the callback passed to execute and read by
     * method_25393 and method_25394.
     */
    private volatile boolean failed = false;
    /**
     * Counts calls of method_25393; it drives both the 600-call timeout and the dot animation.
     */
    private int ticks = 0;
    private int failTicks = 0;

    public HostMigrationScreen(MatchTracker.TeamSnapshot snap) {
        super(class_2561.method_43470("Migrating match"));
        this.snap = snap;
    }

    @Override
    public void method_25393() {
        ticks++;
        // The requested flag limits the API call to a single request even though this method runs
        // repeatedly.
        if (!requested) {
            requested = true;
            APIClient.rehostMatch(snap).thenAccept(resp -> {
                // If field_22787 is null when the reply arrives, the reply is dropped and nothing
                // is applied.
                if (this.field_22787 == null) return;
                // Routed through execute so the reply is applied on that executor rather than on
                // the thread that completes the future.
                this.field_22787.execute(() -> {
                    if (resp == null) {
                        failed = true;
                        return;
                    }
                    try {
                        applyAndReconnect(resp);
                    } catch (Exception e) {
                        System.out.println("[MCPVPR] Host migration failed: " + e);
                        failed = true;
                    }
                });
            });
        }
        // On failure don't strand the player on an animated screen: brief pause,
        // then back to the kit menu where they can requeue explicitly.
        if (failed && ++failTicks > 60 && this.field_22787 != null) {
            // failTicks counts only once failed is set, so the failure message stays up for 61
            // calls before this switch.
            this.field_22787.method_1507(new KitProgressScreen(PvPMenuScreen.mainMenu(), snap.kit()));
        }
        // Safety net: if migration stalls without succeeding or failing, return to the kit menu.
        if (!failed && ticks > 600 && this.field_22787 != null && this.field_22787.field_1755 == this) {
            // Acts only while field_1755 still refers to this screen, so the timeout leaves alone
            // any screen that has already replaced it.
            this.field_22787.method_1507(new KitProgressScreen(PvPMenuScreen.mainMenu(), snap.kit()));
        }
    }

    private void applyAndReconnect(JsonObject resp) {
        // Missing fields fall back to an empty string or the guest role, and kit, mode and match
        // token come from the snapshot; both carry values default to -1.
        String relayId     = resp.has("relay_id")     ? resp.get("relay_id").getAsString() : "";
        String relayRole   = resp.has("relay_role")   ? resp.get("relay_role").getAsString() : "guest";
        String kit         = resp.has("kit")          ? resp.get("kit").getAsString()       : snap.kit();
        String mode        = resp.has("mode")         ? resp.get("mode").getAsString()      : snap.mode();
        String teammates   = resp.has("teammates")    ? resp.get("teammates").getAsString() : "";
        String opponent    = resp.has("opponent")     ? resp.get("opponent").getAsString()  : "";
        String guestRelays = resp.has("guest_relays") ? resp.get("guest_relays").getAsString() : "";
        String matchToken  = resp.has("match_token")  ? resp.get("match_token").getAsString() : snap.matchToken();
        int carryMy    = resp.has("carry_my")         ? resp.get("carry_my").getAsInt()     : -1;
        int carryEnemy = resp.has("carry_enemy")      ? resp.get("carry_enemy").getAsInt()  : -1;

        // The match id always comes from the snapshot; the token comes from the reply when it is
        // present.
        APIClient.setActiveMatchSession(snap.matchId(), matchToken);

        String selfName = this.field_22787.method_1548().method_1676();
        // The local player's name goes first: with teammates "a,b" and the name "me", the roster
        // is "me,a,b".
        String roster = teammates.isEmpty() ? selfName : (selfName + "," + teammates);

        MatchTracker.setKit(kit);
        MatchTracker.setTeamContext(mode, roster, opponent);
        // Only the first name of a comma-separated opponent list becomes the single opponent; the
        // full list still goes to setTeamContext.
        MatchTracker.setOpponent(opponent.contains(",") ? opponent.split(",")[0] : opponent);
        MatchTracker.setFriendlyMatch(false);

        // Only the host role receives the guest relays, carried scores and offline-guest flag; a
        // guest goes straight to the connection.
        if ("host".equals(relayRole)) {
            MCPVPRClient.prepareRehost(guestRelays, carryMy, carryEnemy);
            // Whether offline guests are allowed in this match, as reported by the API.
            MCPVPRClient.setMatchAllowsOfflineGuests(
                    resp.has("offline_ok") && resp.get("offline_ok").getAsBoolean());
        }
        MCPVPRClient.executeP2PConnection(relayId, relayRole, kit);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25296(0, 0, this.field_22789, this.field_22790, 0xFF0A0A14, 0xFF14142A);
        super.method_25394(ctx, mouseX, mouseY, delta);

        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        ctx.method_27534(this.field_22793,
                class_2561.method_43470("§c§lHOST DISCONNECTED"), cx, cy - 20, 0xFFFFFFFF);

        if (failed) {
            ctx.method_27534(this.field_22793,
                    class_2561.method_43470("§7Migration unavailable — returning to menu..."), cx, cy + 2, 0xFFFFFFFF);
        } else {
            // Shows one to three dots, advancing every 10 calls: ticks 0–9 give one dot, 10–19
            // two, 20–29 three, then it starts again at one.
            String dots = ".".repeat(1 + (ticks / 10) % 3);
            ctx.method_27534(this.field_22793,
                    class_2561.method_43470("§eMigrating the match to a new host" + dots), cx, cy + 2, 0xFFFFFFFF);
            ctx.method_27534(this.field_22793,
                    class_2561.method_43470("§8Score carries over — hang tight"), cx, cy + 16, 0xFFFFFFFF);
        }
    }

    @Override public boolean method_25421() { return false; }
    // Escape does not close this screen.
    @Override public boolean method_25422() { return false; }
}
