/*
 * Builds a player profile screen with four tabs: overview, lifetime stats, recent matches, and a
 * Customize page shown only on the viewer's own profile. On init it starts async loads through
 * APIClient (region, per-kit stats, extras, match history, saved customization) and copies each
 * result into fields on the client thread. Each render pass first handles a mouse press edge
 * against the hit areas recorded by the previous frame, then clears the chip list and redraws the
 * page, which re-registers every clickable chip. Customize edits work on "current" copies of the
 * saved "original" values, so leaving the tab without saving restores them.
 */
package org.drabedex.client;

import anticheat.MatchManager;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1068;
import net.minecraft.class_10799;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5602;
import net.minecraft.class_591;
import net.minecraft.class_8685;

import org.lwjgl.glfw.GLFW;

/**
 * Screen that slides in from the menu and polls the mouse button itself for clicks, instead of
 * relying on per-widget click callbacks for its chips.
 */
public class PlayerProfileScreen extends class_437 {
    /**
     * Screen to return to from the Back chip; also passed to the nav bar's tab navigation.
     */
    private final class_437 parent;
    private final String playerName;
    /**
     * Starts as "NA" and is replaced once the async region lookup completes; on the viewer's own
     * profile, clicks cycle it through REGIONS.
     */
    private String playerRegion = "NA";

    // ── Country support ──
    private String playerCountry = "--";
    /**
     * Cycle order for the region badge; a region not in this list restarts the cycle at index 0.
     */
    private static final String[] REGIONS = {"NA", "EU", "SA", "AS", "AF", "OC", "ME"};
    /**
     * Dropdown order of selectable country codes, with "--" first as the no-country entry; each
     * code is also a key in COUNTRY_NAMES.
     */
    private static final String[] COUNTRIES = {
            "--", "US", "GB", "CA", "AU", "NZ", "DE", "FR", "NL", "SE", "NO", "DK", "FI",
            "BE", "AT", "CH", "ES", "IT", "PT", "PL", "CZ", "HU", "RO", "GR", "TR", "RU",
            "UA", "JP", "KR", "CN", "SG", "MY", "PH", "ID", "VN", "IN", "BR", "MX", "AR",
            "CO", "CL", "ZA", "EG", "SA", "AE", "IL"
    };
    /**
     * Full names for search matching and for dropdown row labels; lookups fall back to the bare
     * code when a name is missing.
     */
    private static final java.util.Map<String, String> COUNTRY_NAMES = new java.util.HashMap<>();
    static {
        COUNTRY_NAMES.put("--", "None");
        COUNTRY_NAMES.put("US", "United States");
        COUNTRY_NAMES.put("GB", "United Kingdom");
        COUNTRY_NAMES.put("CA", "Canada");
        COUNTRY_NAMES.put("AU", "Australia");
        COUNTRY_NAMES.put("NZ", "New Zealand");
        COUNTRY_NAMES.put("DE", "Germany");
        COUNTRY_NAMES.put("FR", "France");
        COUNTRY_NAMES.put("NL", "Netherlands");
        COUNTRY_NAMES.put("SE", "Sweden");
        COUNTRY_NAMES.put("NO", "Norway");
        COUNTRY_NAMES.put("DK", "Denmark");
        COUNTRY_NAMES.put("FI", "Finland");
        COUNTRY_NAMES.put("BE", "Belgium");
        COUNTRY_NAMES.put("AT", "Austria");
        COUNTRY_NAMES.put("CH", "Switzerland");
        COUNTRY_NAMES.put("ES", "Spain");
        COUNTRY_NAMES.put("IT", "Italy");
        COUNTRY_NAMES.put("PT", "Portugal");
        COUNTRY_NAMES.put("PL", "Poland");
        COUNTRY_NAMES.put("CZ", "Czech Republic");
        COUNTRY_NAMES.put("HU", "Hungary");
        COUNTRY_NAMES.put("RO", "Romania");
        COUNTRY_NAMES.put("GR", "Greece");
        COUNTRY_NAMES.put("TR", "Turkey");
        COUNTRY_NAMES.put("RU", "Russia");
        COUNTRY_NAMES.put("UA", "Ukraine");
        COUNTRY_NAMES.put("JP", "Japan");
        COUNTRY_NAMES.put("KR", "South Korea");
        COUNTRY_NAMES.put("CN", "China");
        COUNTRY_NAMES.put("SG", "Singapore");
        COUNTRY_NAMES.put("MY", "Malaysia");
        COUNTRY_NAMES.put("PH", "Philippines");
        COUNTRY_NAMES.put("ID", "Indonesia");
        COUNTRY_NAMES.put("VN", "Vietnam");
        COUNTRY_NAMES.put("IN", "India");
        COUNTRY_NAMES.put("BR", "Brazil");
        COUNTRY_NAMES.put("MX", "Mexico");
        COUNTRY_NAMES.put("AR", "Argentina");
        COUNTRY_NAMES.put("CO", "Colombia");
        COUNTRY_NAMES.put("CL", "Chile");
        COUNTRY_NAMES.put("ZA", "South Africa");
        COUNTRY_NAMES.put("EG", "Egypt");
        COUNTRY_NAMES.put("SA", "Saudi Arabia");
        COUNTRY_NAMES.put("AE", "UAE");
        COUNTRY_NAMES.put("IL", "Israel");
    }

    /**
     * Every kit the screen loads stats for and lists on the Stats tab; getCorrectKitCase uses it
     * to restore the canonical capitalisation.
     */
    private static final String[] ALL_KITS = { "Sword", "Axe", "Mace", "SMP", "Crystal", "NetheriteOP", "UHC", "Pot", "Spear", "DiamondSMP", "Cart", "FaceOff" };
    /**
     * Axes of the radar chart, in clockwise order from the top; its length must equal NUM_STATS or
     * the chart loops go out of bounds.
     */
    private static final String[] KITS = { "Sword", "Axe", "Mace", "Crystal", "Spear", "UHC", "SMP" };
    /**
     * NUM_STATS is the radar axis count and also the vertex count fillMathPolygon expects;
     * CHART_RADIUS is the outer ring radius in pixels.
     */
    private static final int NUM_STATS = 7, CHART_RADIUS = 80;
    /**
     * Chart value that maps to the full radius; larger values are clamped to the outer ring.
     */
    private static final float CHART_MAX_VALUE = 100.0f;
    private static final class_2960 YOUTUBE_ICON = class_2960.method_60655("mcpvpranked", "textures/gui/youtube.png");
    /**
     * Kit icons by kit name; kits without an entry, such as FaceOff, fall back to the Sword icon
     * wherever getOrDefault is used.
     */
    private static final Map<String, class_2960> CUSTOM_ICONS = new HashMap<>();
    static {
        CUSTOM_ICONS.put("Sword", class_2960.method_60655("mcpvpranked", "textures/gui/sword_icon.png"));
        CUSTOM_ICONS.put("Axe", class_2960.method_60655("mcpvpranked", "textures/gui/axe_icon.png"));
        CUSTOM_ICONS.put("Mace", class_2960.method_60655("mcpvpranked", "textures/gui/mace_icon.png"));
        CUSTOM_ICONS.put("SMP", class_2960.method_60655("mcpvpranked", "textures/gui/smp_icon.png"));
        CUSTOM_ICONS.put("Crystal", class_2960.method_60655("mcpvpranked", "textures/gui/crytal_icon.png"));
        CUSTOM_ICONS.put("NetheriteOP", class_2960.method_60655("mcpvpranked", "textures/gui/netheriteop_icon.png"));
        CUSTOM_ICONS.put("UHC", class_2960.method_60655("mcpvpranked", "textures/gui/uhc_icon.png"));
        CUSTOM_ICONS.put("Pot", class_2960.method_60655("mcpvpranked", "textures/gui/pot_icon.png"));
        CUSTOM_ICONS.put("Spear", class_2960.method_60655("mcpvpranked", "textures/gui/spear_icon.png"));
        CUSTOM_ICONS.put("DiamondSMP", class_2960.method_60655("mcpvpranked", "textures/gui/diasmp_icon.png"));
        CUSTOM_ICONS.put("Cart", class_2960.method_60655("mcpvpranked", "textures/gui/cart_icon.png"));
    }

    /**
     * Last saved customization values, restored by switchTab when leaving Customize and
     * overwritten by Save.
     */
    private String originalTitle = "Newcomer", originalPinnedKit = "Auto", originalCountry = "--";
    private int originalTheme = 0;
    /**
     * Working customization values edited by the Customize chips and shown live in the preview and
     * background.
     */
    private String currentTitle = "Newcomer", pinnedKit = "Auto";
    private int currentTheme = 0;
    /**
     * isSelf compares the logged-in session name with the viewed name, ignoring case; isEditing is
     * true only while the Customize tab is open.
     */
    private boolean isSelf = false, isEditing = false;

