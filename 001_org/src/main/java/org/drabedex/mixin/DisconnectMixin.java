/*
 * Intercepts method_25426 on class_419 at its head and reroutes it based on marker tags found in
 * the reason text of field_52131. Any [MCPVPR tag first clears MatchTracker.lastTeamSnapshot. Then
 * the tags [MCPVPR-TEAM], [MCPVPR-MANHUNT], [MCPVPR-RESULT] and [MCPVPR-RETURN] are checked in
 * that order. Each parses the text after its tag, passes a result or menu screen to
 * field_22787.method_1507, and cancels the original method. With [MCPVPR-DELETE], the world folder
 * from method_1576 is stored in MCPVPRClient.pendingWorldPath and pendingWorldDelete is set, but
 * only if WorldInjector.isRankedTempWorld accepts the folder name. When none of the four tags
 * appear, a recent MatchTracker snapshot decides the screen.
 */
package org.drabedex.mixin;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_419;
import net.minecraft.class_437;
import net.minecraft.class_5218;
import net.minecraft.class_9812;

import org.drabedex.client.APIClient;
import org.drabedex.client.HostMigrationScreen;
import org.drabedex.client.KitProgressScreen;
import org.drabedex.client.MCPVPRClient;
import org.drabedex.client.ManhuntPostMatchScreen;
import org.drabedex.client.ManhuntScreen;
import org.drabedex.client.MatchTracker;
import org.drabedex.client.PostMatchScreen;
import org.drabedex.client.PvPMenuScreen;
import org.drabedex.client.WorldInjector;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_419.class)
public class DisconnectMixin extends class_437 {

    @Shadow
    private class_9812 field_52131;

    protected DisconnectMixin(class_2561 title) { super(title); }

