/*
 * Draws the ranked kit-selection menu: a shared six-tab navigation strip, a two-row grid of kit
 * cards, Back and mode buttons at the bottom, a help button and a region dropdown. Layout is
 * worked out in a virtual coordinate space divided by getScale. Init places invisible real buttons
 * at scaled positions, and renderUI draws matching visuals inside a scaled matrix, so both must
 * compute identical geometry. Player stats and global online/queue counts arrive asynchronously
 * from APIClient, are written into caches through the client executor, and are read every frame.
 */
package org.drabedex.client;

import anticheat.MatchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_8685;

public class PvPMenuScreen extends class_437 {

    /**
     * Written by navigateToTab as 1 when moving to a higher tab index and -1 when moving to a
     * lower one; it is public static so it outlives the screen that sets it.
     */
    public static int pendingSlideDir      = 0;

    // ── Nav bar (shared by every top-level screen — draw via renderNavBar) ──
    public static final int TAB_NONE        = -1;
    /**
     * Tab indices match positions in NAV_TABS, and navigateToTab compares them numerically to
     * choose the slide direction, so their order matters.
     */
    public static final int TAB_PVP         = 0;
    public static final int TAB_CUSTOMIZE   = 1;
    public static final int TAB_LEADERBOARD = 2;
    public static final int TAB_STATS       = 3;
    public static final int TAB_SHOP        = 4;
    public static final int TAB_SETTINGS    = 5;
    /**
     * The array length sets both the tab count and the tab width (screenW / length), for example
     * 480 / 6 = 80 px per tab, in init and in renderNavBar alike.
     */
    public static final String[] NAV_TABS = {"PvP","Customize","Leaderboard","Stats","Shop","Settings"};
    /**
     * Measured in real screen pixels, not virtual ones; init and renderUI divide it by the scale
     * to place content just below the strip.
     */
    public static final int   NAV_H         = 22;
    public static final long  ANIM_DURATION_MS = 350L;

    /**
     * Screen restored by the Back button; it is null when the menu is built through mainMenu.
     */
    private final class_437 parent;

    /**
     * Index i is drawn at column i % GRID_COLS and row i / GRID_COLS, so these twelve entries fill
     * exactly two rows of six.
     */
    private static final String[] KITS = {"Sword","Axe","Mace","SMP","Crystal","NetheriteOP","UHC","Pot","Spear","DiamondSMP","Cart","FaceOff"};

    // Custom kit-art textures keyed by kit, with their in-game widths.
    // Kits not listed here fall back to their tiered item icon.
    private static final Map<String, class_2960> KIT_ART = new HashMap<>();
    /**
     * Widths are in virtual (in-game) pixels and are used to centre each art image horizontally on
     * its card.
     */
    private static final Map<String, Integer>    KIT_ART_W = new HashMap<>();
    private static final int KIT_ART_H     = 60;   // uniform art display height
    private static final int KIT_ART_SCALE = 4;    // every art PNG is stored at this scale-up of its in-game size
    static {
        // Every kit except FaceOff is registered here, so FaceOff cards take the tiered-icon
        // branch in renderUI.
        registerKitArt("Sword", 38); registerKitArt("Axe", 50); registerKitArt("Mace", 40);
        registerKitArt("SMP", 50); registerKitArt("Crystal", 41); registerKitArt("NetheriteOP", 41);
        registerKitArt("UHC", 40); registerKitArt("Pot", 41); registerKitArt("Spear", 40);
        registerKitArt("DiamondSMP", 40); registerKitArt("Cart", 40);
    }
    /**
     * Builds a texture identifier in the mcpvpranked namespace from the lower-cased kit name, so
     * "NetheriteOP" maps to textures/gui/kits/kit_netheriteop.png.
     */
    private static void registerKitArt(String kit, int w) {
        KIT_ART.put(kit, class_2960.method_60655("mcpvpranked", "textures/gui/kits/kit_" + kit.toLowerCase() + ".png"));
        KIT_ART_W.put(kit, w);
    }

    private static final int GRID_COLS  = 6;

    // Card height/padding constants — shared by init() and renderUI()
    private static final int CARD_W_MAX    = 68;  // max card width (capped for large screens)
    /**
     * The vertical card sections stack as a 3 px strip, a 69 px art area and a 24 px name row,
     * which add up to this height.
     */
    private static final int CARD_H        = 96;
    private static final int CARD_TOPBAR_H = 3;
    private static final int CARD_NAME_H   = 24;
    private static final int CARD_ART_AREA_H = CARD_H - CARD_TOPBAR_H - CARD_NAME_H;   // 69 px
    private static final int GRID_ROW_GAP  = 8;
    private static final int GRID_COL_GAP  = 5;

