/*
 * Tracks one PvP match at a time in static fields: the kit and opponent in play, the running round
 * score, and whether a result has already been posted through APIClient. Chat lines go to
 * onChatMessage, which reads resignations, departures, round wins, "Match Complete" and deaths to
 * move the score and, through processRoundWinner and finalizeMatch, post a result. tick() fetches
 * stats and holds the inventory-based lobby and match detection. Leave commands, disconnects and
 * shutdown go through reportAbandonLoss, which posts a penalty loss. Every posting path claims
 * matchResultSent first, and resetState then wipes the shared fields.
 */
package org.drabedex.client;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so the class holds a single match context for the whole client.
 */
public class MatchTracker {
    /**
     * "None" means unknown and is compared with equals throughout; setKit never stores null here
     * and resetState writes "None", so the field stays non-null.
     */
    private static String currentKit = "None";
    /**
     * Also set from the kit named in a duel request; the kit lookups fall back to it when
     * currentKit is "None".
     */
    private static String lastSelectedKit = "None";
    /**
     * Package-private, so other classes in this package can write it directly besides setOpponent.
     * null means not yet known, and several chat and tick paths fill it in only while it is still
     * null.
     */
    static String opponentName = null;
    /**
     * Filled asynchronously; the callbacks assign these through mc.execute, and a null value lets
     * tick start a new fetch when the matching fetching flag is false.
     */
    private static APIClient.PlayerStats currentStats = null;
    private static APIClient.PlayerStats opponentStats = null;
    /**
     * Stop tick from starting a new request every tick while one is outstanding; setKit and
     * resetState clear them.
     */
    private static boolean fetchingOpponentStats = false;
    private static boolean fetchingMyStats = false;
    /**
     * Ensures one submission per match: each posting path calls compareAndSet(false, true) first,
     * so only the first of the chat, tick, leave, disconnect or shutdown handlers posts.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean matchResultSent = new java.util.concurrent.atomic.AtomicBoolean(false);
    /**
     * Set by abandon reporting; together with disconnectedDuringMatch it makes the lobby-exit path
     * in tick post nothing.
     */
    private static boolean userDidLeave = false;
    private static boolean disconnectedDuringMatch = false;
    private static boolean matchActive = false;
    /**
     * Makes reportVanillaMatchStart fire once per match; startRankedMatch and resetState clear it.
     */
    private static boolean vanillaStartReported = false;
    /**
     * Gates chat scoring, abandon penalties and result posting; set by setOpponent with a
     * non-empty name, by startRankedMatch, or by MCPVP auto-detection in tick.
     */
    private static boolean isExplicitlyRanked = false;
    /**
     * Set when chat shows a spectating notice; it blocks abandon penalties and chat scoring.
     */
    private static boolean isSpectating = false;

    // When true, this client is in a match tracked by the P2P coordinator.
    // Legacy result submission, abandon penalties and chat-based scoring
    // are skipped for such matches.
    private static boolean isP2PMatch = false;

    /**
     * Consecutive ticks with no lobby item in the inventory; match start detection waits until it
     * reaches 20.
     */
    private static int matchTicks = 0;
    /**
     * Consecutive ticks with a lobby item; an active match ends once it exceeds 40.
     */
    private static int lobbyTicks = 0;
    /**
     * Counts only ticks while the match is active, is reset at match start, and is compared with
     * MIN_MATCH_DURATION_TICKS.
     */
    private static int matchDurationTicks = 0;
    private static final int MIN_MATCH_DURATION_TICKS = 60; // 3 seconds minimum for valid match
    private static final boolean DEBUG_CHAT_ENABLED = false;
    private static final long AUTO_DETECT_SKIP_LOG_COOLDOWN_MS = 5000L;
    /**
     * Last tab-list size and time logged by shouldLogAutoDetectSkip; -1 and Long.MIN_VALUE are the
     * starting values that resetDebugStateForTests restores.
     */
    private static int lastAutoDetectSkipPlayerCount = -1;
    private static long lastAutoDetectSkipLogMs = Long.MIN_VALUE;
    /**
     * Sum of the winner's remaining-resource percentage over the rounds where one was parsed, plus
     * that round count; finalizeMatch divides the two to get the average it posts.
     */
    private static int winnerCumulativePerf = 0;
    private static int winnerPerfRounds = 0;
    
    /**
     * Round wins for this player and for the opponent; penalty posts raise a zero winner score to
     * 1.
     */
    private static int myScore = 0;
    private static int opponentScore = 0;