    private static final String[] TITLES = { "Newcomer", "The Untouchable", "PvP God", "Combo Master", "Potion Addict", "Dragon Slayer", "Ko-Fi Supporter", "Blade Dancer", "Crystal Cowboy", "The Wall", "Clutch Artist", "Season Veteran" };
    private static final String[] THEME_NAMES = { "Default Blue", "Dragon Fire", "Deep Void", "Emerald Supporter", "Sunset", "Ocean", "Blood Moon", "Slate" };
    /**
     * Values the Pin Kit chip cycles through; "Auto" makes the featured tier use the player's best
     * kit.
     */
    private static final String[] PIN_OPTIONS = { "Auto", "Sword", "Axe", "Mace", "Crystal", "Spear", "UHC", "SMP", "Pot", "DiamondSMP", "Cart", "NetheriteOP", "FaceOff" };
    /**
     * One gradient colour pair per theme, in THEME_NAMES order; the first entry is the top colour
     * and the second is the bottom colour.
     */
    private static final int[][] THEME_COLORS = {
            { 0xFF050A1F, 0xFF15254A }, { 0xFF2A0800, 0xFF5A1800 }, { 0xFF050010, 0xFF1A002A }, { 0xFF0A2520, 0xFF154A40 },
            { 0xFF1F0A05, 0xFF4A2515 }, { 0xFF03141F, 0xFF0A3A4A }, { 0xFF1A0208, 0xFF3A0A15 }, { 0xFF101318, 0xFF23272E }
    };

    /**
     * Positions of currentTitle in TITLES and pinnedKit in PIN_OPTIONS, kept in step so the next
     * chip click advances from the right place.
     */
    private int titleIndex = 0, pinnedIndex = 0;
    /**
     * Kit name to stats, filled asynchronously; a missing key means that kit has not loaded yet,
     * and every reader treats that as "Unranked".
     */
    private final Map<String, APIClient.PlayerStats> statsCache = new HashMap<>();
    /**
     * Stays null until the extras request returns a non-null result; the playtime and season
     * sections are skipped while it is null.
     */
    private APIClient.ProfileExtras extras = null;
    private class_591 playerModel;
    /**
     * Button state from the previous frame; a press is acted on only on the frame it goes from up
     * to down.
     */
    private boolean wasMouseDown = false;
    private MiniChat miniChat;
    /**
     * Start time of the slide-in animation, or -1 when no slide is running; animDir is the slide
     * direction sign taken from the menu.
     */
    private long animStartMs = -1;
    private int animDir = 0;
    /**
     * justOpenedDropdown is set false whenever the dropdown opens, and the click handler reads and
     * clears it.
     */
    private boolean countryDropdownOpen = false, justOpenedDropdown = false;
    private class_342 countrySearchField;
    /**
     * Index of the first filtered country shown in the four-row list; always kept between 0 and
     * size minus DROPDOWN_VISIBLE.
     */
    private int countryDropdownScroll = 0;
    private static final int DROPDOWN_VISIBLE = 4, DROPDOWN_ROW_H = 14;
    private List<String> filteredCountries = new ArrayList<>();
    /**
     * Top-left corner of the Customize controls, set in init from the screen size; the dropdown
     * position and its click and scroll hit tests are derived from it.
     */
    private int editUiX, editUiY;
    private final String youtubeHandle;
    /**
     * The region badge's X and Y are recomputed on every overview render; the click handler reads
     * the values from the previous frame.
     */
    private int regionHitboxX = 0, regionHitboxY = 0, regionHitboxW = 22, regionHitboxH = 11;
    private int countryHitboxX = 0, countryHitboxY = 0;
    private static final int COUNTRY_BOX_W = 24, COUNTRY_BOX_H = 14;
    private class_4185 ytBtn;

    // ── Shared visual tokens ──
    private static final int COL_CARD = 0xC010101B;
    private static final int COL_CHIP = 0xF01A1A28;
    private static final int COL_BORDER = 0x33FFFFFF;
    private static final int COL_GOLD = 0xFFF0B429;
    private static final int COL_DIM = 0xFF9A9AAD;
    private static final int COL_GREEN = 0xFF3DD68C;
    private static final int COL_RED = 0xFFE5484D;

    private static final String[] PROFILE_TABS = { "Overview", "Stats", "History", "Customize" };
    /**
     * Index into PROFILE_TABS; the default render branch also covers 0 and any unknown value.
     */
    private int profileTab = 0;
    /**
     * Clickable areas from the most recent render; cleared and rebuilt every frame, so clicks are
     * tested against what was last drawn.
     */
    private final List<Chip> chips = new ArrayList<>();
    /**
     * Stays null until the history request completes, which shows "Loading..."; an empty list
     * shows a no-matches message.
     */
    private List<APIClient.MatchHistoryEntry> historyCache = null;

    /**
     * Only sets fields and the title here; all layout and network loading happen in method_25426.
     */
    public PlayerProfileScreen(class_437 parent, String playerName) {
        super(class_2561.method_43470(playerName + "'s Profile"));
        this.parent = parent;
        this.playerName = playerName;
        // Resolved once per screen; a null handle means no channel button or icon is created or
        // drawn.
        this.youtubeHandle = getYouTubeHandle(playerName);
    }

    /**
     * Only one fixed name, matched without regard to case, returns a handle; every other name gets
     * null.
     */
    private String getYouTubeHandle(String username) {
        // Known player handles
        if (username.equalsIgnoreCase("SampleCreator")) return "samplecreator"; 
        return null;
    }

    /**
     * Case-insensitive linear search; returns 0 when nothing matches, so an unknown saved title or
     * pin falls back to the first option.
     */
    private int getIndex(String[] options, String target) {
        for (int i = 0; i < options.length; i++) if (options[i].equalsIgnoreCase(target)) return i;
        return 0;
    }

    /**
     * Maps any casing of a known kit to its ALL_KITS spelling, so "crystal" becomes "Crystal" and
     * matches statsCache keys; null becomes "Auto" and unknown names pass through unchanged.
     */
    private String getCorrectKitCase(String kit) {
        if (kit == null) return "Auto";
        for (String k : ALL_KITS) if (k.equalsIgnoreCase(kit)) return k;
        return kit;
    }

    private float getSlideOffset() {
        if (animStartMs < 0) return 0f;
        // Cubic ease-out over 350 ms: progress t is clamped to 1 and eased = 1 - (1 - t)^3. At 175
        // ms, t = 0.5 and eased = 0.875.
        float eased = 1f - (float) Math.pow(1.0 - Math.min(1f, (System.currentTimeMillis() - animStartMs) / 350f), 3);
        // The remaining fraction of the screen width is the horizontal offset; for a 400-wide
        // screen, dir 1, at 175 ms: 400 × 0.125 = 50 px, shrinking to 0 at 350 ms.
        return this.field_22789 * animDir * (1f - eased);
    }