    // Per-player stat cache keyed by mode:kit — populated on open and on mode change
    private final Map<String, APIClient.PlayerStats> statsCache = new HashMap<>();
    // Global kit status (online + queue) keyed by kit name (global across all players)
    private final Map<String, APIClient.GlobalStatus> statusCache     = new HashMap<>();
    /**
     * There are two independent throttles: background refreshes at most every STATUS_TTL_MS per
     * kit, and hover refreshes at most every HOVER_REFRESH_MS per kit. Both write into
     * statusCache, so a hovered kit can be refetched from either path.
     */
    private final Map<String, Long>              statusLastFetched = new HashMap<>();
    private final Map<String, Long>              hoverLastFetched  = new HashMap<>();
    private static final long STATUS_TTL_MS       = 3_000;
    private static final long HOVER_REFRESH_MS    = 1_000;

    // Currently hovered kit (for tooltip)
    private String hoveredKit = null;

    // Slide-in animation
    private long animStartMs = -1L;

    // Region button at bottom
    private static final int REGION_W = 96;
    private static final int REGION_H = 20;

    // Help "(?)" button position
    private int helpX;
    private int helpY;
    private static final int HELP_SIZE = 14;

    // FaceOff always uses 1v1 — every mode-specific lookup goes through this
    private static String effectiveMode(String kit, String mode) {
        return kit.equalsIgnoreCase("FaceOff") ? "1v1" : mode;
    }
    /**
     * For example, ("FaceOff", "2v2") gives "1v1:FaceOff" and ("Sword", "3v3") gives "3v3:Sword";
     * fetching and lookup both build keys this way, so cached entries are found.
     */
    private static String statKey(String kit, String mode) {
        return effectiveMode(kit, mode) + ":" + kit;
    }

    // ── Mode cycling animation ────────────────────────────────────────────
    private long   modeAnimStartMs = -1;
    /**
     * Mode whose stats the cards show; during a mode change it lags the real mode until the fade's
     * midpoint, so tiers switch while the cards are nearly transparent.
     */
    private String displayMode     = KitProgressScreen.modeName();
    /**
     * Split into a 160 ms fade-out and a 160 ms fade-in by renderUI.
     */
    private static final long MODE_ANIM_MS = 320;

    public PvPMenuScreen(class_437 parent) {
        super(class_2561.method_43470("RANKED MATCHMAKING"));
        this.parent = parent;
    }

    /**
     * With a null parent, the Back button passes null to the screen-setting call.
     */
    public static class_437 mainMenu() { return new PvPMenuScreen(null); }

    /**
     * Scale is screen height / 270 with a floor of 1, so 540 px gives 2.0, 405 px gives 1.5, and
     * anything under 270 px gives 1.0. Above the floor, the virtual height is therefore always
     * about 270.
     */
    private float getScale() { return Math.max(1.0f, this.field_22790 / 270.0f); }

    // Card width for the given scaled screen width
    private int kitCardW(int screenW) {
        // Takes 20 px of margin on each side plus five 5 px gaps, splits the rest over six
        // columns, and caps the result at 68. For example, sw = 480 gives 415 / 6 = 69, which is
        // capped to 68, while sw = 360 gives 295 / 6 = 49.
        return Math.min(CARD_W_MAX, (screenW - 40 - (GRID_COLS - 1) * GRID_COL_GAP) / GRID_COLS);
    }

    // ── Virtual buttons — invisible real buttons with custom-drawn labels ──
    private final List<VirtualButton> virtualButtons = new ArrayList<>();