    /**
     * Each of these captures a current and a maximum count from a round-win line; onChatMessage
     * divides them to get a percentage, so 15 and 20 give 75.
     */
    private static final Pattern HP_PATTERN = Pattern.compile("❤\\s*([0-9]+)/([0-9]+)\\s*ʜᴘ");
    private static final Pattern TOTEM_PATTERN = Pattern.compile("❤\\s*([0-9]+)/([0-9]+)\\s*ᴛᴏᴛᴇᴍs");
    private static final Pattern POT_PATTERN = Pattern.compile("⚗\\s*([0-9]+)/([0-9]+)\\s*ᴘᴏᴛ");
    /**
     * Captures a single count, which onChatMessage divides by 64, so 32 gives 50.
     */
    private static final Pattern XP_PATTERN = Pattern.compile("⚗\\s*([0-9]+)\\s*xᴘ");
    /**
     * Group 1 is the victim, group 2 the death phrase, and the optional group 3 the next word,
     * which is taken as the opponent when this player died. Example: "Steve was slain by Alex"
     * gives victim Steve and group 3 Alex.
     */
    private static final Pattern DEATH_PATTERN = Pattern.compile("([*.]?[a-zA-Z0-9_]{2,16}) (was .* by|blew themselves up|burnt|died|slain|smashed|fell|hit the ground|drowned|starved|suffocated|went up in flames|shot|killed) (\\w+)?", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the sender and group 2 the word just before "duel request", read as the kit:
     * "Alex sent you a Sword duel request" gives Alex and Sword.
     */
    private static final Pattern DUEL_REQUEST_PATTERN = Pattern.compile("(?:⚔ )?([*.]?[a-zA-Z0-9_]+) sent you a (?:.*? )?([a-zA-Z0-9_]+) duel request", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the round winner, passed on to processRoundWinner.
     */
    private static final Pattern WIN_SYMBOL_PATTERN = Pattern.compile("(?:🗡 )?([*.]?[a-zA-Z0-9_]{2,16}) won the round", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the player who resigned; find() matches it anywhere in the line.
     */
    private static final Pattern RESIGN_PATTERN = Pattern.compile("([*.]?[a-zA-Z0-9_]+) resigned", Pattern.CASE_INSENSITIVE);

    private static void logDebug(String message) {
        System.out.println("[MatchTracker] " + message);
    }

    /**
     * A new non-null kit drops the cached own stats so tick refetches them for that kit, while the
     * same kit keeps them. null clears both kit fields only when no match is active, so a running
     * match keeps its kit.
     */
    public static void setKit(String kit) {
        if (kit != null) {
            if (!kit.equals(currentKit)) {
                // If new kit is detected, clear old stats to trigger re-fetch in tick()
                fetchingMyStats = false;
                currentStats = null;
            }
            lastSelectedKit = kit;
            currentKit = kit;
        } else {
            if (!matchActive) {
                currentKit = "None";
                lastSelectedKit = "None";
            }
        }
    }

    /**
     * Only a non-empty name sets the ranked flag; null or "" clears the name but leaves
     * isExplicitlyRanked as it was.
     */
    public static void setOpponent(String name) {
        opponentName = name;
        if (name != null && !name.isEmpty()) {
            isExplicitlyRanked = true;
        }
    }

    public static String getOpponentName() {
        return opponentName;
    }

    /**
     * Tries currentKit, then lastSelectedKit, then "Sword", so it never returns "None". Example:
     * current "None" and last "Axe" give "Axe".
     */
    public static String getCurrentKit() {
        if (!currentKit.equals("None")) return currentKit;
        if (!lastSelectedKit.equals("None")) return lastSelectedKit;
        return "Sword"; // Fallback when no kit is known
    }

    /**
     * Same lookup as getCurrentKit but ends in "None" rather than a default, so callers can tell
     * that no kit is known and skip fetching or posting.
     */
    private static String getTrackedKitOrNone() {
        if (!currentKit.equals("None")) return currentKit;
        if (!lastSelectedKit.equals("None")) return lastSelectedKit;
        return "None";
    }

    /**
     * Case-insensitive match. These three kits need two round wins in processRoundWinner and every
     * other kit ends on the first; a null kit would throw, and callers pass the non-null tracked
     * kit.
     */
    public static boolean isBestOf3(String kit) {
        return kit.equalsIgnoreCase("Sword") || kit.equalsIgnoreCase("Axe") || kit.equalsIgnoreCase("Pot");
    }

    /**
     * Checks run in priority order and the first true flag decides, so a set with both the
     * splash-pot and sword flags gives "Pot"; with no flag set it returns "None". It takes only
     * booleans, so the priority can be exercised without game objects.
     */
    static String inferMcpvpKitFromItemFlags(boolean hasUHCNetherite, boolean hasUHCDiamond, boolean hasCrystalNetherite, boolean hasCrystalDiamond, boolean hasSplashPot, boolean hasTridentOrArmorOP, boolean hasMace, boolean hasAxe, boolean hasSword, boolean hasSmpSword) {
        if (hasUHCNetherite || hasUHCDiamond) return "UHC";
        if (hasCrystalNetherite || hasCrystalDiamond) return "Crystal";
        if (hasSplashPot) return "Pot";
        if (hasTridentOrArmorOP) return "NetheriteOP";
        if (hasMace) return "Mace";
        if (hasAxe) return "Axe";
        if (hasSword) return "Sword";
        if (hasSmpSword) return "SMP";
        return "None";
    }

    /**
     * Scans every slot, setting one flag for each recognised item, then leaves the choice to
     * inferMcpvpKitFromItemFlags.
     */
    private static String inferMcpvpKitFromInventory(net.minecraft.class_1661 inventory) {
        boolean hasUHCNetherite = false;
        boolean hasUHCDiamond = false;
        boolean hasCrystalNetherite = false;
        boolean hasCrystalDiamond = false;
        boolean hasSplashPot = false;
        boolean hasTridentOrArmorOP = false;
        boolean hasMace = false;
        boolean hasAxe = false;
        boolean hasSword = false;
        boolean hasSmpSword = false;

        for (int i = 0; i < inventory.method_5439(); i++) {
            net.minecraft.class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;
            net.minecraft.class_1792 item = stack.method_7909();

            // Items are compared by reference against class_1802 constants; the else-if chain sets
            // at most one flag per stack.
            if (item == net.minecraft.class_1802.field_8463) hasUHCNetherite = true;
            else if (item == net.minecraft.class_1802.field_8187) hasUHCDiamond = true;
            else if (item == net.minecraft.class_1802.field_8301) hasCrystalNetherite = true;
            else if (item == net.minecraft.class_1802.field_23141) hasCrystalDiamond = true;
            else if (item == net.minecraft.class_1802.field_8436) hasSplashPot = true;
            else if (item == net.minecraft.class_1802.field_22027 || item == net.minecraft.class_1802.field_22028 || item == net.minecraft.class_1802.field_22029 || item == net.minecraft.class_1802.field_22030) hasTridentOrArmorOP = true;
            else if (item == net.minecraft.class_1802.field_49814) hasMace = true;
            else if (item == net.minecraft.class_1802.field_8556 || item == net.minecraft.class_1802.field_22025) hasAxe = true;
            else if (item == net.minecraft.class_1802.field_8802 || item == net.minecraft.class_1802.field_22022 || item == net.minecraft.class_1802.field_8371) hasSword = true;
            else if (item == net.minecraft.class_1802.field_8255) hasSmpSword = true;
        }

        return inferMcpvpKitFromItemFlags(hasUHCNetherite, hasUHCDiamond, hasCrystalNetherite, hasCrystalDiamond, hasSplashPot, hasTridentOrArmorOP, hasMace, hasAxe, hasSword, hasSmpSword);
    }

    public static boolean isInMatch() {
        return matchActive;
    }

    /**
     * Sets the flag alone, without touching scores, counters or the result flag.
     */
    public static void setMatchActive(boolean active) {
        matchActive = active;
    }

    /**
     * Latest snapshot of the match and team state, written by captureTeamSnapshot().
     * captureTeamSnapshot() does nothing outside an active P2P match or without an
     * active match session; call it before stopTracking(), which clears the tracked state.
     */
    public static volatile TeamSnapshot lastTeamSnapshot = null;
    public static void captureTeamSnapshot() {
        if (!matchActive || !isP2PMatch) {
            return;
        }
        String matchId = APIClient.getActiveMatchId();
        String matchToken = APIClient.getActiveMatchToken();
        // Without both session values no snapshot is written, and lastTeamSnapshot keeps its
        // previous value.
        if (matchId.isEmpty() || matchToken.isEmpty()) {
            return;
        }
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        String myName = (mc.method_1548() != null) ? mc.method_1548().method_1676() : "";
        // Team matches take the CSV rosters; a 1v1 uses the local name and opponentName, or ""
        // while the opponent is unknown.
        String myTeam = (teamMode != null) ? myTeamCsv : myName;
        String enemyTeam = (teamMode != null) ? enemyTeamCsv : (opponentName != null ? opponentName : "");
        // A new record replaces the old one whole, so readers of the volatile field see either the
        // previous snapshot or this one.
        lastTeamSnapshot = new TeamSnapshot(
            getCurrentKit(), teamMode, myTeam, enemyTeam,
            matchId, matchToken, myScore, opponentScore,
            System.currentTimeMillis()
        );
    }

    /**
     * Immutable copy of the kit, mode, rosters, session ids and score at capture time, stamped
     * with wall-clock milliseconds.
     */
    public record TeamSnapshot(
        String kit,
        String mode,
        String myTeamCsv,
        String enemyCsv,
        String matchId,
        String matchToken,
        int myScore,
        int enemyScore,
        long takenAtMs
    ) {
        /**
         * A null mode, "" and "1v1" all count as not a team match.
         */
        public boolean isTeam() { return mode != null && !mode.isEmpty() && !"1v1".equals(mode); }
        /**
         * Example: "Alex,Sam" gives "Alex", "Alex" stays "Alex", and null stays null.
         */
        public String opponent() {
            // First enemy member when the CSV lists several, otherwise the whole value.
            return (enemyCsv != null && enemyCsv.contains(",")) ? enemyCsv.split(",")[0] : enemyCsv;
        }
    }

    /** True iff this client is currently in a match created by the P2P coordinator. */
    public static boolean isP2PMatch() {
        return isP2PMatch;
    }

    /** Marks the match as P2P-coordinated. Disables legacy stats submission. */
    public static void setP2PMatch(boolean value) {
        isP2PMatch = value;
    }

    // ---- Team match context ----
    // myTeamCsv / enemyTeamCsv are comma-separated player names from this
    // player's perspective.
    private static volatile String teamMode = null;
    private static volatile String myTeamCsv = "";
    private static volatile String enemyTeamCsv = "";
    /**
     * Stored here and cleared by resetState; the code shown reads it only through isFriendlyMatch.
     */
    private static volatile boolean friendlyMatch = false;

    /**
     * Only a non-null teamMode is tested, so an empty mode string still counts here, unlike in
     * TeamSnapshot.isTeam.
     */
    public static boolean isTeamMatch() { return teamMode != null; }
    public static String getTeamMode() { return teamMode; }
    public static String getMyTeamCsv() { return myTeamCsv; }
    public static String getEnemyTeamCsv() { return enemyTeamCsv; }
    /**
     * Null rosters become "" so readers never get a null CSV; a null mode makes
     * captureTeamSnapshot treat the match as a 1v1.
     */
    public static void setTeamContext(String mode, String myTeamCsvIn, String enemyTeamCsvIn) {
        teamMode = mode;
        myTeamCsv = (myTeamCsvIn == null) ? "" : myTeamCsvIn;
        enemyTeamCsv = (enemyTeamCsvIn == null) ? "" : enemyTeamCsvIn;
    }
    /**
     * resetState also calls this when a match ends.
     */
    public static void clearTeamContext() {
        teamMode = null;
        myTeamCsv = "";
        enemyTeamCsv = "";
    }
    public static boolean isFriendlyMatch() { return friendlyMatch; }
    public static void setFriendlyMatch(boolean value) { friendlyMatch = value; }

    public static boolean isExplicitlyRanked() {
        return isExplicitlyRanked;
    }

    /**
     * True after a ranked opponent is set and before the match starts; shouldApplyAbandonLoss
     * counts this window too.
     */
    public static boolean isRankedMatchPending() {
        return isExplicitlyRanked && !matchActive;
    }

    public static APIClient.PlayerStats getCurrentStats() {
        return currentStats;
    }

    public static APIClient.PlayerStats getOpponentStats() {
        return opponentStats;
    }

    /**
     * Arms a ranked match without starting it: scores, kit and the result flag are left as they
     * are, and matchActive is raised later by setMatchActive or by the start logic in tick.
     */
    public static void startRankedMatch(String opponent) {
        opponentName = opponent;
        isExplicitlyRanked = true;
        matchActive = false; 
        isSpectating = false;
        vanillaStartReported = false;
    }

    /**
     * Logs when the tab-list size differs from the last logged size or 5 seconds have passed, and
     * records both values when it does. Example: size 5 is logged at 1000 ms, skipped at 3000,
     * logged again at 6000, and size 6 at 6500 is logged at once.
     */
    static boolean shouldLogAutoDetectSkip(int playerCount, long nowMs) {
        boolean shouldLog = playerCount != lastAutoDetectSkipPlayerCount
            || nowMs - lastAutoDetectSkipLogMs >= AUTO_DETECT_SKIP_LOG_COOLDOWN_MS;
        if (shouldLog) {
            lastAutoDetectSkipPlayerCount = playerCount;
            lastAutoDetectSkipLogMs = nowMs;
        }
        return shouldLog;
    }

    /**
     * Restores the starting throttle values so a test's next call behaves like the first one.
     */
    static void resetDebugStateForTests() {
        lastAutoDetectSkipPlayerCount = -1;
        lastAutoDetectSkipLogMs = Long.MIN_VALUE;
    }

    private static void debug(String msg) {
        // Debug chat output disabled by default.
    }

    /**
     * Asynchronous post that marks the user as having left and emits the abandon debug line.
     */
    public static void onLeaveCommand() {
        reportAbandonLoss(false, true, false, true);
    }

    /**
     * Runs once per client tick. For P2P matches it starts own and opponent stats fetches once a
     * kit is known, then returns on the spectator and P2P checks. The lobby-item scan, match start
     * and end, auto-detection and start reporting follow those checks.
     */
    public static void tick() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();

        // Only P2P-coordinated matches are handled here.
        if (!isP2PMatch) {
            return;
        }

        // Later steps dereference field_1724, so the tick stops while it is null.
        if (mc.field_1724 == null) return;

        // If we don't have stats, try fetching for our current kit
        if (currentStats == null && !fetchingMyStats && mc.method_1548().method_1676() != null) {
            // A fetch needs a known kit; with "None" nothing is requested and the check repeats on
            // the next tick.
            String targetKit = getTrackedKitOrNone();
            if (!targetKit.equals("None")) {
                fetchingMyStats = true;
                // The flag is set before the async call so later ticks don't send a duplicate
                // request; the callback assigns the result through mc.execute.
                APIClient.getPlayerStats(mc.method_1548().method_1676(), targetKit)
                    .thenAccept(stats -> mc.execute(() -> currentStats = stats));
            }
        }

        // Same pattern for the opponent, starting only once a name is known.
        if (opponentName != null && opponentStats == null && !fetchingOpponentStats) {
            String targetKit = getTrackedKitOrNone();
            if (!targetKit.equals("None")) {
                fetchingOpponentStats = true;
                APIClient.getPlayerStats(opponentName, targetKit)
                    .thenAccept(stats -> mc.execute(() -> opponentStats = stats));
            }
        }

        if (mc.field_1724.method_7325() || isSpectating) {
            return;
        }

        if (isP2PMatch) {
            return;
        }

        // inLobby turns true at the first slot that holds any of the listed items, and the loop
        // stops there.
        boolean inLobby = false;
        net.minecraft.class_1661 inventory = mc.field_1724.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) {
            net.minecraft.class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;
            
            net.minecraft.class_1792 item = stack.method_7909();
            if (item == net.minecraft.class_1802.field_16312 ||
                item == net.minecraft.class_1802.field_8529 ||
                item == net.minecraft.class_1802.field_8598 ||
                item == net.minecraft.class_1802.field_8360 ||
                item == net.minecraft.class_1802.field_8264 ||
                item == net.minecraft.class_1802.field_8794 ||
                item == net.minecraft.class_1802.field_8777 ||
                item == net.minecraft.class_1802.field_8135 ||
                item == net.minecraft.class_1802.field_8077 ||
                item == net.minecraft.class_1802.field_8789 ||
                item == net.minecraft.class_1802.field_8251 ||
                item == net.minecraft.class_1802.field_8557) {
                inLobby = true;
                break;
            }
        }


        if (inLobby) {
            lobbyTicks++;
            if (matchActive) {
                // More than 40 consecutive lobby ticks are needed, so a brief item swap doesn't
                // end the match.
                if (lobbyTicks > 40) { // 2 seconds in lobby to confirm
                    matchActive = false;
                    debug("Match ended (Lobby/Queue items detected).");
                    // Posts only for a ranked match with no earlier result; leaving, a disconnect,
                    // an unknown kit or an unknown opponent suppress the post.
                    if (!matchResultSent.get() && isExplicitlyRanked) {
                        String targetKit = getTrackedKitOrNone();
                        if (!userDidLeave && !disconnectedDuringMatch && !targetKit.equals("None") && opponentName != null) {
                            String myName = mc.method_1548().method_1676();
                            
                            // Anti-false-detection: only report if match lasted long enough
                            // OR if somebody actually won a round
                            boolean matchWasValid = matchDurationTicks >= MIN_MATCH_DURATION_TICKS 
                                                    || myScore > 0 
                                                    || opponentScore > 0;
                            
                            if (!matchWasValid) {
                                debug("Match too short (likely false detection). No ELO change.");
                            } else if (matchResultSent.compareAndSet(false, true)) {
                                // The higher score is posted as the winner with the flag false. A
                                // tie, 0-0 included, is posted as this player's loss with the flag
                                // true and the opponent's score raised to at least 1, so 0-0
                                // becomes opponent 1, me 0.
                                if (myScore > opponentScore) {
                                    APIClient.postMatchResult(myName, opponentName, targetKit, false, myScore, opponentScore, 0f);
                                } else if (opponentScore > myScore) {
                                    APIClient.postMatchResult(opponentName, myName, targetKit, false, opponentScore, myScore, 0f);
                                } else {
                                    debug("You abandoned the match. Claiming loss.");
                                    APIClient.postMatchResult(opponentName, myName, targetKit, true, opponentScore == 0 ? 1 : opponentScore, myScore, 0f);
                                }
                            }
                        }
                    }
                    // Runs whether or not a result was posted, so each return to the lobby leaves
                    // every match field reset.
                    resetState();
                }
            } else {
                // In lobby but match not active, reset paired counters
                matchTicks = 0;
            }
        } else {
            // Any tick without a lobby item breaks the lobby streak.
            lobbyTicks = 0;
            matchTicks++;
            
            if (matchActive) {
                matchDurationTicks++;
            }
            
            // Start detection needs 20 consecutive ticks without lobby items.
            if (!matchActive && matchTicks >= 20) { // 1 sec outside lobby items
                // Try auto-detection of the opponent on MCPVP from nearby players
                // Skip when the tab list shows too many players
                if (ServerManager.getServer().equals("MCPVP") && !isExplicitlyRanked && mc.field_1687 != null && mc.field_1724 != null) {
                    // Auto-detection applies only on MCPVP, only before a ranked opponent is
                    // known, and only when the tab list has at most 3 entries.
                    java.util.Collection<net.minecraft.class_640> tabList = mc.method_1562() != null ? mc.method_1562().method_2880() : null;
                    boolean shouldAutoDetect = tabList != null && tabList.size() <= 3;
                    if (shouldAutoDetect) {
                        double closestDistance = Double.MAX_VALUE;
                        String closestPlayer = null;
                        java.util.List<net.minecraft.class_742> players = mc.field_1687.method_18456();
                        for (net.minecraft.class_742 player : players) {
                            // Skips the local player and any name outside the 2 to 16 character
                            // pattern, keeping the closest of the rest.
                            if (player == mc.field_1724) continue;
                            String name = player.method_7334().name();
                            if (name != null && !name.isEmpty() && name.matches("^[*.]?[a-zA-Z0-9_]{2,16}$")) {
                                double distance = mc.field_1724.method_5858(player);
                                if (distance < closestDistance) {
                                    closestDistance = distance;
                                    closestPlayer = name;
                                }
                            }
                        }
                        // The closest candidate must be under the 10000.0 cutoff; it then becomes
                        // a ranked opponent, and the kit is read from the inventory if still
                        // unknown.
                        if (closestPlayer != null && closestDistance < 10000.0) {
                            isExplicitlyRanked = true;
                            opponentName = closestPlayer;
                            if (currentKit.equals("None")) {
                                String inferredKit = inferMcpvpKitFromInventory(inventory);
                                if (!inferredKit.equals("None")) setKit(inferredKit);
                            }
                            debug("Auto-detected 1v1 arena opponent: " + opponentName);
                        }
                    } else {
                        // Log that we skipped auto-detection
                        if (tabList != null && shouldLogAutoDetectSkip(tabList.size(), System.currentTimeMillis())) {
                            logDebug("Skipping auto-detection: too many players (" + tabList.size() + ") - likely in spawn/lobby");
                        }
                    }
                }

                if (isExplicitlyRanked) {
                    String targetKit = getTrackedKitOrNone();
                    
                    // With no tracked kit the inventory scan is tried on each tick until it finds
                    // one.
                    if (targetKit.equals("None")) {
                        // Fallback local inventory scan
                        String foundKit = inferMcpvpKitFromInventory(inventory);
                        if (!foundKit.equals("None")) {
                            setKit(foundKit); // Updates lastSelectedKit and currentKit
                            targetKit = foundKit;
                        }
                    }
    
                    // Starting a match resets score, duration, result flag and leave and
                    // disconnect flags, sorts the inventory for the kit and refetches own stats;
                    // without a kit the match stays inactive and this is retried on the next tick.
                    if (!targetKit.equals("None")) {
                        matchActive = true;
                        myScore = 0;
                        opponentScore = 0;
                        matchDurationTicks = 0; // Reset match duration counter
                        matchResultSent.set(false);
                        userDidLeave = false;
                        disconnectedDuringMatch = false;
                        debug("Match started! Kit: " + targetKit);
                        
                        // Auto-sort inventory to kit standards
                        org.drabedex.client.LayoutManager.sortInventory(mc, targetKit);
                        
                        // Resetup stats for this specific kit if needed
                        APIClient.getPlayerStats(mc.method_1548().method_1676(), targetKit)
                            .thenAccept(stats -> mc.execute(() -> currentStats = stats));
                    }
                }
            }

            // Try to identify opponent while in match if not explicitly set
            if (matchActive && opponentName == null) {
                identifyOpponentFromTab();
            }

            // Retry fetching opponent stats if we haven't got them but have a name
            if (matchActive && opponentName != null && opponentStats == null && !fetchingOpponentStats) {
                // Sets the flag before the request so the retry happens once; unlike the earlier
                // fetch it does not wait for a known kit and may send "None".
                fetchingOpponentStats = true;
                final String targetKit = getTrackedKitOrNone();
                APIClient.getPlayerStats(opponentName, targetKit)
                    .thenAccept(stats -> net.minecraft.class_310.method_1551().execute(() -> opponentStats = stats));
            }
            
            // Report match start to API for vanilla matches (fire once per match)
            if (matchActive && opponentName != null && !vanillaStartReported) {
                String kit = getTrackedKitOrNone();
                // Waits for a known kit; vanillaStartReported is set before the call, so the
                // report happens once per match.
                if (!kit.equals("None")) {
                    vanillaStartReported = true;
                    APIClient.reportVanillaMatchStart(mc.method_1548().method_1676(), opponentName, kit);
                    debug("Reported vanilla match start to API.");
                }
            }
        }
    }

    /**
     * Ends tracking without posting anything, clearing the same state as a finished match,
     * including the P2P flag and team context.
     */
    public static void stopTracking() {
        resetState();
    }

    /**
     * Clears every per-match field and calls APIClient.clearActiveMatchSession; currentStats,
     * lastTeamSnapshot and the log throttle are left as they are.
     */
    private static void resetState() {
        APIClient.clearActiveMatchSession();
        opponentStats = null;
        fetchingOpponentStats = false;
        fetchingMyStats = false;
        opponentName = null;
        matchResultSent.set(false);
        userDidLeave = false;
        currentKit = "None";
        lastSelectedKit = "None";
        myScore = 0;
        opponentScore = 0;
        matchActive = false;
        vanillaStartReported = false;
        matchTicks = 0;
        lobbyTicks = 0;
        matchDurationTicks = 0;
        disconnectedDuringMatch = false;
        isExplicitlyRanked = false;
        isSpectating = false;
        isP2PMatch = false;
        clearTeamContext();
        friendlyMatch = false;
        winnerCumulativePerf = 0;
        winnerPerfRounds = 0;
    }

    /**
     * Decides without side effects: no penalty once a result was sent, while spectating or
     * unranked, or with no kit or opponent; otherwise a penalty only for an active or pending
     * ranked match. Example: ranked, kit "Sword", opponent "Alex", pending but not active gives
     * true.
     */
    static boolean shouldApplyAbandonLoss(
        boolean matchActive,
        boolean rankedMatchPending,
        boolean matchResultSent,
        boolean isExplicitlyRanked,
        boolean isSpectating,
        String trackedKit,
        String opponentName
    ) {
        if (matchResultSent || isSpectating || !isExplicitlyRanked) {
            return false;
        }
        if (trackedKit == null || trackedKit.equals("None")) {
            return false;
        }
        if (opponentName == null || opponentName.isEmpty()) {
            return false;
        }
        return matchActive || rankedMatchPending;
    }

    /**
     * Returns true only when it posted the loss. synchronous selects postMatchResultSync, used by
     * the disconnect and shutdown paths; the two mark flags set userDidLeave and
     * disconnectedDuringMatch, and clearBuffer only controls the debug line.
     */
    private static boolean reportAbandonLoss(
        boolean synchronous,
        boolean markUserLeft,
        boolean markDisconnected,
        boolean clearBuffer
    ) {
        // P2P-coordinated matches get no legacy penalty.
        if (isP2PMatch) {
            return false;
        }

        String trackedKit = getTrackedKitOrNone();
        if (!shouldApplyAbandonLoss(
            matchActive,
            isRankedMatchPending(),
            matchResultSent.get(),
            isExplicitlyRanked,
            isSpectating,
            trackedKit,
            opponentName
        )) {
            return false;
        }

        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // The local name comes from method_1548, so the method gives up while it is missing.
        if (mc == null || mc.method_1548() == null) {
            return false;
        }

        if (markUserLeft) {
            userDidLeave = true;
        }
        if (markDisconnected) {
            disconnectedDuringMatch = true;
        }
        if (clearBuffer) {
            debug("Match abandoned. Penalty loss applied.");
        }

        String myName = mc.method_1548().method_1676();
        // The flags above are set before this claim; if another path already holds the result, the
        // method returns false without posting or resetting.
        if (!matchResultSent.compareAndSet(false, true)) {
            return false;
        }

        if (synchronous) {
            // The opponent is posted as winner with at least 1 point, so a 0-0 abandon is sent as
            // 1-0.
            APIClient.postMatchResultSync(
                opponentName,
                myName,
                trackedKit,
                true,
                opponentScore == 0 ? 1 : opponentScore,
                myScore,
                0f
            );
        } else {
            APIClient.postMatchResult(
                opponentName,
                myName,
                trackedKit,
                true,
                opponentScore == 0 ? 1 : opponentScore,
                myScore,
                0f
            );
        }
        matchActive = false;
        resetState();
        return true;
    }

    /**
     * Synchronous post that sets the disconnect flag.
     */
    public static void onDisconnect() {
        reportAbandonLoss(true, false, true, true);
    }

    /**
     * Same as onDisconnect but without the abandon debug line.
     */
    public static void onClientShutdown() {
        reportAbandonLoss(true, false, true, false);
    }

    /**
     * Tries the tab list first when it has at most 15 entries, taking the first entry in list
     * order that isn't this player (case-insensitive) and fits the name pattern. Otherwise it
     * takes the nearest matching player in the world under the 10000 cutoff, and leaves the name
     * unset if none qualifies.
     */
    private static void identifyOpponentFromTab() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.method_1562() == null) return;