    @Override protected void method_25426() {
        // The menu leaves the slide direction in a static; it is read here and reset below so the
        // animation plays only once for that transition.
        animDir = PvPMenuScreen.pendingSlideDir;
        animStartMs = animDir != 0 ? System.currentTimeMillis() : -1;
        PvPMenuScreen.pendingSlideDir = 0;
        super.method_25426();
        this.miniChat = new MiniChat(this.field_22790);
        // The player check and model setup need a client with a session; without one, isSelf stays
        // false and no model is drawn.
        if (this.field_22787 != null && this.field_22787.method_1548() != null) {
            this.isSelf = this.field_22787.method_1548().method_1676().equalsIgnoreCase(this.playerName);
            this.playerModel = new class_591(this.field_22787.method_31974().method_32072(class_5602.field_27577), false);
        }
        // Nav bar
        int navTabW = this.field_22789 / PvPMenuScreen.NAV_TABS.length;
        // Invisible buttons are laid over the nav bar, one per tab of equal width; the bar itself
        // is painted by PvPMenuScreen.renderNavBar at the end of each render.
        for (int i = 0; i < PvPMenuScreen.NAV_TABS.length; i++) {
            final int idx = i;
            class_4185 navBtn = class_4185.method_46430(class_2561.method_43473(),
                    btn -> PvPMenuScreen.navigateToTab(this.field_22787, this.parent, idx, -1))
                    .method_46434(navTabW * i, 0, navTabW, 22).method_46431();
            navBtn.method_25350(0.0F);
            method_37063(navBtn);
        }
        // Country dropdown
        this.countryDropdownOpen = false;
        this.editUiX = this.field_22789 / 2 + 30;
        this.editUiY = this.field_22790 / 2 - 60;
        // Places the search box just below the fourth 24-pixel Customize row (rows 0 to 3);
        // renderCountryDropdown and both hit tests repeat this formula and must stay in step with
        // it.
        int searchY = this.editUiY + 4 * 24 + 1;
        this.countrySearchField = new class_342(this.field_22793, this.editUiX + 2, searchY + 2, 136, 16, class_2561.method_43470(""));
        // Caps the search text at 30 characters.
        this.countrySearchField.method_1880(30);
        this.countrySearchField.method_47404(class_2561.method_43470("Search country...").method_27692(class_124.field_1080));
        // Starts with every country so the list is complete before the first filter pass.
        this.filteredCountries = new ArrayList<>(Arrays.asList(COUNTRIES));
        // YouTube button
        if (youtubeHandle != null) {
            // Repeats renderOverview's header layout, so the invisible button lands exactly on the
            // drawn channel icon; change both together.
            int cx = this.field_22789 / 2, cy = this.field_22790 / 2;
            int baseX = cx - 140, baseY = cy - 80;
            int nameW = this.field_22793.method_27525(class_2561.method_43470(playerName));
            int ytSize = 12, xPadding = 4;
            // Same total as renderOverview: name, icon, region badge and 24-pixel country box,
            // with 4-pixel gaps; centring this width on baseX gives the icon's X after the name.
            int totalW = nameW + xPadding + ytSize + xPadding + regionHitboxW + xPadding + 24;
            int startX = baseX - (totalW / 2) + nameW + xPadding;
            // 9 / 2 is 4 in integer division, so the 12-pixel icon sits 2 pixels above the title
            // baseline Y, as in renderOverview.
            int ytY = baseY + 9 / 2 - ytSize / 2;
            ytBtn = class_4185.method_46430(class_2561.method_43473(), btn -> {
                // Failures to open the link are printed and otherwise ignored, so the screen stays
                // open.
                try { class_156.method_668().method_673(new URI("https://www.youtube.com/@" + youtubeHandle)); }
                catch (Exception e) { e.printStackTrace(); }
            }).method_46434(startX - 2, ytY - 2, ytSize + 4, ytSize + 4).method_46431();
            // Kept nearly invisible so the icon drawn by renderOverview shows through while the
            // button still takes the click.
            ytBtn.method_25350(0.01f);
            method_37063(ytBtn);
        }
        // Load data
        if (this.field_22787 != null) {
            // Each result is handed to the client's execute so fields are only written on the
            // client thread, the same thread render reads them on.
            APIClient.getProfileRegion(this.playerName).thenAccept(r -> this.field_22787.execute(() -> this.playerRegion = r));
            // One request per kit, twelve in all; each response fills its own statsCache entry
            // whenever it arrives.
            for (String k : ALL_KITS)
                APIClient.getPlayerStats(this.playerName, k).thenAccept(s -> this.field_22787.execute(() -> this.statsCache.put(k, s)));
            APIClient.getProfileExtras(this.playerName).thenAccept(ex -> {
                // A null result is dropped, so extras keeps its previous value and the strip stays
                // hidden.
                if (ex != null) this.field_22787.execute(() -> this.extras = ex);
            });
            // Asks for up to 12 matches from offset 0, the same cap renderHistoryPage applies.
            APIClient.getAllMatchHistory(this.playerName, 12, 0)
                    .thenAccept(h -> this.field_22787.execute(() -> this.historyCache = h));
            APIClient.getProfileCustomization(this.playerName).thenAccept(data -> {
                // The loaded customization sets both the originals and the working copies, so an
                // unsaved Customize session reverts to what the server returned.
                if (this.field_22787 != null) this.field_22787.execute(() -> {
                    this.originalTitle = data.title(); this.originalTheme = data.theme();
                    this.originalPinnedKit = data.pinnedKit(); this.currentTitle = this.originalTitle;
                    this.currentTheme = this.originalTheme; this.pinnedKit = this.originalPinnedKit;
                    // Indices are recomputed so the next chip click advances from the loaded
                    // value; unknown values fall back to index 0.
                    this.titleIndex = getIndex(TITLES, this.currentTitle);
                    this.pinnedIndex = getIndex(PIN_OPTIONS, this.pinnedKit);
                    this.originalCountry = data.country(); this.playerCountry = data.country();
                });
            });
        }
    }

    // -------------------------------------------------------------------------
    // Country dropdown helpers
    // -------------------------------------------------------------------------

    private void openCountryDropdown() {
        // Each opening resets the scroll and clears the search, so it always starts at the top of
        // the full list.
        this.countryDropdownOpen = true; this.justOpenedDropdown = false; this.countryDropdownScroll = 0;
        // Focusing the search field lets keys typed while the list is open go straight into the
        // query.
        if (this.countrySearchField != null) { this.countrySearchField.method_1852(""); this.countrySearchField.method_25365(true); }
        updateCountryFilter();
    }

    private void closeCountryDropdown() {
        this.countryDropdownOpen = false;
        if (this.countrySearchField != null) this.countrySearchField.method_25365(false);
    }

    private void updateCountryFilter() {
        // The query is lower-cased and compared by substring against both the code and the full
        // name; for "ger" only DE (Germany) matches.
        String query = countrySearchField != null ? countrySearchField.method_1882().toLowerCase() : "";
        this.filteredCountries.clear();
        for (String code : COUNTRIES) {
            // An empty query adds every code in COUNTRIES order.
            if (query.isEmpty()) { filteredCountries.add(code); continue; }
            String fullName = COUNTRY_NAMES.getOrDefault(code, code).toLowerCase();
            if (code.toLowerCase().contains(query) || fullName.contains(query)) filteredCountries.add(code);
        }
        // Clamps the scroll after the list shrinks; with one match, maxScroll is 0 and the list
        // snaps back to the top.
        int maxScroll = Math.max(0, filteredCountries.size() - DROPDOWN_VISIBLE);
        if (countryDropdownScroll > maxScroll) countryDropdownScroll = maxScroll;
    }

    private void renderCountryDropdown(class_332 context, int mouseX, int mouseY, float delta) {
        int drawX = editUiX;
        // Same anchor as the search field in init and the hit tests in render and method_25401.
        int drawY = editUiY + 4 * 24 + 1;
        int dropW = 140, searchH = 20, listH = DROPDOWN_VISIBLE * DROPDOWN_ROW_H;

        // One-pixel black frame around the whole dropdown: 20-pixel search strip plus 4 × 14 =
        // 56-pixel list.
        context.method_25294(drawX - 1, drawY - 1, drawX + dropW + 1, drawY + searchH + listH + 1, 0xFF000000);
        context.method_25294(drawX, drawY, drawX + dropW, drawY + searchH, 0xFF1A1A2E);
        // The field is moved and resized to the current anchor each frame before it is drawn.
        this.countrySearchField.method_46421(drawX + 2);
        this.countrySearchField.method_46419(drawY + 2);
        this.countrySearchField.method_25358(dropW - 4);
        this.countrySearchField.method_25394(context, mouseX, mouseY, delta);

        int listY = drawY + searchH;
        context.method_25294(drawX, listY, drawX + dropW, listY + listH, 0xFF0D1117);
        // Clips to the list rectangle so rows partly scrolled past an edge are cut off;
        // method_44380 below ends the clip.
        context.method_44379(drawX, listY, drawX + dropW, listY + listH);

        for (int i = 0; i < filteredCountries.size(); i++) {
            // Row position is relative to the scroll; rows fully outside the 56-pixel window are
            // skipped instead of drawn.
            int rowY = listY + (i - countryDropdownScroll) * DROPDOWN_ROW_H;
            if (rowY + DROPDOWN_ROW_H <= listY || rowY >= listY + listH) continue;
            String code = filteredCountries.get(i);
            boolean hovered = mouseX >= drawX && mouseX < drawX + dropW && mouseY >= rowY && mouseY < rowY + DROPDOWN_ROW_H;
            if (hovered) context.method_25294(drawX, rowY, drawX + dropW, rowY + DROPDOWN_ROW_H, 0xFF2A3A4A);
            // The "--" entry has no flag texture, so it is drawn as text only.
            if (code.equals("--")) {
                context.method_27535(this.field_22793,
                        class_2561.method_43470("-- None").method_27692(class_124.field_1080),
                        drawX + 4, rowY + 3, hovered ? 0xFFFFFFFF : 0xFF888888);
            } else {
                class_2960 flagId = getFlagIdentifier(code);
                int fW = 18, fH = 12;
                // Draws an 18×12 flag, vertically centred in the 14-pixel row, with the code and
                // name to its right.
                context.method_25290(class_10799.field_56883, flagId, drawX + 2, rowY + (DROPDOWN_ROW_H - fH) / 2, 0f, 0f, fW, fH, fW, fH);
                String display = code + " - " + COUNTRY_NAMES.getOrDefault(code, code);
                context.method_27535(this.field_22793,
                        class_2561.method_43470(display), drawX + 2 + fW + 3, rowY + 3, hovered ? 0xFFFFFFFF : 0xFFAAAAAA);
            }
        }
        context.method_44380();

        if (filteredCountries.size() > DROPDOWN_VISIBLE) {
            float pct = (float) countryDropdownScroll / Math.max(1, filteredCountries.size() - DROPDOWN_VISIBLE);
            // The thumb is proportional but never shorter than 10 pixels; with 46 countries, 56 ×
            // 4 / 46 = 4, so it is 10.
            int thumbH = Math.max(10, listH * DROPDOWN_VISIBLE / filteredCountries.size());
            // Thumb travel is the list height minus thumb height; scroll 21 of maxScroll 42 gives
            // pct 0.5 and thumbY = listY + 23.
            int thumbY = listY + (int)((listH - thumbH) * pct);
            context.method_25294(drawX + dropW - 3, listY,  drawX + dropW,     listY + listH,  0xFF222222);
            context.method_25294(drawX + dropW - 3, thumbY, drawX + dropW,     thumbY + thumbH, 0xFF666666);
        }
    }