    /**
     * Drawing half of a button pair: it keeps unscaled virtual coordinates and is drawn inside the
     * scaled matrix. Its label supplier is called every frame, so text such as the current mode
     * stays current.
     */
    class VirtualButton {
        int x, y, width, height;
        Supplier<String> textSupplier;
        VirtualButton(int x, int y, int width, int height, Supplier<String> textSupplier) {
            this.x = x; this.y = y; this.width = width; this.height = height; this.textSupplier = textSupplier;
        }
        void render(class_332 ctx, int mx, int my) {
            // Bounds are inclusive on both ends, like the card and help hit tests in renderUI.
            boolean hover = mx >= x && mx <= x + width && my >= y && my <= y + height;
            ctx.method_25294(x, y, x + width, y + height, hover ? 0xCC777777 : 0xAA000000);
            int border = 0xAAFFFFFF;
            // Four 1 px strips just outside the fill rectangle form the border, so the outline
            // sits one pixel beyond the button's nominal size.
            ctx.method_25294(x - 1, y - 1, x + width + 1, y, border);
            ctx.method_25294(x - 1, y + height, x + width + 1, y + height + 1, border);
            ctx.method_25294(x - 1, y, x, y + height, border);
            ctx.method_25294(x + width, y, x + width + 1, y + height, border);
            // Text is centred vertically assuming an 8 px glyph height: y + (height - 8) / 2.
            ctx.method_27534(PvPMenuScreen.this.field_22793, class_2561.method_43470(textSupplier.get()),
                x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
        }
    }

    /**
     * Creates the clickable half of the pair, an empty-labelled real button at scaled coordinates
     * that is made invisible, and records the matching VirtualButton. At scale 2, a button at (10,
     * 245, 80, 20) becomes a real button at (20, 490, 160, 40).
     */
    private void addVButton(int x, int y, int width, int height, Supplier<String> textSupplier, Runnable action) {
        float s = getScale();
        class_4185 real = class_4185.method_46430(class_2561.method_43473(), b -> action.run())
            .method_46434((int)(x * s), (int)(y * s), (int)(width * s), (int)(height * s))
            .method_46431();
        real.method_25350(0);
        this.method_37063(real);
        virtualButtons.add(new VirtualButton(x, y, width, height, textSupplier));
    }

    // ── Initialization ─────────────────────────────────────────────────────
    private final RegionDropdown regionDropdown = new RegionDropdown(REGION_W, REGION_H, true);

    /**
     * Places the dropdown left of the mode button (which starts at sw - 90), with a 6 px gap; sw =
     * 480 gives x = 288.
     */
    private int regionX(int screenW) {
        return screenW - 90 - 6 - REGION_W;
    }

    /**
     * Cubic ease-out from a full screen width of offset down to 0 over ANIM_DURATION_MS. At t =
     * 0.5, ease = 1 - 0.125 = 0.875, so on a 480 px screen the offset is 60 px. It returns 0 until
     * init has set animStartMs.
     */
    private float getSlideOffset() {
        if (animStartMs < 0) return 0f;
        float t    = Math.min(1f, (System.currentTimeMillis() - animStartMs) / (float)ANIM_DURATION_MS);
        float ease = 1f - (float)Math.pow(1.0 - t, 3.0);
        return this.field_22789 * (1f - ease);
    }

