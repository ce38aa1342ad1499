/*
 * Shows a scrollable, searchable leaderboard per kit, with a kit tab strip, a mode button for kits
 * that have 1v1, 2v2 and 3v3 lists, and a season banner along the bottom. Leaderboards and the
 * local player's per-kit stats are requested from APIClient asynchronously; each callback hands
 * field_22787.execute a task that stores the result in a map, and the render method only reads
 * those maps. method_25426 builds the widgets, picks up the pending slide direction and starts the
 * first fetch. Each frame, the render method polls the left mouse button to handle tab and row
 * clicks itself, filters the cached list by the search text, and draws everything shifted by the
 * slide offset.
 */
package org.drabedex.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;

import org.lwjgl.glfw.GLFW;

public class LeaderboardScreen extends class_437 {
    /**
     * Screen that the Back button returns to; it is also passed to navigateToTab and used as the
     * parent of the navigation there.
     */
    private final class_437 parent;

    // Kits whose stats for the local player are fetched to pick the tab icons.
    private static final String[] MCPVP_KITS = {
        "Sword", "Axe", "Mace", "SMP", "Crystal", "NetheriteOP", "UHC", "Pot", "Spear", "Cart", "FaceOff"
    };

    /**
     * Order fixes the tab strip: index 0 is drawn as text and the rest as kit icons. A click picks
     * index mouseX / (width / 12), so with a width of 480 each tab is 40 px and mouseX 95 selects
     * index 2, "Axe".
     */
    private static final String[] ALL_TABS = {
        "Overall", "Sword", "Axe", "Mace", "SMP", "Crystal", "NetheriteOP", "UHC", "Pot", "Spear", "Cart", "FaceOff"
    };

    /**
     * Only a name found in ALL_TABS replaces this default, both in the constructor and through tab
     * clicks.
     */
    private String currentKit = "Overall";
    // Leaderboard modes. "Overall" and "FaceOff" always use 1v1; the 1v1 list is
    // cached under the plain kit name, the others under "<Kit>:<mode>".
    private static final String[] LB_MODES = { "1v1", "2v2", "3v3" };

    /**
     * Kept across tab switches, so returning to a kit with team modes shows the mode last chosen;
     * it is ignored while modeApplies() is false.
     */
    private int lbModeIndex = 0;
    private boolean modeApplies() { return !currentKit.equals("Overall") && !currentKit.equals("FaceOff"); }
    private String lbMode() { return modeApplies() ? LB_MODES[lbModeIndex] : "1v1"; }
    /**
     * Examples: "Sword" with index 1 gives "Sword:2v2", "Sword" with index 0 gives "Sword", and
     * "Overall" gives "Overall" whatever the index, because lbMode() forces "1v1" there.
     */
    private String cacheKey() { return lbMode().equals("1v1") ? currentKit : currentKit + ":" + lbMode(); }
    /**
     * Never cleared for the life of this screen, so each key is requested at most once. A null
     * result is still stored under its key, which counts as cached and renders as an empty list.
     */
    private final Map<String, List<APIClient.LeaderboardEntry>> leaderboardCache = new HashMap<>();

    /**
     * Keyed by kit name; a kit with no entry yet draws its tab icon with the "Unranked" tier.
     */
    private final Map<String, APIClient.PlayerStats> localStatsCache = new HashMap<>();

    /**
     * Set by fetchLeaderboard when a request starts and cleared by its callback; while true, the
     * list shows "Loading..." and row clicks are ignored.
     */
    private boolean isLoading = false;
    /**
     * Pixel offset into the list, kept within 0..getMaxScroll() by the scroll handler and reset to
     * 0 whenever the tab or the search text changes.
     */
    private float scrollAmount = 0;
    /**
     * Both heights are recomputed during render and feed getMaxScroll() and the scrollbar;
     * contentHeight stays 0 until rows are drawn.
     */
    private int visibleListHeight;
    private int contentHeight = 0;

    private MiniChat miniChat;
    private class_342 searchField;
    private String searchQuery = "";
    private boolean searchOpen = false;

    private int listStartX;
    private int listStartY;
    /**
     * Assigned in render from the screen height, so the click test near the top of render uses the
     * value left by the previous frame.
     */
    private int listEndY;
    private int listWidth = 340;
    private int lineHeight = 20;
    /**
     * Previous frame's left-button state, used so a held button fires a click only on the frame it
     * goes down.
     */
    private boolean wasMouseDown = false;