    private String getFeaturedTier() {
        // A pinned kit is used only when its stats are loaded; otherwise, and for "Auto", the best
        // tier across all kits is shown.
        String correctPin = getCorrectKitCase(pinnedKit);
        if (correctPin.equalsIgnoreCase("Auto") || correctPin.isEmpty() || !statsCache.containsKey(correctPin)) {
            // bestS starts below any chart value, so the first kit is always taken; the strict
            // comparison keeps the earliest kit on ties.
            String bestT = "Unranked"; float bestS = -1;
            for (String k : ALL_KITS) {
                APIClient.PlayerStats s = statsCache.get(k);
                String t = (s != null) ? s.tier() : "Unranked";
                float val = getChartValue(t);
                if (val > bestS) { bestS = val; bestT = t; }
            }
            return bestT;
        }
        APIClient.PlayerStats s = statsCache.get(correctPin);
        // A pinned entry present in the cache but null still reads as "Unranked".
        return s != null ? s.tier() : "Unranked";
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Every drawing call and hit test below runs inside a horizontal translation by the slide
        // offset.
        float offset = getSlideOffset();
        boolean sliding = Math.abs(offset) > 0.5f;
        context.method_51448().pushMatrix();
        context.method_51448().translate(offset, 0);
        // Modulo keeps a stored theme number beyond the table inside it.
        int tColor = THEME_COLORS[currentTheme % THEME_COLORS.length][0];
        int bColor = THEME_COLORS[currentTheme % THEME_COLORS.length][1];
        context.method_25296(0, 0, this.field_22789, this.field_22790, tColor, bColor);
        super.method_25394(context, mouseX, mouseY, delta);

        // The left button is read straight from the window each frame; combined with wasMouseDown
        // this turns a held button into one action per press.
        boolean isDown = GLFW.glfwGetMouseButton(class_310.method_1551().method_22683().method_4490(), 0) == GLFW.GLFW_PRESS;
        // Presses during the slide count as up, so nothing fires while the page moves and the next
        // real press is still seen as an edge.
        if (sliding) isDown = false;
        if (isDown && !wasMouseDown) {
            // An open dropdown takes every click first: a row click selects a country, and a click
            // anywhere outside the dropdown closes it.
            if (this.isEditing && this.countryDropdownOpen) {
                // The click that opened the dropdown was handled on its own press edge, so the
                // flag stays clear and the next click is acted on at once.
                if (justOpenedDropdown) {
                    justOpenedDropdown = false;
                } else {
                    int dX = editUiX, dY = editUiY + 4 * 24 + 1, dW = 140, sH = 20, lH = DROPDOWN_VISIBLE * DROPDOWN_ROW_H;
                    if (mouseX >= dX && mouseX < dX + dW && mouseY >= dY && mouseY < dY + sH + lH) {
                        if (mouseY >= dY + sH) {
                            // Maps the click to a filtered row, for example 30 px into the list
                            // with scroll 3: 30 / 14 = 2, plus 3 gives index 5.
                            int idx = (mouseY - (dY + sH)) / DROPDOWN_ROW_H + countryDropdownScroll;
                            // Clicks inside the list but below the last filtered row do nothing
                            // and leave the list open.
                            if (idx >= 0 && idx < filteredCountries.size()) {
                                this.playerCountry = filteredCountries.get(idx);
                                closeCountryDropdown();
                                if (this.field_22787 != null && this.field_22787.field_1724 != null)
                                    this.field_22787.field_1724.method_5783(class_3417.field_15015.comp_349(), 1f, 1f);
                            }
                        }
                    } else { closeCountryDropdown(); }
                }
            } else if (this.miniChat == null || !this.miniChat.handleMouseClick(mouseX, mouseY)) {
                // Region cycling is allowed only on the Overview tab of the viewer's own profile,
                // using the badge position from the previous frame.
                if (this.profileTab == 0 && this.isSelf && mouseX >= regionHitboxX && mouseX <= regionHitboxX + regionHitboxW
                        && mouseY >= regionHitboxY && mouseY <= regionHitboxY + regionHitboxH) {
                    int rIdx = 0;
                    // An unrecognised region leaves rIdx at 0, so it cycles to "EU"; "ME" wraps
                    // back to "NA".
                    for (int i = 0; i < REGIONS.length; i++) if (REGIONS[i].equals(playerRegion)) rIdx = i;
                    this.playerRegion = REGIONS[(rIdx + 1) % REGIONS.length];
                    // Sent to the server at once; unlike Customize settings, there is no save or
                    // revert step.
                    APIClient.setProfileRegion(this.playerName, this.playerRegion);
                    if (this.field_22787 != null && this.field_22787.field_1724 != null)
                        this.field_22787.field_1724.method_5783(class_3417.field_15015.comp_349(), 1f, 1f);
                } else {
                    // Iterates over a copy, and stops at the first hit so overlapping chips fire
                    // only one action per click.
                    for (Chip chip : new ArrayList<>(this.chips)) {
                        if (chip.over(mouseX, mouseY)) {
                            if (this.field_22787 != null && this.field_22787.field_1724 != null)
                                this.field_22787.field_1724.method_5783(class_3417.field_15015.comp_349(), 1f, 1f);
                            chip.action().run();
                            break;
                        }
                    }
                }
            }
        }
        // Stored after handling so the next frame can detect the next down edge.
        this.wasMouseDown = isDown;
        int cx = this.field_22789 / 2, cy = this.field_22790 / 2;
        // The channel button exists only when a handle is set, and is visible only on the Overview
        // tab, where its icon is drawn.
        if (ytBtn != null) ytBtn.field_22764 = (profileTab == 0);
        // Cleared before drawing because the top bar and pages re-register their chips as they
        // paint them.
        this.chips.clear();
        drawTopBar(context, mouseX, mouseY, cx);
        switch (this.profileTab) {
            case 1 -> renderStatsPage(context, cx);
            case 2 -> renderHistoryPage(context, cx);
            case 3 -> renderCustomizePage(context, mouseX, mouseY, cx, cy);
            default -> renderOverview(context, mouseX, mouseY, cx, cy);
        }
        if (this.miniChat != null) this.miniChat.render(context, mouseX, mouseY, false);
        // Drawn after the page and chat so the list sits over the Customize chips beneath it.
        if (this.isEditing && this.countryDropdownOpen)
            renderCountryDropdown(context, mouseX, mouseY, delta);
        // Nav bar is drawn last, on top; the matrix pop below ends the slide translation pushed at
        // the start.
        PvPMenuScreen.renderNavBar(context, this.field_22793, this.field_22789, -1);
        context.method_51448().popMatrix(); // end slide
    }

    // -------------------------------------------------------------------------
    // Top bar — back chip + tab row
    // -------------------------------------------------------------------------

    private void drawTopBar(class_332 context, int mouseX, int mouseY, int cx) {
        int tabY = 28, tabH = 16;
        // ← Back chip
        int backX = 8, backW = 48;
        // Registered like any other chip; the action returns to the parent screen.
        drawChip(context, backX, tabY, backW, tabH, "← Back", mouseX, mouseY, false);
        this.chips.add(new Chip(backX, tabY, backW, tabH, () -> {
            if (this.field_22787 != null) this.field_22787.method_1507(this.parent);
        }));
        // Tab chips (only show Customize for self)
        int numTabs = this.isSelf ? PROFILE_TABS.length : PROFILE_TABS.length - 1;
        // Tabs are 64 wide with 4-pixel gaps and are centred on cx; with four tabs the row is 4 ×
        // 64 + 3 × 4 = 268 wide and starts at cx − 134.
        int tabW = 64, tabGap = 4;
        int tabsTotalW = numTabs * tabW + (numTabs - 1) * tabGap;
        int tabsStartX = cx - tabsTotalW / 2;
        for (int i = 0; i < numTabs; i++) {
            final int tabIdx = i;
            int sx = tabsStartX + i * (tabW + tabGap);
            drawChip(context, sx, tabY, tabW, tabH, PROFILE_TABS[i], mouseX, mouseY, profileTab == i);
            this.chips.add(new Chip(sx, tabY, tabW, tabH, () -> switchTab(tabIdx)));
        }
    }

    /**
     * Clicking the active tab is ignored, so it neither reverts edits nor closes the dropdown.
     */
    private void switchTab(int newTab) {
        if (newTab == profileTab) return;
        // Leaving Customize restores the originals; Save copies the current values into the
        // originals first, so saved values survive this revert.
        if (profileTab == 3) { // leaving Customize — revert changes
            this.currentTitle = this.originalTitle;
            this.currentTheme = this.originalTheme;
            this.pinnedKit = this.originalPinnedKit;
            this.playerCountry = this.originalCountry;
            this.titleIndex = getIndex(TITLES, this.currentTitle);
            this.pinnedIndex = getIndex(PIN_OPTIONS, this.pinnedKit);
            closeCountryDropdown();
        }
        this.profileTab = newTab;
        // isEditing follows the tab, which gates dropdown clicks, scroll and key handling.
        this.isEditing = (newTab == 3);
    }