    @Override
    protected void method_25426() {
        // Set on every init call, so the slide-in restarts whenever init runs again.
        animStartMs = System.currentTimeMillis();
        super.method_25426();
        // Init rebuilds every virtual button, so clearing first keeps repeated init calls from
        // stacking duplicate drawn buttons.
        virtualButtons.clear();
        float s = getScale();
        int sw = (int)(this.field_22789 / s);
        int sh = (int)(this.field_22790 / s);

        // Nav bar tab buttons
        int tabW = this.field_22789 / NAV_TABS.length;
        for (int i = 0; i < NAV_TABS.length; i++) {
            final int idx = i;
            class_4185 hit = class_4185.method_46430(class_2561.method_43473(),
                b -> navigateToTab(this.field_22787, this, idx, TAB_PVP))
                .method_46434(tabW * i, 0, tabW, NAV_H).method_46431();
            hit.method_25350(0);
            this.method_37063(hit);
        }

        // Bottom buttons
        addVButton(10, sh - 25, 80, 20, () -> "Back", () -> { if (this.field_22787 != null) this.field_22787.method_1507(parent); });

        // Ignored while queuing. Otherwise it cycles the global mode, starts the fade, and
        // requests stats for the new mode; kits already cached for that mode are skipped.
        addVButton(sw - 90, sh - 25, 80, 20,
            () -> "Mode: " + KitProgressScreen.modeName().toUpperCase(),
            () -> {
                if (APIClient.isQueuing()) return;
                KitProgressScreen.cycleMode();
                modeAnimStartMs = System.currentTimeMillis();
                fetchStatsForCurrentMode();
            });

        // Help "(?)" button
        this.helpX = sw - HELP_SIZE - 6;
        // NAV_H is converted from real to virtual pixels so the button sits 4 virtual pixels below
        // the strip at any scale.
        this.helpY = (int)(NAV_H / s) + 4;   // just below the nav bar
        addVButton(helpX, helpY, HELP_SIZE, HELP_SIZE, () -> "?",
            () -> { if (this.field_22787 != null) this.field_22787.method_1507(new ExplanationScreen(this)); });

        // Kit tile click overlays — one per tile. Tile coordinates must match renderUI() exactly.
        int heroY  = (int)(NAV_H / s) + 6;
        int cardW  = kitCardW(sw);
        int gridW  = GRID_COLS * cardW + (GRID_COLS - 1) * GRID_COL_GAP;
        int gridX  = (sw - gridW) / 2;
        // At scale 2: heroY = 11 + 6 = 17, row1Y = 29, row2Y = 29 + 96 + 8 = 133, and row 2 ends
        // at 229, above the bottom buttons at sh - 25 = 245.
        int row1Y  = heroY + 12;
        int row2Y  = row1Y + CARD_H + GRID_ROW_GAP;
        for (int i = 0; i < KITS.length; i++) {
            int col = i % GRID_COLS, row = i / GRID_COLS;
            int cx  = gridX + col * (cardW + GRID_COL_GAP);
            int cy  = (row == 0) ? row1Y : row2Y;
            final String kit = KITS[i];
            // Each tile opens a KitProgressScreen for its kit with this screen as parent; the hit
            // box is the virtual card rectangle multiplied by the scale.
            class_4185 hit = class_4185.method_46430(class_2561.method_43473(),
                b -> { if (this.field_22787 != null) this.field_22787.method_1507(new KitProgressScreen(this, kit)); })
                .method_46434((int)(cx * s), (int)(cy * s), (int)(cardW * s), (int)(CARD_H * s)).method_46431();
            hit.method_25350(0);
            this.method_37063(hit);
        }

        fetchData();
    }

    /**
     * Returns early without a class_310 reference, because the player name is read from it.
     */
    private void fetchData() {
        if (this.field_22787 == null) return;
        fetchStatsForCurrentMode();
        for (String kit : KITS) requestGlobalStatusIfStale(kit);
    }

    /**
     * For each kit, requests stats only when its mode:kit key is missing. Cached entries never
     * expire, so each key is fetched once per screen instance. The map write is handed to
     * class_310.method_1551().execute rather than done on the future's completion thread.
     */
    private void fetchStatsForCurrentMode() {
        if (this.field_22787 == null) return;
        String name = this.field_22787.method_1548().method_1676();
        String mode = KitProgressScreen.modeName();
        for (String kit : KITS) {
            String key = statKey(kit, mode);
            if (statsCache.containsKey(key)) continue;
            APIClient.getPlayerStats(name, kit, effectiveMode(kit, mode))
                .thenAccept(s -> class_310.method_1551().execute(() -> statsCache.put(key, s)));
        }
    }

    /**
     * The timestamp is recorded before the request is sent, so a slow or failed request is not
     * retried until STATUS_TTL_MS has passed. The 0 default makes the first call for a kit always
     * fire. renderUI calls this for every kit each frame, which makes it a 3 s poll.
     */
    private void requestGlobalStatusIfStale(String kit) {
        long now = System.currentTimeMillis();
        if (now - statusLastFetched.getOrDefault(kit, 0L) < STATUS_TTL_MS) return;
        statusLastFetched.put(kit, now);
        APIClient.getGlobalStatus(kit, RegionManager.getRegion(), "mcpvp")
            .thenAccept(s -> class_310.method_1551().execute(() -> statusCache.put(kit, s)));
    }

    /**
     * Same pattern as the stale check, but with its own one-second timestamp map, so hovering a
     * card refreshes that kit more often than the background poll.
     */
    private void requestGlobalStatusOnHover(String kit) {
        long now = System.currentTimeMillis();
        if (now - hoverLastFetched.getOrDefault(kit, 0L) < HOVER_REFRESH_MS) return;
        hoverLastFetched.put(kit, now);
        APIClient.getGlobalStatus(kit, RegionManager.getRegion(), "mcpvp")
            .thenAccept(s -> class_310.method_1551().execute(() -> statusCache.put(kit, s)));
    }

    // ── Per-frame rendering ────────────────────────────────────────────────
    @Override public boolean method_25421() { return false; }