    @Inject(method = "method_25426", at = @At("HEAD"), cancellable = true)
    private void interceptMCPVPDisconnect(CallbackInfo ci) {
        // Without a reason object or a field_22787 value, the original method runs unchanged.
        if (this.field_52131 == null || this.field_22787 == null) return;

        String reason = field_52131.comp_2853().getString();

        // Clearing here means a disconnect carrying any [MCPVPR tag, even an unrecognised one,
        // finds no snapshot in the last branch.
        if (reason.contains("[MCPVPR")) {
            MatchTracker.lastTeamSnapshot = null;
        }

        if (reason.contains("[MCPVPR-TEAM]")) {
            if (reason.contains("[MCPVPR-DELETE]")) {
                // Only the path is recorded and the flag set; the deletion itself is left to
                // whatever reads pendingWorldDelete. Any exception while resolving the folder,
                // such as a null parent, is swallowed so the screen switch below still happens.
                if (field_22787.method_1576() != null) {
                    try {
                        Path p = field_22787.method_1576()
                                .method_27050(class_5218.field_24182).getParent();
                        if (WorldInjector.isRankedTempWorld(p.getFileName().toString())) {
                            MCPVPRClient.pendingWorldPath = p;
                            MCPVPRClient.pendingWorldDelete = true;
                        }
                    } catch (Exception ignored) {}
                }
            }
            // Text after the first tag becomes parts[1]. If the tag ends the reason, String.split
            // drops the trailing empty part, so only one part remains and the code falls through
            // to the Sword kit screen.
            String[] parts = reason.split("\\[MCPVPR-TEAM\\]");
            if (parts.length > 1) {
                String teamPayload = parts[1].trim()
                        .replace("[MCPVPR-DELETE]", "").trim();
                // Fields are kit|WIN|winners|losers|winner score|loser score, and empty trailing
                // fields are dropped. For example, Sword|WIN|A,B|C,D|3|1 gives kit Sword, won
                // true, and opponent C, since only the first comma-separated name of the other
                // side is kept.
                String[] p = teamPayload.split("\\|");
                if (p.length >= 5) {
                    String kit = p[0];
                    boolean won = p[1].equalsIgnoreCase("WIN");
                    String winners = p[2], losers = p[3];
                    field_22787.method_1548().method_1676();
                    String opName = won ? losers : winners;
                    if (opName.contains(",")) opName = opName.split(",")[0];
                    int winnerScore = -1, loserScore = -1;
                    // Scores stay at -1 when fewer than six fields arrive or either value is not
                    // an integer.
                    if (p.length >= 6) {
                        try { winnerScore = Integer.parseInt(p[4].trim()); loserScore = Integer.parseInt(p[5].trim()); }
                        catch (NumberFormatException ignored) {}
                    }
                    // The stats held in MCPVPRClient.lastMatchPrevStats are passed to the result
                    // screen as the earlier values.
                    APIClient.PlayerStats oldStats = MCPVPRClient.lastMatchPrevStats;
                    // Scores are swapped into our-side, their-side order, so a loss with a winner
                    // score of 3 and a loser score of 5 shows 5 then 3.
                    field_22787.method_1507(new PostMatchScreen(kit, won, opName, oldStats,
                            won ? winnerScore : loserScore,
                            won ? loserScore : winnerScore));
                    // Cancelling keeps the original method from running after the screen has been
                    // switched.
                    ci.cancel();
                    return;
                }
            }
            // A missing payload or one with fewer than five fields still opens a screen: the kit
            // screen for Sword over PvPMenuScreen.mainMenu().
            field_22787.method_1507(new KitProgressScreen(PvPMenuScreen.mainMenu(), "Sword"));
            ci.cancel();
            return;
        }

        if (reason.contains("[MCPVPR-MANHUNT]")) {
            if (reason.contains("[MCPVPR-DELETE]")) {
                if (field_22787.method_1576() != null) {
                    try {
                        Path p = field_22787.method_1576()
                                .method_27050(class_5218.field_24182).getParent();
                        if (WorldInjector.isRankedTempWorld(p.getFileName().toString())) {
                            MCPVPRClient.pendingWorldPath = p;
                            MCPVPRClient.pendingWorldDelete = true;
                        }
                    } catch (Exception ignored) {}
                }
            }
            String[] parts = reason.split("\\[MCPVPR-MANHUNT\\]");
            if (parts.length > 1) {
                String payload = parts[1].trim().replace("[MCPVPR-DELETE]", "").trim();
                // The -1 limit keeps trailing empty fields. So SPEEDRUNNER|true|R|R| still has
                // five fields and yields an empty hunters list.
                String[] pData = payload.split("\\|", -1);
                if (pData.length >= 5) {
                    // Any role other than SPEEDRUNNER, in any letter case, becomes Hunter. won is
                    // true only when the second field is the text true, ignoring case.
                    String role          = pData[0].equalsIgnoreCase("SPEEDRUNNER")
                            ? "Speedrunner" : "Hunter";
                    boolean won          = pData[1].equalsIgnoreCase("true");
                    String winnerName    = pData[2];
                    String speedrunnerName = pData[3];
                    List<String> hunters = pData[4].isEmpty()
                            ? List.of()
                            : List.of(pData[4].split(","));
                    field_22787.method_1507(new ManhuntPostMatchScreen(
                            role, won, winnerName, speedrunnerName, hunters));
                    ci.cancel();
                    return;
                }
            }
            // As in the team branch, a short or missing payload opens ManhuntScreen instead of the
            // result screen.
            field_22787.method_1507(new ManhuntScreen(
                    PvPMenuScreen.mainMenu()));
            ci.cancel();
            return;
        }

        if (reason.contains("[MCPVPR-RESULT]")) {
            if (reason.contains("[MCPVPR-DELETE]")) {
                if (field_22787.method_1576() != null) {
                    try {
                        Path cleanupPath = field_22787.method_1576()
                                .method_27050(class_5218.field_24182).getParent();
                        if (WorldInjector.isRankedTempWorld(cleanupPath.getFileName().toString())) {
                            MCPVPRClient.pendingWorldPath = cleanupPath;
                            MCPVPRClient.pendingWorldDelete = true;
                        }
                    } catch (Exception ignored) {}
                }
            }
            String[] parts = reason.split("\\[MCPVPR-RESULT\\]");
            if (parts.length > 1) {
                String payload = parts[1].trim().replace("[MCPVPR-DELETE]", "").trim();
                // Unlike the team branch, the outcome is decided by comparing the winner field
                // with the name from method_1548().method_1676(), ignoring case. Five fields are
                // enough here because the scores sit in fields 3 and 4. For example, Sword|P|Q|4|2
                // seen by Q gives a loss against P, shown as 2 then 4.
                String[] pData = payload.split("\\|");
                if (pData.length >= 5) {
                    String kit = pData[0], winner = pData[1], loser = pData[2];
                    boolean won = winner.equalsIgnoreCase(field_22787.method_1548().method_1676());
                    String opName = won ? loser : winner;
                    int winnerScore = -1, loserScore = -1;
                    // A bad number in either score field leaves both at -1 only when the first
                    // parse fails; if only the second fails the winner score is kept.
                    try { winnerScore = Integer.parseInt(pData[3].trim()); loserScore = Integer.parseInt(pData[4].trim()); }
                    catch (NumberFormatException ignored) {}
                    APIClient.PlayerStats oldStats = MCPVPRClient.lastMatchPrevStats;
                    field_22787.method_1507(new PostMatchScreen(kit, won, opName, oldStats,
                            won ? winnerScore : loserScore,
                            won ? loserScore : winnerScore));
                    ci.cancel(); return;
                }
            }
            field_22787.method_1507(new KitProgressScreen(PvPMenuScreen.mainMenu(), "Sword"));
            ci.cancel();
        } else if (reason.contains("[MCPVPR-RETURN]")) {
            // Here the delete check sits inside the payload test. Without text after the tag,
            // nothing is recorded and the original method is not cancelled.
            boolean deleteWorld = reason.contains("[MCPVPR-DELETE]");
            String[] parts = reason.split("\\[MCPVPR-RETURN\\]");
            if (parts.length > 1) {
                // All text remaining after the tag, minus the delete marker, is taken as one kit
                // name.
                String kitName = parts[1].trim().replace("[MCPVPR-DELETE]", "").trim();
                if (deleteWorld && field_22787.method_1576() != null) {
                    try {
                        Path cleanupPath = field_22787.method_1576()
                                .method_27050(class_5218.field_24182).getParent();
                        if (WorldInjector.isRankedTempWorld(cleanupPath.getFileName().toString())) {
                            MCPVPRClient.pendingWorldPath = cleanupPath;
                            MCPVPRClient.pendingWorldDelete = true;
                        }
                    } catch (Exception ignored) {}
                }
                field_22787.method_1507(new KitProgressScreen(PvPMenuScreen.mainMenu(), kitName));
                ci.cancel();
            }
        } else {
            MatchTracker.TeamSnapshot snap = MatchTracker.lastTeamSnapshot;
            // A snapshot is used only if it was taken under 15000 ms ago and method_1576 returns
            // null. For example, one taken 20000 ms earlier is ignored and left in place.
            if (snap != null && System.currentTimeMillis() - snap.takenAtMs() < 15_000
                    && field_22787.method_1576() == null) {
                MatchTracker.lastTeamSnapshot = null;
                // Team snapshots open HostMigrationScreen. Any other snapshot is first reported
                // through APIClient.reportLeaverResult, then opens the kit screen for that
                // snapshot's kit.
                if (snap.isTeam()) {
                    field_22787.method_1507(new HostMigrationScreen(snap));
                    ci.cancel();
                } else {
                    APIClient.reportLeaverResult(snap);
                    field_22787.method_1507(new KitProgressScreen(PvPMenuScreen.mainMenu(), snap.kit()));
                    ci.cancel();
                }
            }
        }
    }
}