    // -------------------------------------------------------------------------
    // TAB 0 — Overview
    // -------------------------------------------------------------------------

    private void renderOverview(class_332 context, int mouseX, int mouseY, int cx, int cy) {
        // The left column is centred on px; the model and pinned-kit icon are placed relative to
        // py.
        int px = cx - 140, py = cy + 90;
        String displayTier = getFeaturedTier();
        int tColor = getTierColor(displayTier);

        // Player name + region and country badges
        class_5250 nameComp = class_2561.method_43470(playerName);
        // The header is name, optional channel icon, region badge and country box in one row,
        // centred as a whole on px.
        int pW = this.field_22793.method_27525(nameComp);
        int nameStartX = px;
        int titleY = cy - 80;
        int padding = 4, ytIconSize = 12;
        int totalHeaderW = pW + padding + regionHitboxW + padding + 24;
        // The icon slot and its gap only take space when a handle exists; init's button placement
        // assumes they are present.
        if (this.youtubeHandle != null) totalHeaderW += (padding + ytIconSize);
        int headerStartX = nameStartX - (totalHeaderW / 2);
        context.method_27535(this.field_22793, nameComp, headerStartX, titleY, tColor);
        int currentX = headerStartX + (pW + padding);
        if (this.youtubeHandle != null) {
            int iconY = titleY + (9 / 2) - (ytIconSize / 2);
            context.method_25290(class_10799.field_56883, YOUTUBE_ICON, currentX, iconY, 0, 0, ytIconSize, ytIconSize, ytIconSize, ytIconSize);
            currentX += (ytIconSize + padding);
        }
        // Records the badge rectangle both for its hover border here and for the click test in the
        // next frame's render.
        regionHitboxX = currentX; regionHitboxY = titleY + (9 / 2) - (regionHitboxH / 2);
        boolean rHover = mouseX >= regionHitboxX && mouseX <= regionHitboxX + regionHitboxW && mouseY >= regionHitboxY && mouseY <= regionHitboxY + regionHitboxH;
        // The lighter hover border appears only on the viewer's own profile, the one case where a
        // click changes the region.
        int rBorder = (this.isSelf && rHover) ? 0xFF555555 : 0xFF333333;
        context.method_25294(regionHitboxX - 1, regionHitboxY - 1, regionHitboxX + regionHitboxW + 1, regionHitboxY + regionHitboxH + 1, 0xFF000000);
        context.method_25294(regionHitboxX, regionHitboxY, regionHitboxX + regionHitboxW, regionHitboxY + regionHitboxH, rBorder);
        context.method_27534(this.field_22793, class_2561.method_43470(playerRegion).method_27692(class_124.field_1067), regionHitboxX + regionHitboxW / 2, regionHitboxY + 2, 0xFFFFFFFF);
        // The country box follows the region badge and is 24×14, with a 20×10 flag centred inside
        // it.
        countryHitboxX = regionHitboxX + regionHitboxW + padding;
        countryHitboxY = titleY + (9 / 2) - (COUNTRY_BOX_H / 2);
        boolean isHovering = mouseX >= countryHitboxX && mouseX <= countryHitboxX + COUNTRY_BOX_W
                && mouseY >= countryHitboxY && mouseY <= countryHitboxY + COUNTRY_BOX_H;
        int cBorderCol = isHovering ? 0xFF555555 : 0xFF333333;
        context.method_25294(countryHitboxX - 1, countryHitboxY - 1, countryHitboxX + COUNTRY_BOX_W + 1, countryHitboxY + COUNTRY_BOX_H + 1, 0xFF000000);
        context.method_25294(countryHitboxX, countryHitboxY, countryHitboxX + COUNTRY_BOX_W, countryHitboxY + COUNTRY_BOX_H, cBorderCol);
        // "--" has no flag texture, so placeholder text is drawn instead.
        if (this.playerCountry.equals("--")) {
            context.method_27534(this.field_22793, class_2561.method_43470("--").method_27692(class_124.field_1080), countryHitboxX + COUNTRY_BOX_W / 2, countryHitboxY + 3, 0xFFFFFFFF);
        } else {
            class_2960 flagId = getFlagIdentifier(this.playerCountry);
            int flagWidth = 20, flagHeight = 10;
            int centeredFlagX = countryHitboxX + (COUNTRY_BOX_W - flagWidth) / 2, centeredFlagY = countryHitboxY + (COUNTRY_BOX_H - flagHeight) / 2;
            context.method_25290(class_10799.field_56883, flagId, centeredFlagX, centeredFlagY, 0, 0, flagWidth, flagHeight, flagWidth, flagHeight);
        }
        context.method_27534(this.field_22793, class_2561.method_43470("[" + this.currentTitle + "]").method_27692(class_124.field_1075), px, cy - 65, 0xFFFFFFFF);
        // Player model
        if (this.field_22787 != null && this.playerModel != null) {
            try {
                class_8685 s = SkinManager.getSkin(this.playerName);
                // Falls back to the default skin for a UUID derived from "OfflinePlayer:" plus the
                // name when no skin has loaded.
                class_2960 t = (s != null && s.comp_1626() != null) ? s.comp_1626().comp_3626()
                        : class_1068.method_4648(UUID.nameUUIDFromBytes(("OfflinePlayer:" + this.playerName).getBytes(StandardCharsets.UTF_8))).comp_1626().comp_3626();
                // The model turns toward the cursor: pitch and yaw are a tenth of the mouse's
                // distance from points near the model.
                context.method_70854(this.playerModel, t, 70f, (mouseY - (py - 70)) * 0.1f, (mouseX - px) * 0.1f, 0f, px - 60, py - 160, px + 60, py + 30);
            } catch (Exception ignored) {}
        }
        // Pinned kit icon + ELO
        String correctPin = getCorrectKitCase(this.pinnedKit);
        // The pinned icon and ELO appear only for a real pinned kit whose stats are cached; "Auto"
        // shows nothing here.
        if (!correctPin.equalsIgnoreCase("Auto") && !correctPin.isEmpty() && this.statsCache.containsKey(correctPin)) {
            int iconSize = 24, iconX = px + 50, iconY = py - 165;
            APIClient.PlayerStats s = this.statsCache.get(correctPin);
            class_2960 tieredIcon = APIClient.getTieredKitIcon(s != null ? s.tier() : "Unranked", correctPin);
            context.method_25290(class_10799.field_56883, tieredIcon, iconX, iconY, 0, 0, iconSize, iconSize, iconSize, iconSize);
            // Shows "1000" when the cache holds a null entry for the kit.
            String eloStr = s != null ? String.valueOf(s.elo()) : "1000";
            context.method_27534(this.field_22793, class_2561.method_43470(eloStr), iconX + iconSize / 2, iconY + iconSize + 2, tColor);
        }
        // Radar chart
        renderRadarChart(context, cx + 80, cy + 10, displayTier);
        // Season + play time strip
        if (this.extras != null) {
            // Season ELO refers to the pinned kit, or "Sword" when pinning is "Auto".
            String activeKit = (!correctPin.equalsIgnoreCase("Auto") && !correctPin.isEmpty()) ? correctPin : "Sword";
            APIClient.KitExtras ke = this.extras.kits().get(activeKit);
            // A missing kit or a non-positive previous season ELO shows a dash.
            String seasonElo = (ke != null && ke.prevSeasonElo() > 0) ? String.valueOf(ke.prevSeasonElo()) : "—";
            // Section-sign codes colour the strip: grey labels, white values. The season shown is
            // the previous one but never below 1, so season 1 and season 2 both show S1.
            String strip = "§7Play time §f" + formatPlaytime(this.extras.totalPlaytimeSeconds())
                    + "§7  ·  Matches §f" + this.extras.totalMatches()
                    + "§7  ·  S" + Math.max(1, this.extras.season() - 1)
                    + " ELO (§f" + activeKit + "§7): §f" + seasonElo;
            context.method_27534(this.field_22793, class_2561.method_43470(strip), cx, this.field_22790 - 18, 0xFFFFFFFF);
        }
    }

    // -------------------------------------------------------------------------
    // TAB 1 — Stats
    // -------------------------------------------------------------------------