    // Slide transition (shared with PvPMenuScreen via pendingSlideDir).
    private long animStartMs = -1;
    private int animDir = 0;

    private String myUsername = "";

    private static final int TAB_STRIP_Y = 25;
    private static final int TAB_STRIP_H = 20;

    /**
     * Static, so once a season is fetched, later instances of this screen reuse it without asking
     * again.
     */
    private static APIClient.SeasonInfo seasonInfo = null;

    public LeaderboardScreen(class_437 parent) {
        super(class_2561.method_43470("Leaderboard"));
        this.parent = parent;
    }

    /**
     * An unknown startKit is ignored and the screen opens on "Overall".
     */
    public LeaderboardScreen(class_437 parent, String startKit) {
        super(class_2561.method_43470("Leaderboard"));
        this.parent = parent;
        for (String tab : ALL_TABS) {
            if (tab.equals(startKit)) {
                this.currentKit = startKit;
                break;
            }
        }
    }

    /**
     * Resets scroll and search before loading the new kit. When the new tab differs from the old
     * one in whether modes apply, method_41843 is called instead of fetching here; otherwise
     * fetchLeaderboard runs at once and returns early if that list is already cached.
     */
    private void selectTab(String kit) {
        if (kit.equals(currentKit)) return;
        boolean hadMode = modeApplies();
        currentKit = kit;
        scrollAmount = 0;
        // Drop any search for the old tab so the new one isn't filtered by it.
        if (searchOpen) {
            toggleSearch();
        } else if (searchField != null) {
            searchField.method_1852("");
        }
        // hadMode was captured before currentKit changed, so this compares the old tab against the
        // new one.
        if (modeApplies() != hadMode) {
            this.method_41843();
        } else {
            fetchLeaderboard(kit);
        }
    }

    // Toggle the in-screen player search bar (the search icon button opens it).
    private void toggleSearch() {
        // searchField is created in method_25426, so this must not run before that.
        searchOpen = !searchOpen;
        searchField.method_1862(searchOpen);
        if (searchOpen) {
            searchField.method_25365(true);
        } else {
            // Closing also empties the text and the query, so the full list is shown again from
            // the top.
            searchField.method_25365(false);
            searchField.method_1852("");
            searchQuery = "";
            scrollAmount = 0;
        }
    }

    /**
     * Cubic ease-out over 350 ms. Example: width 400, animDir 1 and 175 ms elapsed give t = 0.5
     * and eased = 1 - 0.125 = 0.875, so the offset is 400 * 0.125 = 50 px; from 350 ms on, it is
     * 0.
     */
    private float getSlideOffset() {
        if (animStartMs < 0) return 0;
        long elapsed = System.currentTimeMillis() - animStartMs;
        float t = Math.min(1f, elapsed / 350f);
        float eased = 1f - (float) Math.pow(1.0 - t, 3);
        return field_22789 * animDir * (1f - eased);
    }