        java.util.Collection<net.minecraft.class_640> tabList = mc.method_1562().method_2880();
        String myName = mc.method_1548().method_1676();

        // Try tab first
        if (tabList.size() <= 15) {
            for (net.minecraft.class_640 entry : tabList) {
                String name = entry.method_2966().name();
                if (name != null && !name.equalsIgnoreCase(myName) && name.matches("^[*.]?[a-zA-Z0-9_]{2,16}$")) {
                    opponentName = name;
                    debug("Opponent identified from tab: " + opponentName);
                    return;
                }
            }
        }
        
        // Fallback: check world proximity
        if (mc.field_1687 != null) {
            double closestDistance = Double.MAX_VALUE;
            String closestPlayer = null;
            for (net.minecraft.class_742 player : mc.field_1687.method_18456()) {
                String name = player.method_7334().name();
                if (name != null && !name.equalsIgnoreCase(myName) && name.matches("^[*.]?[a-zA-Z0-9_]{2,16}$")) {
                    double dist = mc.field_1724.method_5858(player);
                    if (dist < closestDistance && dist < 10000) {
                        closestDistance = dist;
                        closestPlayer = name;
                    }
                }
            }
            if (closestPlayer != null) {
                opponentName = closestPlayer;
                debug("Opponent identified from world: " + opponentName);
            }
        }
    }

    public static void onChatMessage(String message) {
        // Removes section-sign formatting codes 0-9, a-f, k-o and r, so "§aAlex won" becomes "Alex
        // won".
        String raw = message.replaceAll("§[0-9a-fk-or]", "");
        String lower = raw.toLowerCase();
        // Spectating notices return before any scoring.
        if (lower.contains("you are now spectating") || lower.contains("spectator mode")) {
            isSpectating = true;
            return;
        }
        if (raw.contains("sent you a") && raw.contains("duel request")) {
            Matcher m = DUEL_REQUEST_PATTERN.matcher(raw);
            if (m.find()) {
                String sender = m.group(1);
                String kit = m.group(2);
                
                // Only a request from the expected opponent is acted on: its kit replaces
                // lastSelectedKit, and "acceptduel <sender>" is queued through execute, with a
                // null check when it runs.
                if (opponentName != null && sender.equalsIgnoreCase(opponentName)) {
                    lastSelectedKit = kit;
                    // Accept the duel from the expected opponent
                    net.minecraft.class_310.method_1551().execute(() -> {
                        if (net.minecraft.class_310.method_1551().method_1562() != null) {
                            net.minecraft.class_310.method_1551().method_1562().method_45730("acceptduel " + sender);
                        }
                    });
                }
            }
        }

        // Everything below needs an active, ranked match with no result yet, and neither
        // spectating nor P2P.
        if (!matchActive || matchResultSent.get()) return;
        if (!isExplicitlyRanked) return;
        if (isSpectating || isP2PMatch) return; // no chat-based scoring for spectators or P2P matches

        // 1. Check for explicit resignations
        Matcher resignMatcher = RESIGN_PATTERN.matcher(raw);
        // A resignation ends the match with a flagged post. If this player resigned, the opponent
        // or "Unknown" wins; otherwise this player wins with at least 1 point, and the resigner
        // becomes the opponent if none was known. resetState runs even if the result was already
        // claimed.
        if (resignMatcher.find()) {
            String resignedPlayer = resignMatcher.group(1);
            String myName = net.minecraft.class_310.method_1551().method_1548().method_1676();
            
            if (matchResultSent.compareAndSet(false, true)) {
                if (resignedPlayer.equalsIgnoreCase(myName)) {
                    APIClient.postMatchResult(
                        opponentName != null ? opponentName : "Unknown", myName, getTrackedKitOrNone(),
                        true, opponentScore == 0 ? 1 : opponentScore, myScore, 0f);
                    debug("You resigned. Penalty loss applied.");
                } else {
                    // Opponent resigned. Set opponent name if unknown
                    if (opponentName == null) opponentName = resignedPlayer;
                    APIClient.postMatchResult(
                        myName, opponentName, getTrackedKitOrNone(),
                        true, myScore == 0 ? 1 : myScore, opponentScore, 0f);
                    debug("Opponent resigned. Claiming win.");
                }
            }
            resetState();
            return;
        }

        // 1.5 Check for opponent disconnecting (Chat messages like "X left the game")
        if (opponentName != null && (raw.toLowerCase().contains(opponentName.toLowerCase() + " left") || 
                                     raw.toLowerCase().contains(opponentName.toLowerCase() + " disconnected") ||
                                     raw.toLowerCase().contains(opponentName.toLowerCase() + " quit") ||
                                     raw.toLowerCase().contains(opponentName.toLowerCase() + " forfeited"))) {
            // Case-insensitive substring test, so "alex left the game" matches opponent Alex; this
            // player is posted as winner with at least 1 point.
            String myName = net.minecraft.class_310.method_1551().method_1548().method_1676();
            if (matchResultSent.compareAndSet(false, true)) {
                APIClient.postMatchResult(
                    myName, opponentName, getTrackedKitOrNone(),
                    true, myScore == 0 ? 1 : myScore, opponentScore, 0f);
            }
            resetState();
            return;
        }

        // 2. Check for round victory message
        // e.g., "🗡 winnerName won the round"
        Matcher winMatcher = WIN_SYMBOL_PATTERN.matcher(raw);
        if (winMatcher.find()) {
            // -1 means no resource count was found; HP, totem, pot and XP are tried in that order
            // and only the first match counts.
            float perc = -1;
            Matcher hpM = HP_PATTERN.matcher(raw);
            Matcher totemM = TOTEM_PATTERN.matcher(raw);
            Matcher potM = POT_PATTERN.matcher(raw);
            Matcher xpM = XP_PATTERN.matcher(raw);

            if (hpM.find()) {
                perc = (Float.parseFloat(hpM.group(1)) / Float.parseFloat(hpM.group(2))) * 100f;
            } else if (totemM.find()) {
                perc = (Float.parseFloat(totemM.group(1)) / Float.parseFloat(totemM.group(2))) * 100f;
            } else if (potM.find()) {
                perc = (Float.parseFloat(potM.group(1)) / Float.parseFloat(potM.group(2))) * 100f;
            } else if (xpM.find()) {
                // The XP line carries no maximum, so 64 is used as the divisor.
                perc = (Float.parseFloat(xpM.group(1)) / 64f) * 100f;
            }

            if (perc != -1) {
                // Accumulate the winner's remaining-resource percentage for the final report
                winnerCumulativePerf += (int) perc;
                winnerPerfRounds++;
            }

            processRoundWinner(winMatcher.group(1));
            // Don't return here, just in case they won and died in the exact same tick.
        }
        // Checked after round handling, so a message that also names a round winner is finalized
        // once, since finalizing clears matchActive. A tie credits the opponent or "Unknown".
        if (matchActive && raw.contains("Match Complete")) {
            String myName = net.minecraft.class_310.method_1551().method_1548().method_1676();
            if (myScore > opponentScore) {
                finalizeMatch(myName);
            } else if (opponentScore > myScore && opponentName != null) {
                finalizeMatch(opponentName);
            } else {
                finalizeMatch(opponentName != null ? opponentName : "Unknown");
            }
        }

        // 3. Handle death elimination
        Matcher deathMatcher = DEATH_PATTERN.matcher(raw);
        // A death first fills a missing opponent: the victim if it isn't this player, otherwise
        // group 3. For kits outside the best-of-three set it raises the survivor's score to at
        // least 1 without adding, so repeated death lines don't inflate it, and nothing is posted
        // here.
        if (deathMatcher.find()) {
            String victim = deathMatcher.group(1);
            String myName = net.minecraft.class_310.method_1551().method_1548().method_1676();
            boolean iDied = victim.equalsIgnoreCase(myName);

            if (opponentName == null) {
                if (!iDied) {
                    opponentName = victim;
                } else {
                    if (deathMatcher.groupCount() >= 3 && deathMatcher.group(3) != null) {
                        opponentName = deathMatcher.group(3);
                    }
                }
            }

            // Handle direct score automation in standard 1v1s (elimination = 1 point)
            if (!isBestOf3(getTrackedKitOrNone())) {
                if (iDied) {
                    opponentScore = Math.max(1, opponentScore);
                } else {
                    myScore = Math.max(1, myScore);
                }
            }
        }
    }

    /**
     * Adds one round to the named side and learns an unknown opponent from a winner who isn't this
     * player. Best-of-three kits finalize when either side reaches 2, so a win at 1-1 ends at 2-1;
     * other kits finalize on the first round.
     */
    private static void processRoundWinner(String winner) {
        String myName = net.minecraft.class_310.method_1551().method_1548().method_1676();
        if (winner.equalsIgnoreCase(myName)) {
            myScore++;
        } else {
            opponentScore++;
            if (opponentName == null) opponentName = winner; 
        }
        
        debug("Score: " + myScore + " - " + opponentScore);

        if (isBestOf3(getTrackedKitOrNone())) {
            if (myScore >= 2 || opponentScore >= 2) {
                finalizeMatch(winner);
            }
        } else {
            finalizeMatch(winner);
        }
    }

    /**
     * Returns at once if a result was already claimed. Scores are sent winner first, and a win by
     * this player with no known opponent names the loser "Unknown". The average perf of rounds
     * worth 75 and 50 is 125 / 2 = 62.5, and 0 when no round was parsed.
     */
    private static void finalizeMatch(String winnerName) {
        if (!matchResultSent.compareAndSet(false, true)) return;
        
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        String myName = mc.method_1548().method_1676();
        String targetKit = getTrackedKitOrNone();
        
        // The comparison is case-insensitive, so a win by this player is posted under the local
        // name's own casing.
        String winner = winnerName.equalsIgnoreCase(myName) ? myName : winnerName;
        String loser = winnerName.equalsIgnoreCase(myName) ? (opponentName != null ? opponentName : "Unknown") : myName;
        
        // Perf calculation
        float avgPerf = winnerPerfRounds > 0 ? (float) winnerCumulativePerf / winnerPerfRounds : 0f;

        APIClient.postMatchResult(
            winner, loser, targetKit, false, 
            winner.equalsIgnoreCase(myName) ? myScore : opponentScore, 
            winner.equalsIgnoreCase(myName) ? opponentScore : myScore,
            avgPerf);
        resetState();
    }

    /**
     * Without stats the plain name is returned. Tier names match case-insensitively, and a missing
     * or unlisted tier keeps symbol "F" and colour 0xAAAAAA; "Diamond" gives "[A] name" with
     * 0x55FFFF.
     */
    public static net.minecraft.class_2561 formatNametag(String name, APIClient.PlayerStats stats) {
        // Without stats, return the plain name.
        if (stats == null) {
            return net.minecraft.class_2561.method_43470(name);
        }

        String symbol = "F";
        String tier = stats.tier() != null ? stats.tier() : "Unranked";

        switch (tier.toLowerCase()) {
            case "warden": symbol = "S+"; break;
            case "dragon": symbol = "S"; break;
            case "wither": symbol = "S-"; break;
            case "netherite": symbol = "A+"; break;
            case "diamond": symbol = "A"; break;
            case "emerald": symbol = "A-"; break;
            case "gold": symbol = "B+"; break;
            case "iron": symbol = "B"; break;
            case "copper": symbol = "C"; break;
            case "coal": symbol = "D"; break;
        }

        int color = 0xAAAAAA;
        switch (tier.toLowerCase()) {
            case "warden": color = 0x00AAAA; break;
            case "dragon": color = 0xFF55FF; break;
            case "wither": color = 0x555555; break;
            case "netherite": color = 0x271C1D; break;
            case "diamond": color = 0x55FFFF; break;
            case "emerald": color = 0x55FF55; break;
            case "gold": color = 0xFFAA00; break;
            case "iron": color = 0xFFFFFF; break;
            case "copper": color = 0xE67E22; break;
            case "coal": color = 0x393E46; break;
        }

        return net.minecraft.class_2561.method_43470("[" + symbol + "] " + name)
                .method_10862(net.minecraft.class_2583.field_24360.method_36139(color));
    }
    /**
     * Dereferences field_1724 directly, so it must be non-null when this is called.
     */
    private static void sendDebugMessage(net.minecraft.class_310 mc, String message) {
        mc.field_1724.method_7353(net.minecraft.class_2561.method_43470("[Debug] " + message).method_27692(net.minecraft.class_124.field_1063), false);
    }
}