    private void renderStatsPage(class_332 context, int cx) {
        // The card grows with the kit list: 46 pixels of header plus 12 × 15 = 226.
        int w = 396, rowH = 15;
        int h = 46 + ALL_KITS.length * rowH;
        int cardX = cx - w / 2, cardY = 52;
        drawCard(context, cardX, cardY, w, h);
        context.method_27535(this.field_22793,
                class_2561.method_43470(this.playerName + " — Lifetime Stats").method_27692(class_124.field_1067),
                cardX + 10, cardY + 8, COL_GOLD);

        // Fixed column X offsets inside the 396-wide card; the header labels and row values share
        // them.
        int kitColX = cardX + 10, eloX = cardX + 114, peakX = cardX + 152, wlX = cardX + 192;
        int streakX = cardX + 250, timeX = cardX + 300, seasonX = cardX + 352;
        int headerY = cardY + 24;
        context.method_27535(this.field_22793, class_2561.method_43470("Kit"), kitColX, headerY, COL_DIM);
        context.method_27535(this.field_22793, class_2561.method_43470("ELO"), eloX, headerY, COL_DIM);
        context.method_27535(this.field_22793, class_2561.method_43470("Peak"), peakX, headerY, COL_DIM);
        context.method_27535(this.field_22793, class_2561.method_43470("W / L"), wlX, headerY, COL_DIM);
        context.method_27535(this.field_22793, class_2561.method_43470("Streak"), streakX, headerY, COL_DIM);
        context.method_27535(this.field_22793, class_2561.method_43470("Time"), timeX, headerY, COL_DIM);
        context.method_27535(this.field_22793, class_2561.method_43470("Last S"), seasonX, headerY, COL_DIM);

        int rowY = cardY + 38;
        for (int i = 0; i < ALL_KITS.length; i++) {
            String k = ALL_KITS[i];
            // Shades every even row with a faint white band behind the text.
            if ((i & 1) == 0) context.method_25294(cardX + 2, rowY - 2, cardX + w - 2, rowY + rowH - 4, 0x14FFFFFF);
            APIClient.PlayerStats s = this.statsCache.get(k);
            APIClient.KitExtras ke = this.extras != null ? this.extras.kits().get(k) : null;
            class_2960 icon = CUSTOM_ICONS.getOrDefault(k, CUSTOM_ICONS.get("Sword"));
            context.method_25290(class_10799.field_56883, icon, kitColX, rowY - 1, 0f, 0f, 10, 10, 10, 10);
            context.method_27535(this.field_22793, class_2561.method_43470(k), kitColX + 14, rowY, 0xFFE6E6EE);
            if (s != null) {
                // Forces full alpha on the tier colour so the ELO text is opaque.
                int tc = getTierColor(s.tier()) | 0xFF000000;
                context.method_27535(this.field_22793, class_2561.method_43470(String.valueOf(s.elo())), eloX, rowY, tc);
                context.method_27535(this.field_22793, class_2561.method_43470(String.valueOf(s.peakElo())), peakX, rowY, COL_DIM);
                // Losses are matches minus wins, clamped so mismatched server counts never show a
                // negative.
                int losses = Math.max(0, s.totalMatches() - s.wins());
                context.method_27535(this.field_22793,
                        class_2561.method_43470("\u00A7a" + s.wins() + "\u00A77/\u00A7c" + losses), wlX, rowY, 0xFFFFFFFF);
                // Only positive streaks show a count such as "4x"; three or more are gold.
                context.method_27535(this.field_22793,
                        class_2561.method_43470(s.streak() > 0 ? (s.streak() + "x") : "—"), streakX, rowY,
                        s.streak() >= 3 ? COL_GOLD : s.streak() > 0 ? 0xFFE6E6EE : COL_DIM);
            } else {
                // Stats not yet loaded show an ellipsis only in the ELO column; the time and
                // season columns still draw from extras.
                context.method_27535(this.field_22793, class_2561.method_43470("…"), eloX, rowY, COL_DIM);
            }
            // play time + last season ELO
            context.method_27535(this.field_22793,
                    class_2561.method_43470(ke != null && ke.playtimeSeconds() > 0 ? formatPlaytime(ke.playtimeSeconds()) : "—"), timeX, rowY, COL_DIM);
            // Zero or missing values show a dash.
            context.method_27535(this.field_22793,
                    class_2561.method_43470(ke != null && ke.prevSeasonElo() > 0 ? String.valueOf(ke.prevSeasonElo()) : "—"), seasonX, rowY, COL_DIM);
            rowY += rowH;
        }
    }

    // -------------------------------------------------------------------------
    // TAB 2 — History
    // -------------------------------------------------------------------------

    private void renderHistoryPage(class_332 context, int cx) {
        int w = 356, rowH = 15;
        // Shows at most 12 rows, matching the amount requested in init.
        int rows = (this.historyCache == null) ? 0 : Math.min(this.historyCache.size(), 12);
        // Keeps room for one row so the loading and empty messages fit inside the card.
        int h = 46 + Math.max(rows, 1) * rowH;
        int cardX = cx - w / 2, cardY = 52;
        drawCard(context, cardX, cardY, w, h);
        context.method_27535(this.field_22793,
                class_2561.method_43470(this.playerName + " — Recent Matches").method_27692(class_124.field_1067),
                cardX + 10, cardY + 8, COL_GOLD);
        if (this.historyCache == null) {
            context.method_27535(this.field_22793, class_2561.method_43470("Loading..."), cardX + 10, cardY + 28, COL_DIM);
            return;
        }
        if (this.historyCache.isEmpty()) {
            context.method_27535(this.field_22793, class_2561.method_43470("No matches played yet."), cardX + 10, cardY + 28, COL_DIM);
            return;
        }
        // Fixed column X offsets in the 356-wide card, shared by header labels and rows.
        int rWL = cardX + 10, rOpp = cardX + 30, rKit = cardX + 150;
        int rScore = cardX + 226, rElo = cardX + 266, rWhen = cardX + 306;
        int headerY = cardY + 24;
        context.method_27535(this.field_22793, class_2561.method_43470("W/L"), rWL - 2, headerY, COL_DIM);
        context.method_27535(this.field_22793, class_2561.method_43470("Opponent"), rOpp, headerY, COL_DIM);
        context.method_27535(this.field_22793, class_2561.method_43470("Kit"), rKit, headerY, COL_DIM);
        context.method_27535(this.field_22793, class_2561.method_43470("Score"), rScore, headerY, COL_DIM);
        context.method_27535(this.field_22793, class_2561.method_43470("ELO"), rElo, headerY, COL_DIM);
        context.method_27535(this.field_22793, class_2561.method_43470("When"), rWhen, headerY, COL_DIM);
        int rowY = cardY + 38;
        for (int i = 0; i < rows; i++) {
            APIClient.MatchHistoryEntry m = this.historyCache.get(i);
            if ((i & 1) == 0) context.method_25294(cardX + 2, rowY - 2, cardX + w - 2, rowY + rowH - 4, 0x14FFFFFF);
            // Only a case-insensitive "win" counts as a win; any other result is shown as an "L".
            boolean won = "win".equalsIgnoreCase(m.result());
            context.method_27535(this.field_22793, class_2561.method_43470(won ? "W" : "L"), rWL, rowY, won ? COL_GREEN : COL_RED);
            context.method_27535(this.field_22793, class_2561.method_43470(m.opponent()), rOpp, rowY, 0xFFE6E6EE);
            context.method_27535(this.field_22793, class_2561.method_43470(m.kit()), rKit, rowY, COL_DIM);
            context.method_27535(this.field_22793, class_2561.method_43470(m.myScore() + "-" + m.oppScore()), rScore, rowY, COL_DIM);
            // Zero and positive changes get a "+" and green, so 0 shows as "+0".
            context.method_27535(this.field_22793,
                    class_2561.method_43470((m.eloChange() >= 0 ? "+" : "") + m.eloChange()), rElo, rowY, m.eloChange() >= 0 ? COL_GREEN : COL_RED);
            context.method_27535(this.field_22793, class_2561.method_43470(timeAgo(m.timestamp())), rWhen, rowY, COL_DIM);
            rowY += rowH;
        }
    }

    // -------------------------------------------------------------------------
    // TAB 3 — Customize
    // -------------------------------------------------------------------------