    @Override
    protected void method_25426() {
        // The shared direction is read and then reset to 0, so a later call of this method without
        // a new navigation starts with no slide.
        animDir = PvPMenuScreen.pendingSlideDir;
        animStartMs = (animDir != 0) ? System.currentTimeMillis() : -1;
        PvPMenuScreen.pendingSlideDir = 0;
        super.method_25426();

        // Centres the 340 px list: a width of 480 gives listStartX = 70.
        listStartX = (this.field_22789 - listWidth) / 2;
        listStartY = 81;

        miniChat = new MiniChat(this.field_22790);

        // Standard "< Back" button.
        this.method_37063(new BackButton(5, this.field_22790 - 25, 50, 20, b -> {
            if (this.field_22787 != null) this.field_22787.method_1507(parent);
        }));

        // Top navigation tab bar: an invisible button over each tab; the bar
        // itself is drawn by PvPMenuScreen.renderNavBar() in render.
        int tabWidth = this.field_22789 / PvPMenuScreen.NAV_TABS.length;
        for (int i = 0; i < PvPMenuScreen.NAV_TABS.length; i++) {
            // Copied into a final local so the lambda captures this tab's index; the same 2 is
            // passed to renderNavBar in render.
            final int idx = i;
            class_4185 tabBtn = class_4185.method_46430(class_2561.method_43473(),
                    b -> PvPMenuScreen.navigateToTab(this.field_22787, this.parent, idx, 2))
                .method_46434(i * tabWidth, 0, tabWidth, 22).method_46431();
            tabBtn.method_25350(0f);
            this.method_37063(tabBtn);
        }

        // Populate season info banner
        if (seasonInfo == null) {
            // A null result is dropped, so seasonInfo stays null and a later call of this method
            // asks again.
            APIClient.getSeasonInfo().thenAccept(info -> {
                if (info != null && field_22787 != null) field_22787.execute(() -> seasonInfo = info);
            });
        }

        // Get current username for highlighting
        String me = (field_22787 != null && field_22787.method_1548() != null) ? field_22787.method_1548().method_1676() : "";
        myUsername = me;

        // Fetch kit stats for all MCPVP kits so tab icons reflect the right tier.
        for (String kit : MCPVP_KITS) {
            // Kits already cached are skipped, so running this method again only requests the kits
            // still missing.
            if (!localStatsCache.containsKey(kit) && !me.isEmpty()) {
                APIClient.getPlayerStats(me, kit).thenAccept(stats -> {
                    if (field_22787 != null) field_22787.execute(() -> localStatsCache.put(kit, stats));
                });
            }
        }

        // Player search bar above the list, hidden until the search button opens it.
        int searchY = 49;
        // searchW is 318. The field spans listStartX+46 to +318, the 44 px mode button sits at
        // listStartX, and the 20 px search icon covers +320 to +340, the list's right edge.
        int searchW = listWidth - 20 - 2;
        // A rebuilt field starts hidden and empty, so the search state starts closed too.
        searchOpen = false;
        searchQuery = "";
        searchField = new class_342(this.field_22793, listStartX + 46, searchY, searchW - 46, 16,
                class_2561.method_43470("Search..."));
        searchField.method_1880(16);
        searchField.method_1862(false);
        // The query is kept in lower case so it can be compared with the lower-cased usernames in
        // render.
        searchField.method_1863(s -> {
            searchQuery = s.toLowerCase();
            scrollAmount = 0;
        });
        this.method_37063(searchField);

        // Search-icon button toggles the bar; Esc also closes it.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("🔎"),
                b -> toggleSearch())
            .method_46434(listStartX + listWidth - 20, searchY, 20, 16).method_46431());

        // The mode button exists only for kits with team modes. Changing to a tab that differs in
        // this respect re-initialises the screen to add or remove the button.
        if (modeApplies()) {
            // The label is the mode shown when the button was built; cycleLbMode starts the fetch,
            // then method_41843 is called.
            this.method_37063(class_4185.method_46430(class_2561.method_43470(lbMode()), b -> {
                cycleLbMode();
                this.method_41843();
            }).method_46434(listStartX, searchY, 44, 16).method_46431());
        }

        // Uses currentKit, which the constructor may have set from startKit.
        fetchLeaderboard(currentKit);
    }

    /**
     * The cache key comes from cacheKey(), not from the kit argument, so currentKit and
     * lbModeIndex must already hold the new selection. "Overall" is requested as "global"; for
     * example Axe in 3v3 calls getLeaderboard("Axe", "3v3") and is stored under "Axe:3v3".
     */
    private void fetchLeaderboard(String kit) {
        String key = cacheKey();
        if (leaderboardCache.containsKey(key)) return;
        isLoading = true;
        String leaderboardKit = kit.equals("Overall") ? "global" : kit;
        APIClient.getLeaderboard(leaderboardKit, lbMode()).thenAccept(entries -> {
            if (field_22787 != null) {
                field_22787.execute(() -> {
                    leaderboardCache.put(key, entries);
                    isLoading = false;
                });
            }
        });
    }

    private void cycleLbMode() {
        if (!modeApplies()) return;
        // Wraps after the last mode: index 2 ("3v3") becomes 0 ("1v1").
        lbModeIndex = (lbModeIndex + 1) % LB_MODES.length;
        fetchLeaderboard(currentKit);
    }

    /**
     * Example: 30 rows of 20 px give 600 px of content; with 300 px visible, the maximum scroll is
     * 300. It is 0 whenever everything fits.
     */
    private float getMaxScroll() {
        if (contentHeight <= visibleListHeight) return 0;
        return contentHeight - visibleListHeight;
    }

    @Override
    public boolean method_25422() { return true; }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);

        // Polls the button directly rather than waiting for click events, which is why the edge
        // check against wasMouseDown follows.
        boolean mouseDown = GLFW.glfwGetMouseButton(class_310.method_1551().method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == 1;
        float slide = getSlideOffset();
        if (Math.abs(slide) > 0.5f) mouseDown = false;  // ignore clicks while sliding
        // null until the fetch for the current kit and mode has stored its result.
        List<APIClient.LeaderboardEntry> fullEntries = leaderboardCache.get(cacheKey());

        List<APIClient.LeaderboardEntry> entries = new ArrayList<>();
        if (fullEntries != null) {
            for (APIClient.LeaderboardEntry e : fullEntries) {
                // An empty query matches every row, because contains("") is always true.
                if (e.username().toLowerCase().contains(searchQuery)) entries.add(e);
            }
        }

        // Click handling
        if (mouseDown && !wasMouseDown) {
            // MiniChat gets the click first; when it reports the click as handled, tabs and rows
            // ignore it.
            if (miniChat == null || !miniChat.handleMouseClick(mouseX, mouseY)) {
                // The hit test covers rows 25 to 45 inclusive and uses the same per-tab width as
                // the drawing loop below.
                if (mouseY >= TAB_STRIP_Y && mouseY <= TAB_STRIP_Y + TAB_STRIP_H) {
                    int tabW = this.field_22789 / ALL_TABS.length;
                    int clicked = mouseX / tabW;
                    if (clicked >= 0 && clicked < ALL_TABS.length) {
                        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                            this.field_22787.field_1724.method_5783(class_3417.field_15015.comp_349(), 1f, 1f);
                        }
                        selectTab(ALL_TABS[clicked]);
                    }
                } else if (!isLoading && mouseX >= listStartX && mouseX <= listStartX + listWidth && mouseY >= listStartY && mouseY <= listEndY && !entries.isEmpty()) {
                    // Indexes the filtered list, so it matches the rows on screen. Example:
                    // listStartY 81, mouseY 131 and scrollAmount 40 give relativeY 90, which is
                    // row index 4.
                    int relativeY = (int) (mouseY - listStartY + scrollAmount);
                    int clickedIdx = relativeY / lineHeight;
                    if (clickedIdx >= 0 && clickedIdx < entries.size()) {
                        String name = entries.get(clickedIdx).username();
                        if (this.field_22787 != null) {
                            if (this.field_22787.field_1724 != null) {
                                this.field_22787.field_1724.method_5783(class_3417.field_15015.comp_349(), 1f, 1f);
                            }
                            this.field_22787.method_1507(new PlayerProfileScreen(this, name));
                        }
                    }
                }
            }
        }
        // Updated on every frame, including while sliding, when mouseDown was forced to false.
        wasMouseDown = mouseDown;

        graphics.method_51448().pushMatrix();
        // Everything drawn up to popMatrix at the end of render moves with the slide; the click
        // checks above use unshifted coordinates.
        graphics.method_51448().translate(slide, 0);

        // Kit tab strip background.
        int kitWidth = this.field_22789 / ALL_TABS.length;
        graphics.method_25296(0, TAB_STRIP_Y, this.field_22789, TAB_STRIP_Y + TAB_STRIP_H, 0xF00E1626, 0xF0090C12);
        graphics.method_25294(0, TAB_STRIP_Y + TAB_STRIP_H, this.field_22789, TAB_STRIP_Y + TAB_STRIP_H + 1, 0x559AA8BE);
        for (int i = 0; i < ALL_TABS.length; i++) {
            String k = ALL_TABS[i];
            boolean active = k.equals(currentKit);
            int bx = kitWidth * i;
            int centerX = bx + kitWidth / 2;
            boolean hov = mouseX >= bx && mouseX < bx + kitWidth && mouseY >= TAB_STRIP_Y && mouseY < TAB_STRIP_Y + TAB_STRIP_H;
            if (active) {
                graphics.method_25294(bx, TAB_STRIP_Y, bx + kitWidth, TAB_STRIP_Y + TAB_STRIP_H, 0x3042C8FF);
            } else if (hov) {
                graphics.method_25294(bx, TAB_STRIP_Y, bx + kitWidth, TAB_STRIP_Y + TAB_STRIP_H, 0x1642C8FF);
            }
            // Index 0 ("Overall") has no kit stats, so it shows text instead of an icon.
            if (i == 0) {
                graphics.method_27534(field_22793, class_2561.method_43470("Overall"), centerX, 31, active ? 0xFFFFFFFF : 0xFF8195A6);
            } else {
                APIClient.PlayerStats myKitStats = localStatsCache.get(k);
                String tier = myKitStats != null ? myKitStats.tier() : "Unranked";
                class_2960 icon = APIClient.getTieredKitIcon(tier, k);
                int iconSize = 14;
                int iconX = centerX - iconSize / 2;
                int iconY = TAB_STRIP_Y + (TAB_STRIP_H - iconSize) / 2;
                graphics.method_25290(class_10799.field_56883, icon, iconX, iconY, 0, 0, iconSize, iconSize, iconSize, iconSize);
                // A translucent square is drawn over the icon of each inactive tab.
                if (!active) graphics.method_25294(iconX, iconY, iconX + iconSize, iconY + iconSize, 0x66090C12);
            }
            // Active underline.
            if (active) {
                graphics.method_25294(bx + 2, 43, bx + kitWidth - 2, 44, 0xFF42C8FF);
            }
            if (i < ALL_TABS.length - 1) {
                graphics.method_25294(bx + kitWidth - 1, 28, bx + kitWidth, 42, 0x309AA8BE);
            }
        }

        listEndY = this.field_22790 - 35;
        // For example a height of 300 gives listEndY 265 and a visible height of 184 px.
        visibleListHeight = listEndY - listStartY;

        // Background card framing the leaderboard list.
        graphics.method_25296(listStartX - 5, listStartY - 5, listStartX + listWidth + 5, listEndY + 5,
            0xE00E1626, 0xE0090C12);
        int accentC = 0x4D9AA8BE;
        graphics.method_25294(listStartX - 5, listStartY - 5, listStartX + listWidth + 5, listStartY - 4, accentC);
        graphics.method_25294(listStartX - 5, listEndY + 4, listStartX + listWidth + 5, listEndY + 5, accentC);
        graphics.method_25294(listStartX - 5, listStartY - 5, listStartX - 4, listEndY + 5, accentC);
        graphics.method_25294(listStartX + listWidth + 4, listStartY - 5, listStartX + listWidth + 5, listEndY + 5, accentC);
        // Corner accent brackets.
        UiFrames.cornerBrackets(graphics, listStartX - 5, listStartY - 5, listWidth + 10, (listEndY - listStartY) + 10,
            10, 2, 0xFF42C8FF, 0x809AA8BE);
        // Clip the list rows to the card.
        graphics.method_44379(listStartX - 5, listStartY - 5, listStartX + listWidth + 5, listEndY + 5);

        if (isLoading) {
            graphics.method_27535(field_22793, class_2561.method_43470("Loading..."), listStartX, listStartY, 0xFFAAAAAA);
        } else if (entries.isEmpty()) {
            String msg = searchQuery.isEmpty() ? "No players found." : "No players matching '" + searchQuery + "'";
            graphics.method_27535(field_22793, class_2561.method_43470(msg), listStartX, listStartY, 0xFFAAAAAA);
            // Zero content hides the scrollbar and makes getMaxScroll() return 0.
            contentHeight = 0;
        } else {
            contentHeight = entries.size() * lineHeight;
            // The first row starts above listStartY by the scroll offset; rows are laid out every
            // 20 px from there.
            int currentY = (int) (listStartY - scrollAmount);

            for (APIClient.LeaderboardEntry entry : entries) {
                // Only rows that overlap the visible band are drawn, but currentY still advances
                // for every row.
                if (currentY + lineHeight > listStartY && currentY < listEndY) {
                    // Case-insensitive match, so a name that differs only in case is still
                    // highlighted.
                    boolean isMe = !myUsername.isEmpty() && entry.username().equalsIgnoreCase(myUsername);
                    boolean hovered = mouseX >= listStartX && mouseX <= listStartX + listWidth && mouseY >= currentY && mouseY < currentY + lineHeight;

                    // Row background (highlight your own entry, hover others).
                    if (isMe) {
                        graphics.method_25294(listStartX, currentY, listStartX + listWidth, currentY + lineHeight, 0x1E42C8FF);
                    }
                    if (hovered) graphics.method_25294(listStartX, currentY, listStartX + listWidth, currentY + lineHeight, 0x2242C8FF);

                    // Tiered hairline by tier color.
                    int tColor = MCPVPRClient.getTierColor(entry.tier()) | 0xFF000000;
                    graphics.method_25294(listStartX, currentY, listStartX + 3, currentY + lineHeight, tColor);

                    // Gold, silver, bronze podium colors for Top 3.
                    int[] podiumColors = {0xFFFFD700, 0xFFC0C0C0, 0xFFCD7F32};

                    // Rank slot: top-3 render a podium chip; deeper ranks plain number.
                    if (entry.rank() >= 1 && entry.rank() <= 3) {
                        int pCol = podiumColors[entry.rank() - 1];
                        graphics.method_25294(listStartX + 6, currentY + 3, listStartX + 22, currentY + 15, pCol);
                        graphics.method_27534(field_22793, class_2561.method_43470(String.valueOf(entry.rank())).method_27692(class_124.field_1067), listStartX + 14, currentY + 6, 0xFF1A1A1E);
                    } else {
                        graphics.method_27535(field_22793, class_2561.method_43470(entry.rank() + "."), listStartX + 10, currentY + 6, 0xFFAEB8C4);
                    }

                    var skin = SkinManager.getSkin(entry.username());
                    PlayerSkinDrawer.draw(graphics, skin.comp_1626().comp_3626(), listStartX + 30, currentY + 2, 16);
                    graphics.method_27535(field_22793, class_2561.method_43470(entry.username()), listStartX + 50, currentY + 6, tColor);

                    // "(you)" label after the username when this row is mine.
                    if (isMe) {
                        int youX = listStartX + 50 + field_22793.method_1727(entry.username());
                        graphics.method_27535(field_22793, class_2561.method_43470("(you)"), youX + 4, currentY + 6, 0xFF6FD6F2);
                    }

                    // Region pill after the name (and the "(you)" label, if any).
                    int nameW = field_22793.method_1727(entry.username());
                    // With "(you)", the pill is moved right by the width of " (you) " plus 4 px;
                    // otherwise it sits 6 px after the name.
                    int pillX = listStartX + 50 + nameW + (isMe ? field_22793.method_1727(" (you) ") + 4 : 6);
                    int pillY = currentY + 4;
                    int pillW = 20;
                    int pillH = 11;
                    graphics.method_25294(pillX - 1, pillY - 1, pillX + pillW + 1, pillY + pillH + 1, 0x809AA8BE);
                    graphics.method_25294(pillX, pillY, pillX + pillW, pillY + pillH, 0xFF0E1626);
                    graphics.method_27534(field_22793, class_2561.method_43470(entry.region()).method_27692(class_124.field_1067), pillX + pillW / 2, pillY + 2, 0xFF8FE0FF);

                    // Badge
                    class_2960 badge = MCPVPRClient.getBadgeIdentifier(entry.tier());
                    graphics.method_25290(class_10799.field_56883, badge, listStartX + 225, currentY + 2, 0, 0, 16, 16, 16, 16);

                    graphics.method_27535(field_22793, class_2561.method_43470(String.valueOf(entry.elo())), listStartX + 280, currentY + 6, tColor);
                }
                currentY += lineHeight;
            }
        }
        graphics.method_44380();

        // "#" sits above the rank slot, "Player" above name, "Rank" above badge.
        // "ELO" right above the elo number at ~280.
        graphics.method_27535(field_22793, class_2561.method_43470("#"),       listStartX + 10,  listStartY - 15, 0xFF7D8FA0);
        graphics.method_27535(field_22793, class_2561.method_43470("Player"),  listStartX + 50,  listStartY - 15, 0xFF7D8FA0);
        graphics.method_27535(field_22793, class_2561.method_43470("Rank"),    listStartX + 220, listStartY - 15, 0xFF7D8FA0);
        graphics.method_27535(field_22793, class_2561.method_43470("ELO"),     listStartX + 280, listStartY - 15, 0xFF7D8FA0);

        if (contentHeight > visibleListHeight) {
            int sbX = listStartX + listWidth;
            // The bar is scaled by the fraction of the content that is visible: 300 visible of 600
            // gives 150 px, and it never goes below 32 px.
            int barHeight = (int) ((float) visibleListHeight * visibleListHeight / contentHeight);
            if (barHeight < 32) barHeight = 32;
            // The scroll fraction moves the bar through the free track: scrollAmount 150 of 300 in
            // a 300 px view with a 150 px bar gives barY = listStartY + 75.
            int barY = listStartY + (int) (scrollAmount / getMaxScroll() * (visibleListHeight - barHeight));
            graphics.method_25294(sbX, listStartY, sbX + 6, listEndY, 0xFF090C12);
            graphics.method_25294(sbX, barY, sbX + 6, barY + barHeight, 0xFF42C8FF);
        }

        // Mini Chat
        if (miniChat != null) miniChat.render(graphics, mouseX, mouseY, false);

        // Season info banner — always at the very bottom of the screen
        if (seasonInfo != null) {
            String rewardsStr;
            // A non-empty rewardsText is used as is; otherwise each rewards entry becomes "#key
            // value coins", joined by a separator and wrapped in formatting codes.
            if (!seasonInfo.rewardsText().isEmpty()) {
                rewardsStr = seasonInfo.rewardsText();
            } else {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<?, ?> e : seasonInfo.rewards().entrySet()) {
                    if (sb.length() > 0) sb.append("  §8·§r  ");
                    sb.append("§7#").append(e.getKey()).append("§r §6").append(e.getValue()).append(" coins§r");
                }
                rewardsStr = sb.toString();
            }
            // Time remaining string
            String endStr = "";
            if (seasonInfo.endsAt() > 0) {
                // endsAt is compared in seconds. Example: 93784 s remaining gives 1 day, 2 h and 3
                // min, shown as "1d 2h"; 5400 s gives "1h 30m".
                long remaining = seasonInfo.endsAt() - System.currentTimeMillis() / 1000L;
                if (remaining > 0) {
                    long days = remaining / 86400;
                    long hrs  = (remaining % 86400) / 3600;
                    long mins = (remaining % 3600) / 60;
                    endStr = "   §7ends in §f" + (days > 0 ? days + "d " + hrs + "h" : hrs + "h " + mins + "m");
                } else {
                    // Shown once the end time has passed; an endsAt of 0 or less adds no time
                    // text.
                    endStr = "   §7ending...";
                }
            }
            class_5250 banner = class_2561.method_43470("§e§l" + seasonInfo.name().toUpperCase() + "§r" + endStr + "   " + rewardsStr);
            // The measured width centres the backing box on the screen, with 8 px of padding on
            // each side.
            int bw = field_22793.method_27525(banner);
            int bannerY = this.field_22790 - 22;
            graphics.method_25294(this.field_22789 / 2 - bw / 2 - 8, bannerY, this.field_22789 / 2 + bw / 2 + 8, bannerY + 13, 0x990E1626);
            graphics.method_25294(this.field_22789 / 2 - bw / 2 - 8, bannerY, this.field_22789 / 2 + bw / 2 + 8, bannerY + 1, 0x4D9AA8BE);
            graphics.method_27534(field_22793, banner, this.field_22789 / 2, this.field_22790 - 18, 0xFFFFFFFF);
        }

        // Top nav bar, drawn inside the slide transform so it animates with
        // the rest of the screen.
        PvPMenuScreen.renderNavBar(graphics, this.field_22793, this.field_22789, 2);

        graphics.method_51448().popMatrix();
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubled) {
        // Block widget clicks while sliding
        if (Math.abs(getSlideOffset()) > 0.5f) return false;
        return super.method_25402(event, doubled);
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The amount is cast to int for MiniChat, so a fractional scroll step below 1 reaches it
        // as 0.
        if (miniChat != null && miniChat.handleMouseScroll((int) mouseX, (int) mouseY, (int) verticalAmount)) return true;
        // One wheel step (verticalAmount 1) moves the list up 20 px; the clamp keeps it within
        // 0..getMaxScroll().
        scrollAmount = class_3532.method_15363(scrollAmount - (float) verticalAmount * 20f, 0, getMaxScroll());
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // While the search bar is open, MiniChat gets no keys and Esc only closes the bar; any
        // other key goes to the superclass.
        if (searchOpen) {
            // Esc closes the search bar (without leaving the screen).
            if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
                toggleSearch();
                return true;
            }
            return super.method_25404(event);
        }
        if (miniChat != null && miniChat.handleKeyPress(event.comp_4795())) return true;
        return super.method_25404(event);
    }

    @Override
    public boolean method_25400(class_11905 event) {
        // Let the open search bar receive characters; only divert to MiniChat
        // when the bar is closed.
        if (searchOpen) return super.method_25400(event);
        // The char typed goes to MiniChat only when the search bar is closed; if MiniChat does not
        // handle it, the superclass gets it.
        if (miniChat != null && miniChat.handleCharTyped((char) event.comp_4793())) return true;
        return super.method_25400(event);
    }
}