    /**
     * The base render runs first. The mouse position is then mapped into virtual space by
     * subtracting the slide offset and dividing by the scale: mouse x 300, offset 60 and scale 2
     * give 120. Translating before scaling keeps the offset in real pixels.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        float s = getScale();
        float ox = getSlideOffset();
        int smx = (int)((mouseX - ox) / s), smy = (int)(mouseY / s);
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(ox, 0);
        ctx.method_51448().scale(s, s);
        renderUI(ctx, smx, smy);
        ctx.method_51448().popMatrix();

        // Nav bar draws in real screen space AFTER the scaled UI so it overplots the scaled
        // title row without overlap, and reads at the proper fixed height regardless of scale.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(ox, 0);
        renderNavBar(ctx, this.field_22793, this.field_22789, TAB_PVP);
        ctx.method_51448().popMatrix();
    }

    // ── Shared nav bar — call from the tail of any top-level screen's render() ──
    public static void renderNavBar(class_332 ctx, class_327 tr,
                                     int screenW, int currentTab) {
        int tabW = screenW / NAV_TABS.length;

        // Full-width dark backdrop — strong enough that the nav buttons read clearly over any background.
        ctx.method_25294(0, 0, screenW, NAV_H, 0xDD000000);
        // Crisp underline separating the nav strip from the page content.
        ctx.method_25294(0, NAV_H, screenW, NAV_H + 1, 0x55FFFFFF);

        // Fetch the player's skin once — render on the "Customize" button
        class_8685 skin = null;
        class_310 mc = class_310.method_1551();
        // The skin is looked up by player name on every call; when it is null, Customize is drawn
        // like every other tab.
        if (mc != null && mc.method_1548() != null) skin = SkinManager.getSkin(mc.method_1548().method_1676());

        for (int i = 0; i < NAV_TABS.length; i++) {
            boolean active = (i == currentTab);
            // tabW uses integer division, so leftover pixels sit at the right edge; 500 / 6 = 83
            // covers only 498 px.
            int cx = i * tabW + tabW / 2;
            int textY = 7;

            // Head and label are centred as one unit. A 50 px label gives contentW = 64, so hx =
            // cx - 32 and hy = (22 - 12) / 2 = 5.
            if (i == TAB_CUSTOMIZE && skin != null) {
                // Render the player's head next to the "Customize" label.
                int head = 12, gap = 2;
                int textW = tr.method_1727(NAV_TABS[i]);
                int contentW = head + gap + textW;
                int hx = cx - contentW / 2;
                int hy = (NAV_H - head) / 2;
                PlayerSkinDrawer.draw(ctx, skin.comp_1626().comp_3626(), hx, hy, head);
                ctx.method_27535(tr, class_2561.method_43470(NAV_TABS[i]), hx + head + gap, textY,
                    active ? 0xFFFFFFFF : 0xFF888888);
            } else {
                ctx.method_27534(tr, class_2561.method_43470(NAV_TABS[i]), cx, textY,
                    active ? 0xFFFFFFFF : 0xFF888888);
            }
            // The active tab gets a 1 px underline inset 4 px on each side; the dividers go
            // between tabs and are skipped after the last one.
            if (active) ctx.method_25294(i * tabW + 4, NAV_H - 2, (i + 1) * tabW - 4, NAV_H - 1, 0xFFFFFFFF);
            if (i < NAV_TABS.length - 1) ctx.method_25294((i + 1) * tabW, 4, (i + 1) * tabW + 1, NAV_H - 4, 0x33FFFFFF);
        }
    }

    // ── Common navigation helper — plays a slide from fromIdx to toIdx ─
    public static void navigateToTab(class_310 mc, class_437 current,
                                      int toIdx, int fromIdx) {
        if (mc == null || toIdx == fromIdx) return;
        pendingSlideDir = toIdx > fromIdx ? 1 : -1;
        String name = mc.method_1548() != null ? mc.method_1548().method_1676() : "";
        switch (toIdx) {
            case TAB_PVP:         mc.method_1507(new PvPMenuScreen(current));                  break;
            case TAB_CUSTOMIZE:   mc.method_1507(new CustomizeScreen(current));                break;
            case TAB_LEADERBOARD: mc.method_1507(new LeaderboardScreen(current, "Overall"));   break;
            case TAB_STATS:       mc.method_1507(new StatsScreen(current, name));              break;
            case TAB_SHOP:        mc.method_1507(new ShopScreen(current));                     break;
            case TAB_SETTINGS:    mc.method_1507(new SettingsScreen(current));                 break;
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Clicks are refused while the slide-in is still more than half a pixel from rest, so hit
        // boxes and visuals agree when a click is accepted.
        if (getSlideOffset() > 0.5f) return false;
        float s = getScale();
        int sw = (int)(this.field_22789 / s), sh = (int)(this.field_22790 / s);
        int scaledMx = (int)(click.comp_4798() / s), scaledMy = (int)(click.comp_4799() / s);
        String prevRegion = RegionManager.getRegion();
        // Let the region dropdown consume its own clicks
        if (regionDropdown.click(regionX(sw), sh - 25, scaledMx, scaledMy, APIClient.isQueuing())) {
            // A region change clears only the fetch timestamps, so the next frame refetches every
            // kit for the new region; old counts stay visible until the new responses arrive.
            if (!prevRegion.equals(RegionManager.getRegion())) statusLastFetched.clear();
            if (this.field_22787 != null)
                this.field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 1.0f));
            return true;
        }
        // The base handler dispatches to the invisible real buttons (tabs, bottom buttons, help
        // button and tiles), and the click sound plays only if one of them consumed the click.
        boolean consumed = super.method_25402(click, doubled);
        if (consumed && this.field_22787 != null)
            this.field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 1.0f));
        return consumed;
    }

    /**
     * Runs inside the scaled matrix; mx and my are already in virtual coordinates.
     */
    private void renderUI(class_332 ctx, int mx, int my) {
        float s = getScale();
        int sw = (int)(this.field_22789 / s);
        int heroY = (int)(NAV_H / s) + 6;

        ctx.method_27534(this.field_22793, class_2561.method_43470("KIT SELECTION"), sw / 2, heroY, 0xFFFFFFFF);

        // Online counter — taken from the first kit with a known status
        Integer totalOnline = null;
        for (String k : KITS) {
            APIClient.GlobalStatus gs = statusCache.get(k);
            if (gs != null) { totalOnline = gs.online(); break; }
        }
        // Shows "..." until at least one status response has arrived.
        String totalStr = totalOnline != null ? totalOnline + " ONLINE" : "... ONLINE";
        ctx.method_27535(this.field_22793, class_2561.method_43470(totalStr), 6, heroY, 0xFF8FE0FF);

        // Buttons are drawn before the cards, and the tooltips after them, so the tooltips overlay
        // everything else.
        for (VirtualButton vb : virtualButtons) vb.render(ctx, mx, my);

        // ── Mode cycling animation ─────────────────────────────────────
        float modeAlpha = 1.0f;
        if (modeAnimStartMs >= 0) {
            long elapsed = System.currentTimeMillis() - modeAnimStartMs;
            float halfMs = MODE_ANIM_MS / 2f;
            if (elapsed >= MODE_ANIM_MS) {
                modeAnimStartMs = -1;
                displayMode = KitProgressScreen.modeName();
            } else if (elapsed < halfMs) {
                modeAlpha = 1f - elapsed / halfMs;
            } else {
                displayMode = KitProgressScreen.modeName();
                modeAlpha   = (elapsed - halfMs) / halfMs;
            }
            modeAlpha = Math.max(0.06f, modeAlpha);
        } else {
            displayMode = KitProgressScreen.modeName();
        }
        // Puts the alpha in the top byte over white, so 0.5 gives 127 and 0x7FFFFFFF; it tints the
        // card textures and names.
        int modeArgb = (int)(modeAlpha * 255) << 24 | 0xFFFFFF;

        // Layout math — must match init()
        int cardW   = kitCardW(sw);
        int gridW   = GRID_COLS * cardW + (GRID_COLS - 1) * GRID_COL_GAP;
        int gridX   = (sw - gridW) / 2;
        int row1Y   = heroY + 12;
        int row2Y   = row1Y + CARD_H + GRID_ROW_GAP;

        // Reset every frame; the 5 px column gap keeps inclusive hit boxes from overlapping, so at
        // most one card matches.
        hoveredKit = null;
        for (int i = 0; i < KITS.length; i++) {
            String kit   = KITS[i];
            String label = MatchManager.displayKitName(kit);
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int cx  = gridX + col * (cardW + GRID_COL_GAP);
            int cy  = (row == 0) ? row1Y : row2Y;
            boolean hovered = mx >= cx && mx <= cx + cardW && my >= cy && my <= cy + CARD_H;
            if (hovered) {
                hoveredKit = kit;
                requestGlobalStatusOnHover(kit);
            }

            // Refresh stale global status entries
            requestGlobalStatusIfStale(kit);

            // Card background — tier-tinted gradient down to a dark base
            APIClient.PlayerStats ps = statsCache.get(statKey(kit, displayMode));
            String tierName = (ps != null) ? ps.tier() : "Unranked";
            int tierColor = tierName.equalsIgnoreCase("Unranked")
                ? 0xFF42C8FF : MCPVPRClient.getTierColor(tierName);
            // The gradient's top colour is the tier colour at alpha 0x50, further scaled by the
            // fade, and it runs down to a near-black base.
            ctx.method_25296(cx, cy, cx + cardW, cy + CARD_H,
                blendTint((tierColor & 0xFFFFFF) | 0x50000000, modeAlpha), blendTint(0xFF090C12, modeAlpha));

            // Top status strip
            int stripH  = CARD_TOPBAR_H;
            int stripArgb  = hovered ? 0xFF42C8FF : 0xFF1E4E66;
            ctx.method_25294(cx, cy, cx + cardW, cy + stripH, blendTint(stripArgb, modeAlpha));

            // Art area: custom kit art with tier badge, or 40x40 tiered item icons.
            int artY = cy + stripH;   // immediately below strip, no gap
            class_2960 customTex = KIT_ART.get(kit);
            // The art is 60 px tall starting 9 px into the 69 px art area, so it ends exactly at
            // the name row. A 50 px wide Axe on a 68 px card is inset 9 px from the left.
            if (customTex != null) {
                int artW = KIT_ART_W.get(kit);
                drawKitArt(ctx, customTex, cx + (cardW - artW) / 2, artY + 9, artW, KIT_ART_H, modeArgb);

                class_2960 badge = MCPVPRClient.getBadgeIdentifier(tierName);
                int badgeSize = 14;
                ctx.method_25291(class_10799.field_56883, badge, cx + 2, artY + 2,
                    0, 0, badgeSize, badgeSize, badgeSize, badgeSize, modeArgb);
            } else {
                // The fallback 40 px icon is centred in the art area: (69 - 40) / 2 = 14 px from
                // its top.
                int iconSize = 40;
                class_2960 tiered = APIClient.getTieredKitIcon(tierName, kit);
                int ix = cx + (cardW - iconSize) / 2;
                int iy = artY + (CARD_ART_AREA_H - iconSize) / 2;
                ctx.method_25291(class_10799.field_56883, tiered, ix, iy,
                    0, 0, iconSize, iconSize, iconSize, iconSize, modeArgb);
            }

            // Name row (below art)
            int nameY = cy + CARD_H - CARD_NAME_H;
            ctx.method_25294(cx, nameY, cx + cardW, cy + CARD_H, blendTint(0xF0050709, modeAlpha));

            ctx.method_27534(this.field_22793, class_2561.method_43470(label.toUpperCase()),
                cx + cardW / 2, nameY + 3, modeArgb);

            APIClient.GlobalStatus gs = statusCache.get(kit);
            String queueText = gs != null ? "Q " + gs.queue() : "Q ...";
            ctx.method_27534(this.field_22793, class_2561.method_43470(queueText),
                cx + cardW / 2, nameY + 14, blendTint(0xFF7D8FA0, modeAlpha));

            // Drawn last for the card so the translucent white wash lightens everything already
            // drawn on it.
            if (hovered) ctx.method_25294(cx, cy, cx + cardW, cy + CARD_H, blendTint(0x22FFFFFF, modeAlpha));
        }

        // Corner brackets around the OUTER edges of the whole kit grid (both rows)
        int outerH = (row2Y + CARD_H) - row1Y;
        UiFrames.cornerBrackets(ctx, gridX, row1Y, gridW, outerH, 10, 2, 0xFF42C8FF, 0x809AA8BE);

        // Hover tooltip — background, top/bottom border and two lines of text
        if (hoveredKit != null) {
            APIClient.GlobalStatus gs = statusCache.get(hoveredKit);
            String onlineStr = gs != null ? "Players online: " + gs.online() : "Players online: ...";
            String queueStr  = gs != null ? "Players in queue: " + gs.queue() : "Players in queue: ...";
            int pad    = 6;
            int lineH  = this.field_22793.field_2000;
            int textW  = Math.max(this.field_22793.method_1727(onlineStr), this.field_22793.method_1727(queueStr));
            int boxW   = textW + pad * 2;
            int boxH   = pad * 2 + lineH * 2;
            int tx     = mx + 8, ty = my + 8;
            ctx.method_25294(tx - pad, ty - pad, tx + boxW, ty + boxH, 0xFF000000);
            int border = 0xAAFFFFFF;
            ctx.method_25294(tx - pad,        ty - pad,        tx + boxW,   ty - pad + 1, border);
            ctx.method_25294(tx - pad,        ty + boxH - 1,   tx + boxW,   ty + boxH,    border);
            ctx.method_27535(this.field_22793, class_2561.method_43470(onlineStr), tx, ty,         0xFFFFFFFF);
            ctx.method_27535(this.field_22793, class_2561.method_43470(queueStr),  tx, ty + lineH, 0xFFFFFFFF);
        }

        // Uses the same virtual coordinates as the help button, so the panel appears exactly while
        // the button is hovered. The § prefixes are Minecraft formatting codes that set each
        // line's colour and style over the white base.
        boolean hovHelp = mx >= helpX && mx <= helpX + HELP_SIZE && my >= helpY && my <= helpY + HELP_SIZE;
        if (hovHelp) {
            String[] lines = {
                "§6§lDuels",
                "§fCompetitive Minecraft PvP with real ELO ranks",
                "§facross 12 kits — 1v1, 2v2 & 3v3 modes.",
                "§7Queue a kit, get matched by skill, climb the ladder.",
                "§8Click for the full guide."
            };
            int pad = 5;
            int lineH = this.field_22793.field_2000 + 1;
            int maxW = 0;
            for (String l : lines) maxW = Math.max(maxW, this.field_22793.method_1727(l));
            int boxW = maxW + pad * 2;
            // Five lines of height lineH plus padding, minus 1 so the bottom border does not add
            // an extra row. The box is right-aligned to the button and kept at least 2 px from the
            // left edge.
            int boxH = lines.length * lineH + pad * 2 - 1;
            int bx = Math.max(2, helpX + HELP_SIZE - boxW);
            int by = helpY + HELP_SIZE + 3;
            ctx.method_25294(bx,             by,             bx + boxW,      by + boxH,      0xEE000000);
            ctx.method_25294(bx,             by,             bx + boxW,      by + 1,         0xFFFFD700);
            ctx.method_25294(bx,             by + boxH - 1,  bx + boxW,      by + boxH,      0xFFFFD700);
            ctx.method_25294(bx,             by,             bx + 1,         by + boxH,      0xFFFFD700);
            ctx.method_25294(bx + boxW - 1,  by,             bx + boxW,      by + boxH,      0xFFFFD700);
            for (int i = 0; i < lines.length; i++)
                ctx.method_27535(this.field_22793, class_2561.method_43470(lines[i]), bx + pad, by + pad + i * lineH, 0xFFFFFFFF);
        }

        int sh = (int)(this.field_22790 / getScale());
        // Drawn last, at the same position method_25402 uses for its click test, so its open list
        // overlays the grid.
        regionDropdown.render(ctx, this.field_22793, regionX(sw), sh - 25, mx, my, APIClient.isQueuing());
    }