    private void renderCustomizePage(class_332 context, int mouseX, int mouseY, int cx, int cy) {
        // Uses the same px and py layout as the overview, so the preview sits in the same place.
        int px = cx - 140, py = cy + 90;
        // The name is coloured by the featured tier, so changing Pin Kit recolours it at once.
        context.method_27534(this.field_22793, class_2561.method_43470(this.playerName), px, cy - 80, getTierColor(getFeaturedTier()));
        context.method_27534(this.field_22793, class_2561.method_43470("[" + this.currentTitle + "]").method_27692(class_124.field_1075), px, cy - 65, 0xFFFFFFFF);
        if (this.field_22787 != null && this.playerModel != null) {
            try {
                class_8685 s = SkinManager.getSkin(this.playerName);
                // Unlike the overview, there is no default-skin fallback; the model is skipped
                // until the skin has loaded.
                if (s != null && s.comp_1626() != null) {
                    context.method_70854(this.playerModel, s.comp_1626().comp_3626(), 70f, (mouseY - (py - 70)) * 0.1f, (mouseX - px) * 0.1f, 0f, px - 60, py - 160, px + 60, py + 30);
                }
            } catch (Exception ignored) {}
        }
        // Controls
        int editX = editUiX, editY = editUiY, chipW = 150, chipH = 18, row = 0;
        // Rows are 24 pixels apart starting at editUiY; the dropdown anchor assumes exactly four
        // rows above it.
        context.method_27535(this.field_22793, class_2561.method_43470("CUSTOMIZE").method_27692(class_124.field_1067), editX, editY - 16, COL_GOLD);
        drawChip(context, editX, editY + row * 24, chipW, chipH, "Title: " + this.currentTitle, mouseX, mouseY, false);
        // Each click moves to the next title and wraps after the last.
        this.chips.add(new Chip(editX, editY + row * 24, chipW, chipH, () -> { titleIndex = (titleIndex + 1) % TITLES.length; currentTitle = TITLES[titleIndex]; }));
        row++;
        drawChip(context, editX, editY + row * 24, chipW, chipH, "Theme: " + THEME_NAMES[currentTheme % THEME_NAMES.length], mouseX, mouseY, false);
        // Cycles the theme, which also changes the background gradient on the next frame.
        this.chips.add(new Chip(editX, editY + row * 24, chipW, chipH, () -> currentTheme = (currentTheme + 1) % THEME_NAMES.length));
        row++;
        drawChip(context, editX, editY + row * 24, chipW, chipH, "Pin Kit: " + MatchManager.displayKitName(this.pinnedKit), mouseX, mouseY, false);
        // Cycles through PIN_OPTIONS, so the featured tier, pinned icon and name colour change at
        // once.
        this.chips.add(new Chip(editX, editY + row * 24, chipW, chipH, () -> { pinnedIndex = (pinnedIndex + 1) % PIN_OPTIONS.length; pinnedKit = PIN_OPTIONS[pinnedIndex]; }));
        row++;
        drawChip(context, editX, editY + row * 24, chipW, chipH, "Country: " + this.playerCountry + " ▼", mouseX, mouseY, this.countryDropdownOpen);
        // The chip opens the dropdown; its list appears below this row from the next frame.
        this.chips.add(new Chip(editX, editY + row * 24, chipW, chipH, () -> openCountryDropdown()));
        // Save and Cancel are hidden while the list is open, because the list covers their area.
        if (!this.countryDropdownOpen) {
            int btnY = editY + 110;
            drawChip(context, editX, btnY, 72, chipH, "Save", mouseX, mouseY, true);
            this.chips.add(new Chip(editX, btnY, 72, chipH, () -> {
                // The originals are updated before switchTab so its revert keeps the saved values.
                this.originalTitle = this.currentTitle; this.originalTheme = this.currentTheme;
                this.originalPinnedKit = this.pinnedKit; this.originalCountry = this.playerCountry;
                // Sends all four values in one call; region is saved separately by the overview
                // badge.
                APIClient.setProfileCustomization(this.currentTitle, this.currentTheme, this.pinnedKit, this.playerCountry);
                switchTab(0);
            }));
            // Cancel only switches tabs; switchTab restores the originals.
            drawChip(context, editX + 78, btnY, 72, chipH, "Cancel", mouseX, mouseY, false);
            this.chips.add(new Chip(editX + 78, btnY, 72, chipH, () -> switchTab(0)));
            context.method_27535(this.field_22793, class_2561.method_43470("Click a chip to cycle — the preview updates live."), editX, btnY + 28, COL_DIM);
        }
    }

    // -------------------------------------------------------------------------
    // Drawing helpers
    // -------------------------------------------------------------------------

    private void drawChip(class_332 context, int x, int y, int w, int h, String label, int mouseX, int mouseY, boolean active) {
        // Hover uses inclusive edges, the same bounds Chip.over tests.
        boolean hov = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        context.method_25294(x, y, x + w, y + h, hov ? 0xF0242438 : COL_CHIP);
        // The active state (gold) wins over hover, and hover over the default border.
        int border = active ? COL_GOLD : (hov ? 0x66FFFFFF : COL_BORDER);
        context.method_25294(x, y, x + w, y + 1, border);
        context.method_25294(x, y + h - 1, x + w, y + h, border);
        context.method_25294(x, y, x + 1, y + h, border);
        context.method_25294(x + w - 1, y, x + w, y + h, border);
        int txt = active ? COL_GOLD : (hov ? 0xFFFFFFFF : 0xFFCCCCD6);
        // Label centred horizontally; (h − 8) / 2 offsets it vertically, so an 18-pixel chip puts
        // the text 5 pixels down.
        context.method_27534(this.field_22793, class_2561.method_43470(label), x + w / 2, y + (h - 8) / 2, txt);
    }

    /**
     * Translucent card fill with a one-pixel border, the same four-edge pattern drawChip uses.
     */
    private void drawCard(class_332 context, int x, int y, int w, int h) {
        context.method_25294(x, y, x + w, y + h, COL_CARD);
        context.method_25294(x, y, x + w, y + 1, COL_BORDER);
        context.method_25294(x, y + h - 1, x + w, y + h, COL_BORDER);
        context.method_25294(x, y, x + 1, y + h, COL_BORDER);
        context.method_25294(x + w - 1, y, x + w, y + h, COL_BORDER);
    }

    private static String timeAgo(long epochMs) {
        // Timestamps in the future clamp to 0 seconds ago.
        long sec = Math.max(0, (System.currentTimeMillis() - epochMs) / 1000);
        if (sec < 60) return sec + "s ago";
        // Shows only the largest whole unit; 5400 seconds gives "1h ago", and 90000 gives "1d
        // ago".
        if (sec < 3600) return (sec / 60) + "m ago";
        if (sec < 86400) return (sec / 3600) + "h ago";
        return (sec / 86400) + "d ago";
    }

    private static String formatPlaytime(long seconds) {
        // Under a minute shows seconds only.
        if (seconds < 60) return seconds + "s";
        // Seconds left over after the minutes are dropped: 3725 gives "1h 2m", 125 gives "2m".
        long h = seconds / 3600, m = (seconds % 3600) / 60;
        return h > 0 ? h + "h " + m + "m" : m + "m";
    }

    // -------------------------------------------------------------------------
    // Input
    // -------------------------------------------------------------------------

    @Override public boolean method_25402(class_11909 click, boolean doubled) {
        // Widget clicks, such as the nav and channel buttons, are ignored while the slide is still
        // more than half a pixel from rest.
        if (Math.abs(getSlideOffset()) > 0.5f) return false;
        return super.method_25402(click, doubled);
    }

    @Override public boolean method_25401(double mx, double my, double hx, double vy) {
        if (this.isEditing && this.countryDropdownOpen) {
            // Same dropdown rectangle as the render-time click test; the wheel scrolls the list
            // only when the pointer is over the dropdown.
            int dX = editUiX, dY = editUiY + 4 * 24 + 1, dW = 140, sH = 20, lH = DROPDOWN_VISIBLE * DROPDOWN_ROW_H;
            if (mx >= dX && mx < dX + dW && my >= dY && my < dY + sH + lH) {
                // Wheel up (positive) moves the list toward the top; fractional wheel values are
                // truncated by the int cast.
                countryDropdownScroll -= (int) vy;
                // Clamped to between 0 and size − 4, so the last page is always full when there
                // are more than four matches.
                int maxScroll = Math.max(0, filteredCountries.size() - DROPDOWN_VISIBLE);
                countryDropdownScroll = Math.max(0, Math.min(countryDropdownScroll, maxScroll));
                return true;
            }
        }
        // The mini chat gets the scroll only when the dropdown did not take it.
        if (this.miniChat != null && this.miniChat.handleMouseScroll((int) mx, (int) my, (int) vy)) return true;
        return super.method_25401(mx, my, hx, vy);
    }

    @Override public boolean method_25404(class_11908 input) {
        if (this.isEditing && this.countryDropdownOpen) {
            // Key code 256 is GLFW's escape key; with the list open, escape only closes the
            // dropdown.
            if (input.comp_4795() == 256) { closeCountryDropdown(); return true; }
            // Keys such as backspace edit the search text, so the filter is rerun whenever the
            // field consumes one.
            if (this.countrySearchField != null && this.countrySearchField.method_25404(input)) {
                updateCountryFilter(); return true;
            }
        }
        // Keys not used by the dropdown go to the mini chat and then to the default handling.
        if (this.miniChat != null && this.miniChat.handleKeyPress(input.comp_4795())) return true;
        return super.method_25404(input);
    }

    @Override public boolean method_25400(class_11905 input) {
        // All typed characters go to the search field while the list is open, and the filter is
        // rerun after each one.
        if (this.isEditing && this.countryDropdownOpen && this.countrySearchField != null) {
            this.countrySearchField.method_25400(input);
            updateCountryFilter(); return true;
        }
        // The character code is narrowed to a char for the mini chat.
        if (this.miniChat != null && this.miniChat.handleCharTyped((char) input.comp_4793())) return true;
        return super.method_25400(input);
    }

    @Override public boolean method_25421() { return false; }

    // -------------------------------------------------------------------------
    // Static flag helper
    // -------------------------------------------------------------------------

    public static class_2960 getFlagIdentifier(String code) {
        // Builds the flag path from the lower-cased code; null and "--" yield no identifier, so
        // callers check for "--" before drawing a flag.
        if (code != null && !code.equals("--"))
            return class_2960.method_60655("mcpvpranked", "textures/gui/flags/" + code.toLowerCase() + ".png");
        return null;
    }

