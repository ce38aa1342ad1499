/*
 * Builds the mod's main menu screen: a logo header, navigation buttons, a region selector, a
 * bottom-right row of actions, a grid of kit icons and a mini-chat overlay. All layout uses a
 * virtual space about 270 units high. init creates real, fully transparent click widgets at scaled
 * positions, and renderUI draws the visible labels, icons and tooltip under a matching scale
 * transform. Player stats and per-kit global status arrive asynchronously from APIClient into
 * caches that the render pass reads every frame. Mouse, scroll, key and character input go to the
 * mini-chat first, which can consume them.
 */
package org.drabedex.client;

import anticheat.MatchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_10799;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class NexusScreen extends class_437 {
    private static final class_2960 LOGO_TEXTURE =
        class_2960.method_60655("mcpvpranked", "textures/gui/duels_logo.png");

    /**
     * Latest stats per kit name for the local player, stored when an APIClient stats request
     * completes; renderUI falls back to the Unranked icon while a kit has no entry.
     */
    private final Map<String, APIClient.PlayerStats> statsCache = new HashMap<>();
    /**
     * Latest online and queue counts per kit, read only by the hover tooltip, which shows an
     * ellipsis until the first response for that kit arrives.
     */
    private final Map<String, APIClient.GlobalStatus> statusCache = new HashMap<>();
    /**
     * Per-kit times of the last status request; the init/region path and the hover path each keep
     * their own map, so each path throttles on its own interval.
     */
    private final Map<String, Long> statusLastFetched = new HashMap<>();
    private final Map<String, Long> hoverLastFetched = new HashMap<>();
    /**
     * With these values a kit's status is re-requested at most once per 3 s through fetchData and
     * at most once per second while it is hovered.
     */
    private static final long STATUS_TTL_MS = 3000L;
    private static final long HOVER_REFRESH_MS = 1000L;
    /**
     * Recomputed from scratch on every frame; null means the cursor is over no kit icon, and then
     * no tooltip is drawn.
     */
    private String hoveredKit = null;

    /**
     * True from a Quick Fill click until its result or failure is handled on the client thread; it
     * blocks repeat requests and switches the button label to Searching.
     */
    private boolean isFilling = false;
    private MiniChat miniChat;
    /**
     * Left-button state from the previous frame, used to turn the polled button state into one
     * click event per press.
     */
    private boolean wasMouseDown = false;

    /**
     * Array order fixes each kit's grid slot, and the first entry is the default kit handed to the
     * leaderboard and stats screens.
     */
    private static final String[] MCPVP_KITS = {
        "Sword", "Axe", "Mace", "SMP", "Crystal", "NetheriteOP",
        "UHC", "Pot", "Spear", "DiamondSMP", "Cart", "FaceOff",
    };

    public NexusScreen() {
        super(class_2561.method_43470("Nexus Menu"));
    }

    /**
     * Virtual-to-pixel factor: the UI is designed for a 270-unit-high space and is only ever
     * scaled up. Example: a 540-pixel-high window gives 2.0, so a virtual x of 10 lands at pixel
     * 20; a 200-pixel window gives 1.0, not 0.74.
     */
    private float getScale() {
        return Math.max(1.0f, this.field_22790 / 270.0f);
    }

    private String[] getActiveKits() {
        return MCPVP_KITS;
    }

    private final List<VirtualButton> virtualButtons = new ArrayList<>();

    /**
     * Visible half of a navigation or corner button: it keeps the unscaled coordinates and draws
     * the background, a one-unit border and the label inside the scaled render pass, while the
     * matching invisible widget takes the clicks.
     */
    class VirtualButton {
        int x, y, width, height;
        /**
         * The label is read again every frame, so texts such as the current region or the Quick
         * Fill state update without rebuilding the button.
         */
        Supplier<String> textSupplier;
        VirtualButton(int x, int y, int w, int h, Supplier<String> ts) {
            this.x = x; this.y = y; this.width = w; this.height = h; this.textSupplier = ts;
        }
        void render(class_332 gui, int mouseX, int mouseY) {
            // Bounds are inclusive on both ends and are compared with the already unscaled mouse
            // position.
            boolean hovered = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
            int bg = hovered ? 0xCC777777 : 0xAA000000;
            gui.method_25294(x, y, x + width, y + height, bg);
            int borderColor = 0xAAFFFFFF;
            gui.method_25294(x - 1, y - 1, x + width + 1, y, borderColor); // top
            gui.method_25294(x - 1, y + height, x + width + 1, y + height + 1, borderColor); // bottom
            gui.method_25294(x - 1, y, x, y + height, borderColor); // left
            gui.method_25294(x + width, y, x + width + 1, y + height, borderColor); // right
            // The label's y centers an 8-unit-high line: for a height of 20 it is y + 6.
            gui.method_27534(NexusScreen.this.field_22793, class_2561.method_43470(textSupplier.get()), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
        }
    }

    /**
     * Registers one button twice. A real widget sits at x, y, w and h times the scale, truncated
     * to whole pixels, and runs onPress. A VirtualButton at the raw coordinates draws its look.
     * Example: at scale 2.0, (10, 35, 100, 20) becomes a widget at (20, 70) sized 200 by 40.
     */
    private void addVButton(int x, int y, int w, int h, Supplier<String> ts, Runnable onPress) {
        float scale = getScale();
        class_4185 b = class_4185.method_46430(class_2561.method_43473(), btn -> onPress.run())
            .method_46434((int)(x * scale), (int)(y * scale), (int)(w * scale), (int)(h * scale)).method_46431();
        // Zero alpha keeps the real widget from drawing over the custom look while it still
        // receives clicks.
        b.method_25350(0.0f);
        this.method_37063(b);
        virtualButtons.add(new VirtualButton(x, y, w, h, ts));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Cleared first so that a repeated init does not stack duplicate labels.
        virtualButtons.clear();
        float scale = getScale();
        // Width and height in virtual units, used to anchor the right and bottom buttons and to
        // center the kit grid.
        int scaledWidth = (int) (this.field_22789 / scale);
        int scaledHeight = (int) (this.field_22790 / scale);

        // ── Top-left: Navigation buttons (Leaderboard, Stats, Profile, Customize, Replays) ──
        addVButton(10, 10, 100, 20, () -> "Leaderboard", () -> {
            // Every navigation action checks the client for null; the screens that need the
            // player's name also require a player to exist.
            if (this.field_22787 != null) this.field_22787.method_1507(new LeaderboardScreen(this, getActiveKits()[0]));
        });
        addVButton(10, 35, 100, 20, () -> "Stats", () -> {
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                this.field_22787.method_1507(new StatsScreen(this, this.field_22787.field_1724.method_5477().getString(), getActiveKits()[0]));
            }
        });
        addVButton(10, 60, 100, 20, () -> "Profile", () -> {
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                this.field_22787.method_1507(new PlayerProfileScreen(this, this.field_22787.field_1724.method_5477().getString()));
            }
        });
        addVButton(10, 85, 100, 20, () -> "Customize", () -> {
            if (this.field_22787 != null) this.field_22787.method_1507(new CustomizeScreen(this));
        });
        addVButton(10, 110, 100, 20, () -> "Replays", () -> {
            if (this.field_22787 != null) this.field_22787.method_1507(new ReplayBrowserScreen(this));
        });

        // ── Top-right: Region selector ──
        addVButton(scaledWidth - 110, 10, 100, 20,
            () -> "Region: " + RegionManager.getRegion(),
            () -> { RegionManager.cycle(); fetchData(); });

        // ── Bottom-right, counted from the right edge: "?", then "Kofi ☕", then Quick Fill ──
        addVButton(scaledWidth - 25, scaledHeight - 25, 20, 20, () -> "?",
            () -> {
                if (this.field_22787 != null) this.field_22787.method_1507(new ExplanationScreen(this));
            });
        addVButton(scaledWidth - 80, scaledHeight - 25, 75, 20, () -> "Kofi ☕",
            () -> class_156.method_668()
                .method_670("https://ko-fi.com/example"));
        // Quick Fill asks APIClient to match the player for the current region and server. The
        // result is reported in chat, and on a match the kit and opponent are passed to
        // MatchTracker.
        addVButton(scaledWidth - 165, scaledHeight - 25, 80, 20,
            () -> isFilling ? "Searching..." : "Quick Fill",
            () -> {
                if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                    if (isFilling) return; // already waiting
                    isFilling = true;
                    org.drabedex.client.APIClient.fillQueue(org.drabedex.client.RegionManager.getRegion(), org.drabedex.client.ServerManager.getServer())
                        .thenAccept(res -> {
                            class_310 mc = class_310.method_1551();
                            // The future may complete off the client thread, so the chat output
                            // and the isFilling reset are handed to the client's executor.
                            mc.execute(() -> {
                                // A null result, or any status other than matched or no_waiting,
                                // falls through to the generic error message.
                                if (res != null && res.status().equals("matched")) {
                                    org.drabedex.client.MatchTracker.setKit(res.kit());
                                    org.drabedex.client.MatchTracker.setOpponent(res.opponent());
                                    if (mc.field_1724 != null) mc.field_1724.method_7353(class_2561.method_43470("Matched against " + res.opponent() + " in kit " + res.kit()), false);
                                } else if (res != null && res.status().equals("no_waiting")) {
                                    if (mc.field_1724 != null) mc.field_1724.method_7353(class_2561.method_43470("No waiting players found."), false);
                                } else {
                                    if (mc.field_1724 != null) mc.field_1724.method_7353(class_2561.method_43470("Quick Fill error."), false);
                                }
                                // Reset in every branch so the button becomes usable again.
                                isFilling = false;
                            });
                        })
                        .exceptionally(ex -> {
                            // A failed request takes this path instead of thenAccept; it also
                            // clears isFilling on the client thread so the button does not stay
                            // stuck on Searching.
                            class_310.method_1551().execute(() -> {
                                if (class_310.method_1551().field_1724 != null) class_310.method_1551().field_1724.method_7353(class_2561.method_43470("Quick Fill failed."), false);
                                isFilling = false;
                            });
                            return null;
                        });
                }
            });

        // ── Kit grid (4 columns × N rows, centered below the header) ──
        String[] activeKits = getActiveKits();
        int cols = 4;
        int btnSize = 42;
        int spacingX = 18;
        int spacingY = 22;
        // Ceiling division: 12 kits over 4 columns give 3 rows, and 10 kits would also give 3.
        int rows = (int) Math.ceil((double) activeKits.length / cols);

        int logoHeight = 65;
        // Must match the header height in renderUI (logo top 8 + logo 65 + 25 for the title, 98 in
        // total); otherwise the invisible kit buttons would drift away from the drawn icons.
        int headerHeight = 8 + logoHeight + 25;

        for (int i = 0; i < activeKits.length; i++) {
            int row = i / cols;
            int col = i % cols;
            // Only a partly filled last row gets fewer slots, so it is centered on its own.
            // Example: with 10 kits the last row holds 2 and is 2 × 42 + 18 = 102 units wide
            // instead of 222.
            int rowCount = (row == rows - 1 && activeKits.length % cols != 0)
                ? activeKits.length % cols : cols;
            int rowWidth = rowCount * btnSize + (rowCount - 1) * spacingX;
            // Example: a full row is 4 × 42 + 3 × 18 = 222 units, so in a 480-unit-wide space it
            // starts at 129; the sixth kit (row 1, col 1) then sits at x = 189, y = 98 + 64 = 162.
            int startX = (scaledWidth - rowWidth) / 2;
            int startY = headerHeight;
            int x = startX + col * (btnSize + spacingX);
            int y = startY + row * (btnSize + spacingY);
            String kit = activeKits[i];

            // The kit widget has an empty label and zero alpha, like the corner buttons, and
            // renderUI draws the tier icon and name in its place. A click plays a sound for the
            // player when one exists and opens the kit's progress screen.
            class_4185 btn = class_4185.method_46430(class_2561.method_43473(), b -> {
                if (this.field_22787 != null && this.field_22787.field_1724 != null)
                    this.field_22787.field_1724.method_5783(class_3417.field_15015.comp_349(), 1.0F, 1.0F);
                if (this.field_22787 != null)
                    this.field_22787.method_1507(new KitProgressScreen(this, kit));
            }).method_46434((int)(x * scale), (int)(y * scale), (int)(btnSize * scale), (int)(btnSize * scale)).method_46431();
            btn.method_25350(0.0f);
            this.method_37063(btn);
        }

        // Requests start here so the caches fill while the screen is open; the mini-chat receives
        // the virtual height rather than the pixel height.
        fetchData();
        miniChat = new MiniChat(scaledHeight);
    }

    /**
     * Starts one stats request per kit and, when the TTL allows, one status request per kit for
     * the local player; it returns at once when there is no client or player. The region selector
     * calls it again after cycling, which refetches stats immediately while statuses wait for
     * their TTL.
     */
    private void fetchData() {
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return;
        String playerName = this.field_22787.field_1724.method_5477().getString();
        for (String kit : getActiveKits()) {
            // Results are stored as they arrive, in any order, and a later response for the same
            // kit overwrites the earlier one.
            APIClient.getPlayerStats(playerName, kit).thenAccept(stats -> statsCache.put(kit, stats));
            requestGlobalStatusIfStale(kit);
        }
    }

    /**
     * The timestamp is written before the request is sent, so calls within the next 3 s are
     * skipped even while that request is still in flight or if it fails. A kit never fetched reads
     * 0, so its first call always passes.
     */
    private void requestGlobalStatusIfStale(String kit) {
        long now = System.currentTimeMillis();
        if (now - statusLastFetched.getOrDefault(kit, 0L) < STATUS_TTL_MS) return;
        statusLastFetched.put(kit, now);
        // The cache write is moved to the client thread, where renderUI reads the cache.
        APIClient.getGlobalStatus(kit, RegionManager.getRegion(), "mcpvp")
            .thenAccept(status ->
                class_310.method_1551().execute(() -> statusCache.put(kit, status)));
    }

    /**
     * Uses the same throttle as requestGlobalStatusIfStale but with its own map and a 1 s
     * interval; it is called on every frame the cursor stays over a kit.
     */
    private void requestGlobalStatusOnHover(String kit) {
        long now = System.currentTimeMillis();
        if (now - hoverLastFetched.getOrDefault(kit, 0L) < HOVER_REFRESH_MS) return;
        hoverLastFetched.put(kit, now);
        APIClient.getGlobalStatus(kit, RegionManager.getRegion(), "mcpvp")
            .thenAccept(status ->
                class_310.method_1551().execute(() -> statusCache.put(kit, status)));
    }

    /**
     * Mouse coordinates are divided by the scale so renderUI can hit-test in virtual units, and
     * the scale transform is pushed and popped around it so nothing else is affected.
     */
    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        float scale = getScale();
        int scaledMouseX = (int) (mouseX / scale);
        int scaledMouseY = (int) (mouseY / scale);
        guiGraphics.method_51448().pushMatrix();
        guiGraphics.method_51448().scale(scale, scale);
        renderUI(guiGraphics, scaledMouseX, scaledMouseY);
        guiGraphics.method_51448().popMatrix();
        // Called after the pop, so the real widgets are handled at pixel coordinates; they have
        // zero alpha and empty labels, so they add nothing visible.
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the whole visible menu in virtual units: header, button labels, kit icons with hover
     * highlight, the status tooltip and finally the mini-chat. It also polls the left mouse button
     * directly through GLFW and forwards a click to the mini-chat only on the frame the button
     * goes down.
     */
    private void renderUI(class_332 guiGraphics, int mouseX, int mouseY) {
        // Detect mouse-press edges for the mini-chat input
        boolean mouseDown = GLFW.glfwGetMouseButton(
            class_310.method_1551().method_22683().method_4490(),
            GLFW.GLFW_MOUSE_BUTTON_LEFT
        ) == GLFW.GLFW_PRESS;
        // Only the change from released to pressed counts, so holding the button sends one click,
        // not one per frame.
        if (mouseDown && !wasMouseDown && miniChat != null) {
            miniChat.handleMouseClick(mouseX, mouseY);
        }
        wasMouseDown = mouseDown;

        float scale = getScale();
        int scaledWidth = (int) (this.field_22789 / scale);
        int logoMaxWidth = 167;
        int logoHeight = 65;
        // The logo is drawn at a fixed 167 by 65 units, centered horizontally, 8 units from the
        // top.
        int logoX = (scaledWidth - logoMaxWidth) / 2;
        int logoY = 8;

        guiGraphics.method_25290(class_10799.field_56883, LOGO_TEXTURE,
            logoX, logoY, 0f, 0f, logoMaxWidth, logoHeight, logoMaxWidth, logoHeight);

        // "KIT SELECTION" crisp white, centered
        guiGraphics.method_27534(this.field_22793, class_2561.method_43470("KIT SELECTION"),
            scaledWidth / 2, logoY + logoHeight + 8, 0xFFFFFFFF);

        // Virtual button labels (the clicks go to the invisible buttons)
        for (VirtualButton vb : virtualButtons) {
            vb.render(guiGraphics, mouseX, mouseY);
        }

        // Kit icons
        int btnSize = 42;
        int spacingX = 18;
        int spacingY = 22;
        String[] activeKits = getActiveKits();
        int cols = 4;
        int rows = (int) Math.ceil((double) activeKits.length / cols);
        // Same layout arithmetic as in init, so each icon lines up with its invisible button.
        int headerHeight = logoY + logoHeight + 25;
        hoveredKit = null;

        for (int i = 0; i < activeKits.length; i++) {
            String kit = activeKits[i];
            // The on-screen name comes from MatchManager, while the raw kit name is still used for
            // cache lookups and icons.
            String safeKitName = MatchManager.displayKitName(kit);
            int row = i / cols;
            int col = i % cols;
            int rowCount = (row == rows - 1 && activeKits.length % cols != 0)
                ? activeKits.length % cols : cols;
            int rowWidth = rowCount * btnSize + (rowCount - 1) * spacingX;
            int startX = (scaledWidth - rowWidth) / 2;
            int startY = headerHeight;
            int x = startX + col * (btnSize + spacingX);
            int y = startY + row * (btnSize + spacingY);

            APIClient.PlayerStats stats = statsCache.get(kit);
            // Until stats arrive, or when the cached value is null, the icon for the Unranked tier
            // is shown.
            String tier = stats != null ? stats.tier() : "Unranked";
            class_2960 icon = APIClient.getTieredKitIcon(tier, kit);

            guiGraphics.method_25290(class_10799.field_56883, icon, x, y,
                0.0f, 0.0f, btnSize, btnSize, btnSize, btnSize);
            guiGraphics.method_27534(this.field_22793, class_2561.method_43470(safeKitName),
                x + btnSize / 2, y + btnSize + 1, 0xFFFFFFFF);

            // Inclusive hit test in virtual units; a hovered kit also refreshes its status,
            // throttled to once per second, and gets a translucent white overlay.
            boolean kitHovered = mouseX >= x && mouseX <= x + btnSize
                              && mouseY >= y && mouseY <= y + btnSize;
            if (kitHovered) {
                hoveredKit = kit;
                requestGlobalStatusOnHover(kit);
                guiGraphics.method_25294(x, y, x + btnSize, y + btnSize, 0x44FFFFFF);
            }
        }

        // Status tooltip (mouse-cursor-relative)
        if (hoveredKit != null) {
            // The tooltip box is sized to the wider of the two lines plus padding and placed 8
            // units below and right of the cursor. Example: with a 9-unit line height the box is 9
            // × 2 + 12 = 30 units tall.
            APIClient.GlobalStatus status = statusCache.get(hoveredKit);
            String line1 = status != null
                ? "Players online: " + status.online() : "Players online: ...";
            String line2 = status != null
                ? "Players in queue: " + status.queue() : "Players in queue: ...";
            int pad = 6;
            int lh = this.field_22793.field_1843;
            int boxW = Math.max(this.field_22793.method_1727(line1), this.field_22793.method_1727(line2)) + pad * 2;
            int boxH = lh * 2 + pad * 2;
            int tx = mouseX + 8;
            int ty = mouseY + 8;
            // Opaque background first, then one-unit lines along the top and bottom edges.
            guiGraphics.method_25294(tx - pad, ty - pad, tx + boxW, ty + boxH, 0xFF000000);
            guiGraphics.method_25294(tx - pad, ty - pad, tx + boxW, ty - pad + 1, 0xAAFFFFFF);
            guiGraphics.method_25294(tx - pad, ty + boxH - 1, tx + boxW, ty + boxH, 0xAAFFFFFF);
            guiGraphics.method_27535(this.field_22793, class_2561.method_43470(line1), tx, ty, 0xFFFFFFFF);
            guiGraphics.method_27535(this.field_22793, class_2561.method_43470(line2), tx, ty + lh, 0xFFFFFFFF);
        }
        // Mini-chat overlay (drawn last so it overlaps the rest of the UI)
        if (miniChat != null) miniChat.render(guiGraphics, mouseX, mouseY, false);
    }


    @Override
    public void method_25393() {
        super.method_25393();
        if (miniChat != null) miniChat.tick();
    }

    /**
     * Keeps the game running while this menu is open.
     */
    @Override public boolean method_25421() { return false; }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double dx, double dy) {
        float scale = getScale();
        if (miniChat != null && miniChat.handleMouseScroll(
                (int)(mouseX / scale), (int)(mouseY / scale), (int)dy)) return true;
        return super.method_25401(mouseX, mouseY, dx, dy);
    }

    @Override
    public boolean method_25404(class_11908 keyInput) {
        // Key and character input also go to the mini-chat first, and the screen's own handling
        // runs only when the mini-chat does not report them handled.
        if (miniChat != null && miniChat.handleKeyPress(keyInput.comp_4795())) return true;
        return super.method_25404(keyInput);
    }

    @Override
    public boolean method_25400(class_11905 charInput) {
        if (miniChat != null && miniChat.handleCharTyped((char) charInput.comp_4793())) return true;
        return super.method_25400(charInput);
    }
}
