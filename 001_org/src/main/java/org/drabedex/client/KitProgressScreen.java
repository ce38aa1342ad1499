/*
 * Builds a per-kit hub screen whose controls are laid out in a virtual coordinate space and scaled
 * up to the real window height. Layout registers each control twice: once as an invisible, scaled
 * click widget that runs the action, and once as a VirtualButton that renderUI draws under a
 * scaled matrix. Stats, match history and global status arrive through asynchronous APIClient
 * callbacks, which write fields that every frame reads; null means not yet loaded. Starting or
 * stopping the queue flips the shared APIClient queuing flag along with QueueOverlay and
 * MatchTracker state. The tick handler polls global status every 40 ticks and leaves the screen
 * once a match is running.
 */
package org.drabedex.client;

import anticheat.MatchManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * KitProgressScreen - The "Play" hub for a specific kit.
 * Uses a virtualized scaling system to stay visible at any resolution.
 */
public class KitProgressScreen extends class_437 {
    /**
     * Screen that method_25419 switches back to, both on a normal close and when a match starts.
     */
    final class_437 parent;
    private final String kitName;
    /**
     * These three stay null until their async fetch completes, and renderUI falls back to defaults
     * until then.
     */
    private APIClient.PlayerStats stats = null;
    private List<APIClient.MatchHistoryEntry> history = null;
    private APIClient.GlobalStatus globalStatus = null;

    /**
     * Static, so a queue started from another instance of this screen keeps its elapsed time when
     * the screen is reopened. method_25426 only stamps it while it is still zero.
     */
    private static long queueStartTime = 0;
    private String queueButtonText = "PLAY RANKED";
    private static final String[] MODES = {"1v1", "2v2", "3v3"};
    /**
     * Static, so the chosen mode is shared by every kit screen and kept across reopening.
     */
    static int modeIndex = 0;
    static String modeName() { return MODES[modeIndex]; }
    /**
     * Wraps around the three modes: index 2 becomes (2 + 1) % 3 = 0, which is "1v1" again.
     */
    static void cycleMode()   { modeIndex = (modeIndex + 1) % MODES.length; }
    /** FaceOff is always 1v1. */
    private String currentMode() {
        // The name match ignores case, so "faceoff" also pins the mode, whatever modeIndex holds.
        return kitName.equalsIgnoreCase("FaceOff") ? "1v1" : MODES[modeIndex];
    }
    /**
     * Shown under the bar while queuing. Any text containing "full" is shown without the seconds
     * counter and in a different colour.
     */
    private String queueStatusMsg = "Searching Mod Queue...";
    private MiniChat miniChat;
    private int screenTick = 0;
    static volatile String pendingMatchOpponent  = null;
    static volatile String pendingMatchRelayId   = null;
    static volatile String pendingMatchRelayRole = null;

    // Virtualized Button List
    private final List<VirtualButton> virtualButtons = new ArrayList<>();

    // Region dropdown - positioned below the button stack
    private static final int REGION_W = 130, REGION_H = 20;
    /**
     * Drawn last in renderUI and offered clicks before the widgets, so an open list takes priority
     * over the buttons beneath it.
     */
    private final RegionDropdown regionDropdown = new RegionDropdown(REGION_W, REGION_H);
    private int regionBtnX, regionBtnY; // top-left of the collapsed dropdown button

    /**
     * Visual half of a control. It keeps unscaled virtual coordinates and is hit-tested against
     * mouse positions already divided by the scale.
     */
    class VirtualButton {
        int x, y, width, height;
        /**
         * Read on every frame, so labels such as the queue text or the mode name follow state
         * changes without rebuilding the layout.
         */
        Supplier<String> textSupplier;
        
        VirtualButton(int x, int y, int width, int height, Supplier<String> textSupplier) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            this.textSupplier = textSupplier;
        }