    /**
     * Clickable rectangle plus its action, created during render and tested on the next press.
     */
    record Chip(int x, int y, int w, int h, Runnable action) {
        /**
         * Inclusive on every edge, matching drawChip's hover test.
         */
        boolean over(double mx, double my) { return mx >= x && mx <= x + w && my >= y && my <= y + h; }
    }

    // -------------------------------------------------------------------------
    // Radar chart internals
    // -------------------------------------------------------------------------

    private void renderRadarChart(class_332 context, int cx, int cy, String displayTier) {
        // Each axis value and grade comes from the kit's tier, with missing stats treated as
        // "Unranked".
        float[] data = new float[NUM_STATS]; String[] labels = new String[NUM_STATS];
        for (int i = 0; i < NUM_STATS; i++) {
            APIClient.PlayerStats stats = statsCache.get(KITS[i]);
            String tier = stats != null ? stats.tier() : "Unranked";
            data[i] = getChartValue(tier); labels[i] = getGradeLabel(tier);
        }
        // Starting at −π/2 puts the first axis straight up, because screen Y grows downward.
        float sa = -(float)Math.PI/2;
        // Draws four grid rings at 25, 50, 75 and 100 percent of the radius.
        for (float pct : new float[]{0.25f, 0.5f, 0.75f, 1.0f}) {
            float rR = CHART_RADIUS * pct;
            int[] gX = new int[NUM_STATS], gY = new int[NUM_STATS];
            // Axis i sits at angle start + 2πi/7; the int casts truncate toward zero.
            for (int i = 0; i < NUM_STATS; i++) { float a = sa + (float)(2*Math.PI*i/NUM_STATS); gX[i] = cx+(int)(Math.cos(a)*rR); gY[i] = cy+(int)(Math.sin(a)*rR); }
            for (int i = 0; i < NUM_STATS; i++) {
                int n = (i+1)%NUM_STATS; drawMathLine(context,gX[i],gY[i],gX[n],gY[n],0xFF555555);
                // Spokes from the centre are drawn only once, with the outer ring.
                if(pct==1.0f) drawMathLine(context,cx,cy,gX[i],gY[i],0xFF555555);
            }
        }
        // Labels sit at radius 90, outside the 80-pixel outer ring.
        for (int i = 0; i < NUM_STATS; i++) {
            float a = sa + (float)(2*Math.PI*i/NUM_STATS);
            // labels sit slightly outside the outer ring
            int lx = cx+(int)(Math.cos(a)*90.0); int ly = cy+(int)(Math.sin(a)*90.0);
            String kitName = KITS[i]; String grade = labels[i];
            APIClient.PlayerStats stats = statsCache.get(kitName);
            int tc = getTierColor(stats != null ? stats.tier() : "Unranked");
            class_2960 icon = CUSTOM_ICONS.getOrDefault(kitName, CUSTOM_ICONS.get("Sword"));
            int iconSz = 24, gap = 2;
            // The grade text width sets the label block width: 24-pixel icon, 2-pixel gap, then
            // text.
            String gradeTxt = "[" + grade + "]"; int gW = this.field_22793.method_1727(gradeTxt);
            int totalW = iconSz + gap + gW; int startX = lx;
            // Labels on the left side of the chart end at the anchor, labels near the vertical
            // axis centre on it, and the rest start at it.
            if (Math.cos(a) < -0.1) startX -= totalW; else if (Math.cos(a) <= 0.1) startX -= totalW / 2;
            context.method_25290(class_10799.field_56883, icon, startX, ly - iconSz / 2, 0f, 0f, iconSz, iconSz, iconSz, iconSz);
            int txtX = startX + iconSz + gap; int txtY = ly - 4;
            context.method_27535(this.field_22793, class_2561.method_43470(gradeTxt), txtX, txtY, tc);
            // Playtime appears under the grade only when extras have loaded and the kit has
            // positive playtime.
            if (this.extras != null) {
                APIClient.KitExtras ke = this.extras.kits().get(kitName);
                if (ke != null && ke.playtimeSeconds() > 0)
                    context.method_27535(this.field_22793,
                            class_2561.method_43470(formatPlaytime(ke.playtimeSeconds())), txtX, txtY + 10, COL_DIM);
            }
        }
        int[] pX = new int[NUM_STATS], pY = new int[NUM_STATS];
        // Each vertex is placed at radius × value / 100, capped at 1, so a diamond tier (80) lands
        // 64 pixels out.
        for (int i = 0; i < NUM_STATS; i++) { float a = sa + (float)(2*Math.PI*i/NUM_STATS); float rD = CHART_RADIUS * Math.min(data[i] / CHART_MAX_VALUE, 1.0f); pX[i]=cx+(int)(Math.cos(a)*rD); pY[i]=cy+(int)(Math.sin(a)*rD); }
        // The fill keeps the featured tier's colour with alpha 0x99 so the grid shows through.
        fillMathPolygon(context, pX, pY, (getTierColor(displayTier) & 0x00FFFFFF) | 0x99000000);
        int oCol = (getTierColor(displayTier) & 0x00FFFFFF) | 0xFF000000;
        // Outlines the polygon in the opaque tier colour and marks each vertex with a 4×4 white
        // dot.
        for (int i = 0; i < NUM_STATS; i++) { int n=(i+1)%NUM_STATS; drawMathLine(context,pX[i],pY[i],pX[n],pY[n],oCol); context.method_25294(pX[i]-2,pY[i]-2,pX[i]+2,pY[i]+2,0xFFFFFFFF); }
    }

    /**
     * Ten points per tier from stone (10) to dragon (100); null or unknown tiers count as 0, the
     * same as unranked.
     */
    private float getChartValue(String tier) {
        if (tier == null) return 0f;
        return switch (tier.toLowerCase()) { case "dragon"->100f; case "netherite"->90f; case "diamond"->80f; case "emerald"->70f; case "amethyst"->60f; case "gold"->50f; case "iron"->40f; case "copper"->30f; case "coal"->20f; case "stone"->10f; default->0f; };
    }
    /**
     * Letter grades follow the same tier order as getChartValue, with F for null or unknown.
     */
    private String getGradeLabel(String tier) {
        if (tier == null) return "F";
        return switch (tier.toLowerCase()) { case "dragon"->"S+"; case "netherite"->"S"; case "diamond"->"A+"; case "emerald"->"A"; case "amethyst"->"A-"; case "gold"->"B+"; case "iron"->"B"; case "copper"->"C"; case "coal"->"D"; case "stone"->"E"; default->"F"; };
    }
    /**
     * Null and unknown tiers share the grey default colour.
     */
    private int getTierColor(String tier) {
        if (tier == null) return 0xFFAAAAAA;
        return switch (tier.toLowerCase()) { case "dragon"->0xFFAC2C7B; case "netherite"->0xFF4A3E3E; case "diamond"->0xFF00AAAA; case "emerald"->0xFF002D00; case "amethyst"->0xFF54398A; case "gold"->0xFFFBFF00; case "iron"->0xFFB1B0B0; case "copper"->0xFFE77C56; case "stone"->0xFF6B6B6B; case "coal"->0xFF393E46; default->0xFFAAAAAA; };
    }
    /**
     * Integer Bresenham line plotted one pixel at a time; both endpoints are drawn and the loop
     * ends when the end point is reached.
     */
    private void drawMathLine(class_332 c, int x0, int y0, int x1, int y1, int col) { int dx=Math.abs(x1-x0),dy=Math.abs(y1-y0),sx=x0<x1?1:-1,sy=y0<y1?1:-1,err=dx-dy; while(true){c.method_25294(x0,y0,x0+1,y0+1,col); if(x0==x1&&y0==y1)break; int e2=2*err; if(e2>-dy){err-=dy;x0+=sx;} if(e2<dx){err+=dx;y0+=sy;}} }
    /**
     * Scanline fill over the vertical span of the vertices; the half-open edge test counts a
     * shared vertex only once and skips horizontal edges, so there is no division by zero.
     * Crossings are sorted and filled in pairs, with +1 so the right end pixel is included, and
     * only the first NUM_STATS vertices are used.
     */
    private void fillMathPolygon(class_332 c, int[] xP, int[] yP, int col) { int mY=yP[0],mxY=yP[0]; for(int i=1;i<NUM_STATS;i++){if(yP[i]<mY)mY=yP[i];if(yP[i]>mxY)mxY=yP[i];} for(int y=mY;y<=mxY;y++){List<Integer> x=new ArrayList<>(); for(int i=0;i<NUM_STATS;i++){int n=(i+1)%NUM_STATS;int y1=yP[i],y2=yP[n],x1=xP[i],x2=xP[n];if((y1<=y&&y2>y)||(y2<=y&&y1>y))x.add(x1+(y-y1)*(x2-x1)/(y2-y1));} Collections.sort(x); for(int i=0;i<x.size()-1;i+=2)c.method_25294(x.get(i),y,x.get(i+1)+1,y+1,col);} }
}