    // Scale the alpha of an ARGB color by the given multiplier (for mode-transition animation)
    private static int blendTint(int color, float alpha) {
        // Unsigned shift avoids sign extension on high alpha bytes. For example, 0x50 alpha at 0.5
        // gives round(40) = 0x28 while the RGB bits stay unchanged.
        int a   = (color >>> 24) & 0xFF;
        int na  = Math.round(a * alpha);
        return (na << 24) | (color & 0xFFFFFF);
    }

    // Draw a kit art PNG (stored at KIT_ART_SCALE times its in-game size) at its in-game size
    // by drawing it full-size inside a 1/KIT_ART_SCALE matrix scale.
    private static void drawKitArt(class_332 ctx, class_2960 tex, int x, int y, int w, int h, int argb) {
        // The Axe's 50x60 art is drawn as 200x240 at position times 4 under a quarter-scale
        // matrix, so it lands at (x, y) at its in-game size. Source and texture sizes are both
        // drawW by drawH, so each PNG must be exactly four times its registered width and 240 px
        // tall.
        int drawW = w * KIT_ART_SCALE, drawH = h * KIT_ART_SCALE;
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(1f / KIT_ART_SCALE, 1f / KIT_ART_SCALE);
        ctx.method_25291(class_10799.field_56883, tex,
            x * KIT_ART_SCALE, y * KIT_ART_SCALE,
            0, 0, drawW, drawH, drawW, drawH, argb);
        ctx.method_51448().popMatrix();
    }
}