        void render(class_332 context, int mouseX, int mouseY) {
            // Hit test includes the edges on both sides. Hover only changes the fill colour; the
            // click itself is handled by the invisible widget.
            boolean isHovered = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
            int bg = isHovered ? 0xCC777777 : 0xAA000000;
            
            context.method_25294(x, y, x + width, y + height, bg);
            
            // Draw custom border
            int borderColor = 0xAAFFFFFF;
            // The four 1-pixel strips lie just outside the filled rectangle, so the border frames
            // the fill without covering it.
            context.method_25294(x - 1, y - 1, x + width + 1, y, borderColor); // Top
            context.method_25294(x - 1, y + height, x + width + 1, y + height + 1, borderColor); // Bottom
            context.method_25294(x - 1, y, x, y + height, borderColor); // Left
            context.method_25294(x + width, y, x + width + 1, y + height, borderColor); // Right

            // Centres 8-pixel text vertically: a 20-high button puts the text at y + 6.
            context.method_27534(KitProgressScreen.this.field_22793, class_2561.method_43470(textSupplier.get()), x + width / 2, y + (height - 8) / 2, -1);
        }
    }

    /**
     * Only stores its arguments. All layout and data fetching happen in method_25426.
     */
    public KitProgressScreen(class_437 parent, String kitName) {
        super(class_2561.method_43470("Kit Progress"));
        this.parent    = parent;
        this.kitName   = kitName;
    }

    /**
     * Scale grows with window height and never drops below 1. A height of 540 gives 2.0, while a
     * height of 200 stays at 1.0, so content is not shrunk on small windows.
     */
    private float getScale() {
        // Base height 270 for 1:1 scale
        return Math.max(1.0f, this.field_22790 / 270.0f);
    }

    /**
     * The clickable widget gets scaled coordinates truncated to int (x = 100 at scale 1.5 becomes
     * 150). The drawn copy keeps the virtual values and is scaled by the render matrix, so the two
     * line up to within a pixel.
     */
    private void addVButton(int x, int y, int width, int height, Supplier<String> textSupplier, Runnable action) {
        float scale = getScale();
        // We use the real scale to position the actual functional button
        class_4185 btn = class_4185.method_46430(class_2561.method_43473(), (b) -> action.run())
                .method_46434((int)(x * scale), (int)(y * scale), (int)(width * scale), (int)(height * scale))
                .method_46431();
        btn.method_25350(0.0F); // Invisible but clickable
        this.method_37063(btn);
        
        // Add to virtual list for visual rendering (coords unscaled)
        virtualButtons.add(new VirtualButton(x, y, width, height, textSupplier));
    }

    /**
     * Returns false only when field_22787.method_1558() is non-null and ServerManager reports a
     * server other than "MCPVP". In every other case, including a null field_22787, the queue
     * button is shown.
     */
    private boolean shouldShowQueueButton() {
        if (field_22787 != null && field_22787.method_1558() != null) {
            if (!ServerManager.getServer().equals("MCPVP")) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Cleared first so that a repeated layout pass does not draw stale or duplicate buttons on
        // top of the new widgets.
        virtualButtons.clear();
        float scale = getScale();
        // Virtual size is the real size divided by the scale, so 960x540 at scale 2 gives 480x270.
        int v_width = (int)(this.field_22789 / scale);
        int v_height = (int)(this.field_22790 / scale);

        if (field_22787 != null && field_22787.field_1724 != null) {
            // MiniChat is only built when field_22787.field_1724 is non-null. Otherwise the field
            // keeps whatever it held before.
            miniChat = new MiniChat(v_height);
        }

        // Use virtual coordinates for layout
        int centerX = v_width / 2 + 80; // SHIFTED hub to the right side
        // Equals renderUI's y (v_height / 2 + 10 + 8), so the first button sits directly under the
        // ELO bar, which renderUI draws at y - 20.
        int startY = v_height / 2 + 10 + 8; // Shifted down by another ~8px below the ELO bar
        
        boolean showQueue = shouldShowQueueButton();
        // 24 is one 20-pixel row plus a 4-pixel gap. Without the queue button, every later row
        // moves up by one slot.
        int yOffset = showQueue ? 24 : 0;

        if (showQueue) {
            // The toggle checks the global APIClient flag, not the label, so it acts correctly
            // even if queuing was changed elsewhere.
            addVButton(centerX - 65, startY, 130, 20, () -> this.queueButtonText, () -> {
                if (APIClient.isQueuing()) {
                    stopQueue();
                } else {
                    startQueue();
                }
            });
        }

        addVButton(centerX - 65, startY + yOffset, 130, 20, () -> "LEADERBOARD", () -> {
            if (this.field_22787 != null) this.field_22787.method_1507(new LeaderboardScreen(this, kitName));
        });

        addVButton(centerX - 65, startY + yOffset + 24, 130, 20, () -> "EDIT KIT", () -> {
            if (this.field_22787 != null) this.field_22787.method_1507(new KitEditorScreen(this, kitName));
        });

        // Mode selector + Social row (shared bottom row, invisible widgets)
        int row4Y = startY + yOffset + 48;
        // When the mode button applies, the row splits into two 62-wide buttons spanning centerX -
        // 65 to -3 and +3 to +65. That keeps the same 130-pixel span as the full-width buttons.
        if (showQueue && !kitName.equalsIgnoreCase("FaceOff")) {
            addVButton(centerX - 65, row4Y, 62, 20, () -> "MODE: " + currentMode().toUpperCase(), () -> {
                // Mode cycling is ignored while queuing, so the queue that was joined always
                // matches the label.
                if (!APIClient.isQueuing()) {
                    cycleMode();
                    if (field_22787 != null) {
                        // Stats are cleared so the bar shows Unranked defaults until the stats for
                        // the new mode arrive.
                        stats = null;
                        APIClient.getPlayerStats(field_22787.method_1548().method_1676(), kitName, currentMode())
                                 .thenAccept(s -> stats = s);
                    }
                }
            });
            addVButton(centerX +  3, row4Y, 62, 20, () -> "SOCIAL",  () -> { if (field_22787 != null) field_22787.method_1507(new SocialScreen(this)); });
        } else {
            addVButton(centerX - 65, row4Y, 130, 20, () -> "SOCIAL", () -> { if (field_22787 != null) field_22787.method_1507(new SocialScreen(this)); });
        }
        // Region dropdown button top-left below the stack
        regionBtnX = centerX - 65;
        // Puts the dropdown one 24-pixel row below the last button row.
        regionBtnY = row4Y + 24;

        // Set current state based on global tracker
        if (APIClient.isQueuing()) {
            // Restores the label from the global flag when the screen is reopened during a queue.
            this.queueButtonText = "CANCEL QUEUE";
            if (queueStartTime == 0) queueStartTime = System.currentTimeMillis();
        } else {
            this.queueButtonText = "PLAY RANKED";
        }

        // Fetch Stats and History
        if (this.field_22787 != null) {
            String username = this.field_22787.method_1548().method_1676();
            // Stats are fetched per mode, while match history below is fetched per kit only.
            APIClient.getPlayerStats(username, kitName, currentMode()).thenAccept(s -> {
                this.stats = s;
            });
            
            APIClient.getMatchHistory(username, kitName).thenAccept(h -> {
                this.history = h;
            });

            // Fetch Global Status
            APIClient.getGlobalStatus(this.kitName, RegionManager.getRegion()).thenAccept(gs -> {
                this.globalStatus = gs;
            });
        }
    }

    private void startQueue() {
        // Without these objects no queue is joined and no state is touched.
        if (this.field_22787 == null || this.field_22787.method_1548() == null) return;

        queueStatusMsg = "Searching Mod Queue...";
        QueueOverlay.statusMessage = null;

        String qMode  = currentMode();
        // Any mode other than 1v1 joins the team queue, passing along the mode string.
        boolean teamQ = !qMode.equals("1v1");
        String qRegion = RegionManager.getRegion();
        // Kit "Axe" in mode "2v2" with region "NA" gives "Axe 2v2 [NA]". The "Global" region adds
        // no suffix, and 1v1 adds no mode.
        String queueDisplayName = (teamQ ? kitName + " " + qMode : kitName) +
                (qRegion.equals("Global") ? "" : " [" + qRegion + "]");
        // Both branches set the same flag, label, queue and kit. Only the branch taken when
        // field_1724 is non-null also calls MatchTracker.startRankedMatch.
        if (this.field_22787.field_1724 == null) {
            APIClient.setQueuing(true);
            this.queueStartTime = System.currentTimeMillis();
            this.queueButtonText = "CANCEL QUEUE";
            if (teamQ) APIClient.joinTeamQueue(kitName, qMode, qRegion, "mcpvp");
            else       APIClient.joinQueue(kitName, qRegion, "mcpvp");
            MatchTracker.setKit(kitName);
            QueueOverlay.startQueue(kitName, queueDisplayName);
        } else {
            // In a world - also start tracking the ranked match
            APIClient.setQueuing(true);
            this.queueStartTime = System.currentTimeMillis();
            this.queueButtonText = "CANCEL QUEUE";
            if (teamQ) APIClient.joinTeamQueue(kitName, qMode, qRegion, "mcpvp");
            else       APIClient.joinQueue(kitName, qRegion, "mcpvp");
            MatchTracker.setKit(kitName);
            MatchTracker.startRankedMatch(null);
            QueueOverlay.startQueue(kitName, queueDisplayName);
        }
    }

    private void stopQueue() {
        queueStatusMsg = "Searching Mod Queue...";
        // Stops the relay and clears the overlay before the queue is left, so no overlay state
        // survives the cancel.
        P2PRelay.stopRelay();
        QueueOverlay.isQueued  = false;
        QueueOverlay.statusMessage = null;
        // Both branches do the same work, so stopping behaves identically whether field_1724 is
        // null or not.
        if (this.field_22787 != null && this.field_22787.field_1724 == null) {
            APIClient.setQueuing(false);
            this.queueButtonText = "PLAY RANKED";
            APIClient.leaveQueue();
            MatchTracker.setKit(null);
        } else {
            APIClient.setQueuing(false);
            this.queueButtonText = "PLAY RANKED";
            APIClient.leaveQueue();
            MatchTracker.setKit(null);
        }
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Counts ticks since this instance was created. It drives the 40-tick polling below.
        this.screenTick++;
        
        // UI Safety: If global status says we aren't queuing, ensure button reset
        if (!APIClient.isQueuing() && this.queueButtonText.equals("CANCEL QUEUE")) {
            this.queueButtonText = "PLAY RANKED";
        }

        // Requires field_1687 to be non-null as well as an active match before closing.
        if (MatchTracker.isInMatch() && this.field_22787 != null && this.field_22787.field_1687 != null) {
            QueueOverlay.isQueued = false;
            
            // Close this screen once a match has started
            this.field_22787.method_63588(() -> {
                if (this.field_22787.field_1755 == this) {
                    this.method_25419();
                }
            });
            // Returning early skips the chat tick and the status polling while the screen is being
            // left.
            return;
        }
        
        if (this.miniChat != null) this.miniChat.tick();

        // Periodic Global Status Fetch
        if (this.field_22787 != null && screenTick % 40 == 0) { // Every 2s
            APIClient.getGlobalStatus(this.kitName, RegionManager.getRegion()).thenAccept(gs -> {
                this.globalStatus = gs;
            });
        }
    }

    private void resetToIdle(String msg) {
        queueStatusMsg = msg;
        APIClient.setQueuing(false);
        QueueOverlay.isQueued = false;
        QueueOverlay.statusMessage = null;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        float scale = getScale();
        // Mouse positions are divided by the same scale as the matrix, so hover tests in renderUI
        // compare virtual coordinates.
        int v_mouseX = (int)(mouseX / scale);
        int v_mouseY = (int)(mouseY / scale);

        // The push/pop pair keeps the scale local to the custom drawing, so the widgets drawn
        // afterwards use real coordinates.
        context.method_51448().pushMatrix();
        context.method_51448().scale(scale, scale);
        
        // Render custom UI
        renderUI(context, v_mouseX, v_mouseY);
        
        context.method_51448().popMatrix();
        
        // Render actual widgets (buttons)
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Receives mouse coordinates already in virtual space and recomputes the same virtual size as
     * method_25426.
     */
    private void renderUI(class_332 context, int mouseX, int mouseY) {
        float scale = getScale();
        int v_width = (int)(this.field_22789 / scale);
        int v_height = (int)(this.field_22790 / scale);

        // Centered Content - Icon now on the LEFT, Buttons on the RIGHT
        int leftX = v_width / 2 - 120;
        // Same value as centerX in method_25426, so the bar and the button stack share one centre
        // line.
        int rightX = v_width / 2 + 80;
        int centerY = v_height / 2;
        int startY = v_height / 2 + 10;
        int y = startY + 8; // Shifted down by an additional ~8px

        // Render virtual buttons
        for (VirtualButton vb : virtualButtons) {
            vb.render(context, mouseX, mouseY);
        }

        // 1. Hub Enlarged Tiered Icon on Left
        int iconBox = 156; // Outline box size
        int iconSize = 160; // Actual icon size
        int iconX = leftX - iconBox / 2;
        int iconY = centerY - 90; // Shifted icon up
        // Until stats arrive, the tier is "Unranked", which selects the placement text and an
        // empty bar.
        String currentTier = stats != null ? stats.tier() : "Unranked";
        class_2960 iconTex = APIClient.getTieredKitIcon(currentTier, this.kitName);
        // (156 - 160) / 2 = -2, so the icon overhangs its box by 2 pixels on each side.
        int finalIconX = iconX + (iconBox - iconSize) / 2;
        int finalIconY = iconY + (iconBox - iconSize) / 2;

        context.method_25290(class_10799.field_56883, iconTex, finalIconX, finalIconY, 0f, 0f, iconSize, iconSize, iconSize, iconSize);

        // Kit Name below image on the left
        String displayName = MatchManager.displayKitName(this.kitName);
        context.method_27534(this.field_22793, class_2561.method_43470(displayName).method_27692(class_124.field_1067), leftX, iconY + iconBox + 10, -1);

        // 2. ELO BAR
        int barWidth = 130;
        int barHeight = 20;
        int barX = rightX - barWidth / 2;
        int barY = y - 20; // Move up by 20px
        int textY = barY - 12; // Lift text above bar
        
        String tier = currentTier;
        String tierText = tier.toUpperCase();
        
        // Custom suffix for tiers
        if (stats != null && !tier.equals("Unranked") && !tier.equals("Warden") && !tier.equals("Dragon") && !tier.equals("Wither") && !tier.equals("Netherite")) {
            int elo = stats.elo();
            if (tier.equalsIgnoreCase("Coal")) {
                if (elo < 100) tierText += " I";
                else if (elo < 200) tierText += " II";
                else if (elo < 300) tierText += " III";
                else tierText += " IV";
            } else if (tier.equalsIgnoreCase("Copper")) {
                if (elo < 500) tierText += " I";
                else if (elo < 600) tierText += " II";
                else tierText += " III";
            } else if (tier.equalsIgnoreCase("Iron")) {
                if (elo < 800) tierText += " I";
                else if (elo < 900) tierText += " II";
                else tierText += " III";
            } else if (tier.equalsIgnoreCase("Gold")) {
                if (elo < 1100) tierText += " I";
                else if (elo < 1200) tierText += " II";
                else tierText += " III";
            } else if (tier.equalsIgnoreCase("Emerald")) {
                if (elo < 1400) tierText += " I";
                else if (elo < 1500) tierText += " II";
                else tierText += " III";
            } else if (tier.equalsIgnoreCase("Diamond")) {
                if (elo < 1700) tierText += " I";
                else if (elo < 1800) tierText += " II";
                else tierText += " III";
            }
        }
        
        // Tier Title - Left aligned with bar
        context.method_27535(this.field_22793, class_2561.method_43470(tierText).method_27692(class_124.field_1067), barX, textY, -1);
        
        // ELO Text or Placement Progress
        String eloText;
        // Unranked players see their placement count, so 3 becomes "3/10 PLACEMENTS". Missing
        // stats show 0.
        if (tier.equalsIgnoreCase("Unranked")) {
            int pc = (stats != null) ? stats.placements() : 0;
            eloText = pc + "/10 PLACEMENTS";
        } else {
            int elo = (stats != null) ? stats.elo() : 1000;
            eloText = elo + " ELO";
        }
        context.method_27535(this.field_22793, class_2561.method_43470(eloText), barX + barWidth + 6, barY + 5, 0xFF555555); // Next to bar

        // Global status display - directly above bar, right-aligned
        int plrCount = (globalStatus != null) ? globalStatus.online() : 0;
        int queCount = (globalStatus != null) ? globalStatus.queue() : 0;
        String plrStr = String.valueOf(plrCount);
        String queStr = String.valueOf(queCount);
        
        int queWidth = this.field_22793.method_1727(queStr);
        int plrWidth = this.field_22793.method_1727(plrStr);
        
        // Queue: right-aligned to bar edge
        int queTextX = barX + barWidth - queWidth;
        int queIconX = queTextX - 12;
        // Players: to the left of queue display
        int plrTextX = queIconX - 8 - plrWidth;
        int plrIconX = plrTextX - 12;

        class_2960 queueIcon = class_2960.method_60655("minecraft", "icon/trial_available");
        class_2960 playerIcon = class_2960.method_60655("minecraft", "icon/accessibility");
        
        context.method_52706(class_10799.field_56883, queueIcon, queIconX, textY - 1, 10, 10);
        context.method_27535(this.field_22793, class_2561.method_43470(queStr), queTextX, textY, -1);
        
        context.method_52706(class_10799.field_56883, playerIcon, plrIconX, textY - 1, 10, 10);
        context.method_27535(this.field_22793, class_2561.method_43470(plrStr), plrTextX, textY, -1);

        // Progress bar drawn column by column with tapered ends
        int innerX = 2; int innerY = 2;
        // The fill is inset 2 pixels on every side, giving 126x16 inside the 130x20 bar.
        int innerW = barWidth - 4; int innerH = barHeight - 4;
        
        int fadeRange = 10; // Width of the tapered ends

        // ELO Tier Boundaries
        int baseElo = 0;
        int tierRangeSize = 100;

        // Each tier maps to a start elo and a width. Gold covers 1000 to 1300, and the bar shows
        // progress within that span.
        if (tier.equalsIgnoreCase("Coal")) {
            baseElo = 0;
            tierRangeSize = 400; // 0 to 400
        } else if (tier.equalsIgnoreCase("Copper")) {
            baseElo = 400;
            tierRangeSize = 300; // 400 to 700
        } else if (tier.equalsIgnoreCase("Iron")) {
            baseElo = 700;
            tierRangeSize = 300; // 700 to 1000
        } else if (tier.equalsIgnoreCase("Gold")) {
            baseElo = 1000;
            tierRangeSize = 300; // 1000 to 1300
        } else if (tier.equalsIgnoreCase("Emerald")) {
            baseElo = 1300;
            tierRangeSize = 300; // 1300 to 1600
        } else if (tier.equalsIgnoreCase("Diamond")) {
            baseElo = 1600;
            tierRangeSize = 300; // 1600 to 1900
        } else {
            // Empty range; Warden, Dragon, Wither, Netherite are filled below
            baseElo = 1900;
            tierRangeSize = 0; 
        }

        float fillPct = 0.0f;
        int currentElo = (stats != null) ? stats.elo() : 1000;
        
        if (tierRangeSize > 0) {
            // Gold at 1150 gives (1150 - 1000) / 300 = 0.5, so filledWidth = 63 of 126. Values
            // outside the span are clamped to 0 or 1.
            fillPct = Math.max(0.0f, Math.min(1.0f, (float)(currentElo - baseElo) / tierRangeSize));
        }

        if (tier.equalsIgnoreCase("Netherite") || tier.equalsIgnoreCase("Wither") || 
            tier.equalsIgnoreCase("Dragon") || tier.equalsIgnoreCase("Warden")) {
            fillPct = 1.0f; // 100% full
        }

        // The later OR with 0xFF000000 forces the tier colour to full opacity.
        int color = MCPVPRClient.getTierColor(tier);

        int filledWidth = (int)(fillPct * innerW);

        // Each column is one pixel wide. At the left end, topOffset falls from 16 (column 0, so
        // nothing is drawn) to 8 at column 5. At the right end, bottomOffset falls from 16 toward
        // 2 at column 125 (column 121 ends at 8). Together these slant both ends.
        for (int i = 0; i < innerW; i++) {
            int topOffset = 0;
            int bottomOffset = innerH;
            
            // Taper the ends
            if (i < fadeRange) {
                topOffset = innerH - (innerH * i / fadeRange);
            }
            if (i > innerW - fadeRange) {
                int reverseI = i - (innerW - fadeRange);
                bottomOffset = innerH - (innerH * reverseI / fadeRange);
            }
            
            if (topOffset < bottomOffset) {
                if (i < filledWidth) {
                    context.method_25294(barX + innerX + i, barY + innerY + topOffset, 
                                 barX + innerX + i + 1, barY + innerY + bottomOffset, 0xFF000000 | color);
                }
            }
        }
        // The frame texture is drawn after the columns so it sits on top of the fill.
        context.method_25290(class_10799.field_56883, class_2960.method_60655("mcpvpranked", "textures/gui/elo_bar.png"), barX, barY, 0, 0, barWidth, barHeight, barWidth, barHeight);
        
        // Queue status - below bar
        if (APIClient.isQueuing()) {
            // Elapsed seconds since the static queue start time are appended unless the message
            // reports "full".
            long seconds = (System.currentTimeMillis() - this.queueStartTime) / 1000;
            String displayMsg = queueStatusMsg.contains("full") ? queueStatusMsg : queueStatusMsg + " (" + seconds + "s)";
            int statusColor = queueStatusMsg.contains("full") ? 0xFFFFAA00 : 0xFF555555;
            context.method_27534(this.field_22793,
                class_2561.method_43470(displayMsg),
                rightX, y + 80, statusColor);
        }

        // 5. Mini Chat
        if (this.miniChat != null) {
            this.miniChat.render(context, mouseX, mouseY, false);
        }

        // 6. Region dropdown, drawn last
        regionDropdown.render(context, this.field_22793, regionBtnX, regionBtnY, mouseX, mouseY, APIClient.isQueuing());
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Click coordinates are converted to virtual space because the dropdown is positioned and
        // drawn there.
        float scale = getScale();
        int mx = (int)(click.comp_4798() / scale);
        int my = (int)(click.comp_4799() / scale);
        String r = RegionManager.getRegion();
        if (regionDropdown.click(regionBtnX, regionBtnY, mx, my, APIClient.isQueuing())) {
            String newR = RegionManager.getRegion();
            // The region is compared before and after the click, so status is refetched only when
            // the selection actually changed.
            if (!r.equals(newR)) {
                this.globalStatus = null; // Reset immediately on change
                APIClient.getGlobalStatus(this.kitName, RegionManager.getRegion()).thenAccept(gs -> this.globalStatus = gs);
            }
            // Plays a sound for any click the dropdown consumes, whether or not the region
            // changed.
            if (this.field_22787 != null) this.field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 1.0f));
            return true;
        }
        // Clicks the dropdown did not take go to the invisible widgets in real coordinates.
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25422() {
        // Pause unless the versus screen is currently active.
        return MCPVPRClient.activeVersusScreen == null;
    }

    @Override
    public void method_25419() {
        // Switches to the parent screen instead of closing outright. The tick handler also uses
        // this when a match starts.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }
}
