/*
 * Builds a locker screen where the player picks which owned cosmetic variant is equipped for each
 * equipment category and sees it on a rotatable player preview. Layout is computed on demand from
 * the catalog size, the owned-id list, the scroll offset and the screen size, and the click
 * handler and the render pass call the same position helpers, so hit areas match what is drawn.
 * Clicks pick a category, which resets scroll and status, or equip a variant through
 * CosmeticsManager. Drags to the right of the panel change yaw and pitch, which each render reads.
 * The init step refreshes cosmetics data and creates the two player models once.
 */
package org.drabedex.client;

import anticheat.CosmeticCatalog;
import anticheat.CosmeticCatalog.CosmeticStyle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10444;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5599;
import net.minecraft.class_5601;
import net.minecraft.class_591;
import net.minecraft.class_7920;
import net.minecraft.class_8030;
import net.minecraft.class_811;
import net.minecraft.class_8685;

/**
 * Locker. Left: skin selector (owned skins only). Right: 3D preview.
 * Click "Shop" (bottom bar) to buy skins.
 */
public class CustomizeScreen extends class_437 {

    /**
     * Screen that Back returns to; it is also handed to the nav-tab handler.
     */
    private final class_437 parent;

    // Preview orbit angles (degrees), changed by dragging.
    private float   yaw   = 155f;
    /**
     * Yaw grows without bound while dragging; pitch is clamped to -30..30 in the drag handler.
     */
    private float   pitch = 10f;
    /**
     * Set only by a press right of the panel that no earlier handler consumed; any release clears
     * it.
     */
    private boolean dragging    = false;
    /**
     * Never reset once set, so the "Drag to rotate" hint stays hidden for the rest of this
     * screen's life.
     */
    private boolean hasDragged  = false;
    /** Active category tab — which slot is being browsed. */
    private String activeCategory = "sword_diamond";
    /**
     * Reused every frame: the render pass refills it with the active category's selected item
     * before submitting the preview.
     */
    private final class_10444 itemRenderState = new class_10444();
    /**
     * Both models stay null until the first init, which builds them from the client's entity model
     * set.
     */
    private class_591 wideModel;
    private class_591 slimModel;

    private static final int TILE      = 36;
    private static final int TILE_GAP  = 6;
    private static final int TILE_COLS = 4;
    private static final int PANEL_X   = 12;

    /**
     * Fixed panel width; the drag test and the preview center both use it as the left panel's
     * right edge.
     */
    private int panelWidth() { return 190; }

    /** Equipment slots across the top of the panel, SLOT_COLS per row. */
    private static final int SLOT_COLS = 4;
    private int slotsY() { return 72; } // below the LOCKER heading
    /**
     * Ceiling division of the catalog size by SLOT_COLS, e.g. 5 entries give (5 + 3) / 4 = 2 rows.
     */
    private int slotRows() {
        return (CosmeticCatalog.entries.size() + SLOT_COLS - 1)
                / SLOT_COLS;
    }

    /** Position of a slot tile (grid, so any number of slots wraps into rows). */
    private int[] slotPos(int index) {
        // Index 5 gives col 1 and row 1, so x = 12 + 42 = 54 and y = 72 + 42 = 114.
        int col  = index % SLOT_COLS;
        int row  = index / SLOT_COLS;
        return new int[]{PANEL_X + col * (TILE + TILE_GAP), slotsY() + row * (TILE + TILE_GAP)};
    }

    /** Y where the skin tile grid begins, below the slot grid + label. */
    private int tilesStartY() { return slotsY() + slotRows() * (TILE + TILE_GAP) + 18; }

    /** Square preview size that fits the space to the right of the panel. */
    private int previewSize() {
        // Capped at 280 pixels, otherwise the screen height minus 60; a 300-pixel-tall screen
        // gives 240.
        return Math.min(280, this.field_22790 - 60);
    }
    /** Horizontal center of the preview region. */
    private int previewCenterX() { return panelWidth() + (this.field_22789 - panelWidth()) / 2; }
    /**
     * With height 300 and size 240, (300 - 240) / 2 - 8 = 22 is raised to the floor of 24, keeping
     * the preview below the 22-pixel nav row.
     */
    private int previewY()       { return Math.max(24, (this.field_22790 - previewSize()) / 2 - 8); }

    public CustomizeScreen(class_437 parent) {
        super(class_2561.method_43470("Locker"));
        this.parent = parent;
    }

    /** Free base skin + only the skins the player actually owns, on the ACTIVE slot. */
    private List<String> ownedIds() {
        // "default" always comes first, so the list is never empty and index 0 is the base skin;
        // the tile grid and the click handler share this order.
        List<String> ids = new ArrayList<>();
        ids.add("default");
        for (String id : CosmeticCatalog.idsFor(activeCategory)) {
            if (CosmeticsManager.isOwned(id)) ids.add(id);
        }
        return ids;
    }
    private float tileScroll = 0;
    private int   tileRows()  {
        // Rebuilt from the owned list on each call, so a newly bought skin grows the grid without
        // extra state.
        int count = ownedIds().size(); // only owned skins (default + owned)
        return (count + TILE_COLS - 1) / TILE_COLS;
    }
    private float maxTileScroll() {
        // With two slot rows the tiles start at 72 + 84 + 18 = 174; nine owned ids make three
        // rows, so the bottom is 300, and a 300-pixel screen allows 300 - 260 = 40 pixels of
        // scroll.
        int gridBottom = tilesStartY() + tileRows() * (TILE + TILE_GAP);
        return Math.max(0, gridBottom - (this.field_22790 - 40));
    }
    private int[] tilePos(int index) {
        int col = index % TILE_COLS;
        int row = index / TILE_COLS;
        // Subtracting the rounded scroll keeps tile hit tests aligned with where the tiles are
        // drawn.
        return new int[]{ PANEL_X + col * (TILE + TILE_GAP), tilesStartY() + row * (TILE + TILE_GAP) - Math.round(tileScroll) };
    }

    @Override
    public boolean method_25401(double mx, double my, double hs, double vs) {
        // The wheel is consumed only when the grid overflows; each step moves 14 pixels, clamped
        // to 0..max, so one step down from 0 with vs = -1 gives 14.
        float ms = maxTileScroll();
        if (ms > 0) {
            tileScroll = Math.max(0, Math.min(ms, tileScroll - (float)vs * 14f));
            return true;
        }
        return super.method_25401(mx, my, hs, vs);
    }

    /**
     * Null hides the status line; a category change clears it again.
     */
    private String  statusMessage = null;
    /**
     * ARGB colour passed straight to the text draw call.
     */
    private int     statusColor   = 0xFFFFFFFF;

    @Override
    protected void method_25426() {
        super.method_25426();
        // Cosmetics state is refreshed before any widget is built so owned and selected lists are
        // current on the first frame.
        org.drabedex.client.CosmeticsManager.refresh();

        class_5599 modelSet = class_310.method_1551().method_31974();
        // Init runs again on resize, so the null check keeps the models from being rebuilt each
        // time.
        if (wideModel == null) {
            class_5601 wideId = new class_5601(class_2960.method_60656("player"), "main");
            class_5601 slimId = new class_5601(class_2960.method_60656("player_slim"), "main");
            wideModel = new class_591(modelSet.method_32072(wideId), false);
            slimModel = new class_591(modelSet.method_32072(slimId), true);
        }

        // Sector nav — one pill per top-level screen, same bar everywhere.
        int tabW = this.field_22789 / PvPMenuScreen.NAV_TABS.length;
        // Tab width is the screen width divided by the tab count, so leftover pixels stay
        // uncovered at the right edge.
        for (int t = 0; t < PvPMenuScreen.NAV_TABS.length; t++) {
            final int ti = t;
            // Index 1 is this screen's own tab, matching the index given to renderNavBar at the
            // end of the render pass.
            class_4185 tb = class_4185.method_46430(class_2561.method_43473(),
                            b -> PvPMenuScreen.navigateToTab(field_22787, parent, ti, 1))
                    .method_46434(t * tabW, 0, tabW, 22)
                    .method_46431();
            tb.method_25350(0.0f); // invisible — the shared nav bar draws the styling
            this.method_37063(tb);
        }

        // Back button (bottom left)
        this.method_37063(new BackButton(10, this.field_22790 - 30, 70, 20, b -> {
            // The client reference can be null, so the button does nothing rather than switching
            // screens.
            if (field_22787 != null) field_22787.method_1507(parent);
        }));

        // Open shop button
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Shop"), b -> {
            // The shop gets this screen as its parent so leaving the shop comes back here.
            if (field_22787 != null) field_22787.method_1507(new ShopScreen(this));
        }).method_46434(86, this.field_22790 - 30, 70, 20).method_46431());
    }

    private void playClick() {
        // Plays the click sound through the client's sound manager at volume 1 and pitch 1.
        if (field_22787 != null) field_22787.method_1483()
                .method_4873(class_1109.method_4757(
                        class_3417.field_15015.comp_349(), 1.0f, 1.0f));
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Nav + Back + Shop handle themselves; a handled click anywhere on that
        // row should also play the sound.
        if (super.method_25402(click, doubled)) {
            playClick();
            return true;
        }

        // Equipment slot tabs
        for (int i = 0; i < CosmeticCatalog.entries.size(); i++) {
            // Edges are inclusive on both sides; the 6-pixel gap keeps neighbouring tiles from
            // both matching one point.
            int[] s = slotPos(i);
            int sx = s[0], sy = s[1];
            if (click.comp_4798() >= sx && click.comp_4798() <= sx + TILE
                    && click.comp_4799() >= sy && click.comp_4799() <= sy + TILE) {
                playClick();
                activeCategory =
                        CosmeticCatalog.entries.get(i).id();
                // Switching category drops the old status and scrolls the new grid back to its
                // top, since its row count may differ.
                statusMessage = null;
                tileScroll = 0;
                return true;
            }
        }

        // Skin tiles — clicking an OWNED skin equips it into the active slot.
        List<String> ids = ownedIds();
        // Uses a fresh owned list in the same order the render pass draws, so index i is the tile
        // under the cursor.
        for (int i = 0; i < ids.size(); i++) {
            int[] pos = tilePos(i);
            int tx = pos[0], ty = pos[1];
            if (click.comp_4798() >= tx && click.comp_4798() <= tx + TILE
                    && click.comp_4799() >= ty && click.comp_4799() <= ty + TILE) {
                playClick();
                // Stores the choice for the active category only; the slot tile and preview show
                // it on the next frame via getSelected.
                CosmeticsManager.setSelected(activeCategory, ids.get(i));
                statusMessage = "Equipped " + CosmeticCatalog.displayName(ids.get(i)) + "!";
                statusColor   = 0xFF55FF55;
                return true;
            }
        }
        // Drag anywhere to the right of the panel to rotate
        if (click.comp_4798() > panelWidth()) { dragging = true; return true; }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 click, double dx, double dy) {
        if (dragging) {
            // Each pixel of drag turns 1.5 degrees; dy = 10 from pitch 25 gives 40, clamped to 30.
            hasDragged = true;
            yaw   += (float) dx * 1.5f;
            pitch  = Math.max(-30f, Math.min(30f, pitch + (float) dy * 1.5f));
            return true;
        }
        return super.method_25403(click, dx, dy);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Clears the flag before delegating so a release anywhere ends the drag.
        dragging = false;
        return super.method_25406(click);
    }

    // ── Render ────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 graphics, int mx, int my, float delta) {
        // The base pass runs first, so the panel and preview drawn below sit over it, and the nav
        // bar is drawn near the end to stay on top.
        super.method_25394(graphics, mx, my, delta);

        // Background panel gradient
        graphics.method_25296(0, 22, panelWidth() + 14, this.field_22790, 0x88000000, 0x33000000);

        // Left panel: title + swatch list below
        graphics.method_51448().pushMatrix();
        // The heading is drawn at twice the size, anchored at (12, 30), inside a pushed matrix so
        // the scale does not leak.
        graphics.method_51448().translate(12, 30);
        graphics.method_51448().scale(2f, 2f);
        graphics.method_27535(field_22793, class_2561.method_43470("§lLOCKER"), 0, 0, 0xFFFFFFFF);
        graphics.method_51448().popMatrix();

        int ruleY = 48;
        // Gold 1-pixel rule from x 12 to 102 under the heading.
        graphics.method_25294(PANEL_X, ruleY, 102, ruleY + 1, 0xFFFFD700);

        // ── Equipment slot tabs ───────────────────────────────────────────
        graphics.method_27535(field_22793, class_2561.method_43470("§7EQUIPMENT"),
                PANEL_X, slotsY() - 12, 0xFFFFFFFF);
        // One tile per catalog entry, placed by slotPos exactly as the click handler tests them.
        for (int i = 0; i < CosmeticCatalog.entries.size(); i++) {
            var entry = CosmeticCatalog.entries.get(i);
            int[] sp = slotPos(i);
            int sx = sp[0], sy = sp[1];
            String sel = CosmeticsManager.getSelected(entry.id());
            // The border and strip colour come from the style of the variant currently equipped in
            // that slot, not the slot itself.
            int sCol = CosmeticCatalog.styleOf(sel).color;
            boolean sActive = entry.id().equals(activeCategory);
            boolean sHovered = mx >= sx && mx <= sx + TILE && my >= sy && my <= sy + TILE;

            // Tile bottom strip shows the equipped variant's rarity color.
            int sBg = (sHovered || sActive) ? 0xDD333344 : 0xBB101018;
            graphics.method_25294(sx, sy, sx + TILE, sy + TILE, sBg);
            // White marks the category being browsed; otherwise the equipped variant's colour is
            // used.
            int sBd = sActive ? 0xFFFFFFFF : sCol;
            // These four rects form a 1-pixel ring just outside the tile.
            graphics.method_25294(sx - 1, sy - 1, sx + TILE + 1, sy,              sBd);
            graphics.method_25294(sx - 1, sy + TILE, sx + TILE + 1, sy + TILE + 1, sBd);
            graphics.method_25294(sx - 1, sy,        sx,            sy + TILE,    sBd);
            graphics.method_25294(sx + TILE, sy,     sx + TILE + 1, sy + TILE,   sBd);
            // The active tile gets a second ring just inside, making its border 2 pixels thick.
            if (sActive) {
                graphics.method_25294(sx, sy,            sx + TILE, sy + 1,        sBd);
                graphics.method_25294(sx, sy + TILE - 1, sx + TILE, sy + TILE,     sBd);
                graphics.method_25294(sx, sy,            sx + 1,    sy + TILE,     sBd);
                graphics.method_25294(sx + TILE - 1, sy, sx + TILE, sy + TILE,     sBd);
            }
            // Keeps the RGB of the colour and forces alpha to 0xCC, so 0xFF55FF55 becomes
            // 0xCC55FF55 for the 3-pixel strip; a full-colour line is then drawn along its top.
            graphics.method_25294(sx, sy + TILE - 3, sx + TILE, sy + TILE, (sCol & 0x00FFFFFF) | 0xCC000000);
            graphics.method_25294(sx, sy + TILE - 3, sx + TILE, sy + TILE - 2, sCol);

            // Mini item preview
            graphics.method_51448().pushMatrix();
            // At 1.5x a 16-pixel item icon fills 24 pixels, leaving 6 on each side of the 36-pixel
            // tile; the extra -1 lifts it above the strip.
            graphics.method_51448().translate(sx + 6f, sy + 6f - 1f);
            graphics.method_51448().scale(1.5f, 1.5f);
            graphics.method_51427(CosmeticsManager.previewStack(entry.id(), sel), 0, 0);
            graphics.method_51448().popMatrix();

            // Slot label under the tile
            graphics.method_27534(field_22793,
                    class_2561.method_43470((sActive ? "§f" : "§8") + entry.label()),
                    sx + TILE / 2, sy + TILE + 5, 0xFFFFFFFF);
        }

        // Skin collection for the ACTIVE slot
        var activeEntry = CosmeticCatalog.entryFor(activeCategory);
        // Category label comes from the catalog entry for activeCategory, upper-cased.
        graphics.method_27535(field_22793,
                class_2561.method_43470("§7" + activeEntry.label().toUpperCase() + " SKINS"),
                PANEL_X, tilesStartY() - 12, 0xFFFFFFFF);

        String selected = CosmeticsManager.getSelected(activeCategory);
        List<String> ids = ownedIds();
        String hoveredId = null;

        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            int[] pos = tilePos(i);
            int tx = pos[0], ty = pos[1];
            // Active means this id is the one stored as selected for the current category, not the
            // hovered tile.
            boolean active = id.equals(selected);
            boolean hovered = mx >= tx && mx <= tx + TILE && my >= ty && my <= ty + TILE;
            // At most one tile can contain the cursor, so this records the id for the tooltip
            // drawn last.
            if (hovered) hoveredId = id;
            int col = CosmeticCatalog.styleOf(id).color;

            // Tile background
            graphics.method_25294(tx, ty, tx + TILE, ty + TILE, hovered ? 0xDD333344 : 0xBB101018);

            // Border — bright white when active/selected, otherwise a thin rarity color
            int bdColor = active ? 0xFFFFFFFF : col;
            graphics.method_25294(tx - 1, ty - 1, tx + TILE + 1, ty,         bdColor); // top
            graphics.method_25294(tx - 1, ty + TILE, tx + TILE + 1, ty + TILE + 1, bdColor); // bot
            graphics.method_25294(tx - 1, ty,       tx,        ty + TILE,    bdColor); // left
            graphics.method_25294(tx + TILE, ty,    tx + TILE + 1, ty + TILE, bdColor); // right
            if (active) {
                // Thicken when active
                graphics.method_25294(tx, ty,           tx + TILE, ty + 1,        bdColor);
                graphics.method_25294(tx, ty + TILE-1,  tx + TILE, ty + TILE,     bdColor);
                graphics.method_25294(tx, ty,           tx + 1,    ty + TILE,     bdColor);
                graphics.method_25294(tx + TILE-1, ty,  tx + TILE, ty + TILE,     bdColor);
            }

            // Rarity strip at bottom of tile
            graphics.method_25294(tx, ty + TILE - 3, tx + TILE, ty + TILE, (col & 0x00FFFFFF) | 0xCC000000);
            graphics.method_25294(tx, ty + TILE - 3, tx + TILE, ty + TILE - 2, col);

            // Skin thumbnail — the real item icon for the active slot
            graphics.method_51448().pushMatrix();
            graphics.method_51448().translate(tx + 6f, ty + 6f - 1f);
            graphics.method_51448().scale(1.5f, 1.5f);
            graphics.method_51427(CosmeticsManager.previewStack(activeCategory, id), 0, 0);
            graphics.method_51448().popMatrix();

            // A green check in the top-right corner repeats the active marking.
            if (active) graphics.method_27535(field_22793, class_2561.method_43470("§a✔"), tx + TILE - 9, ty + 2, 0xFFFFFFFF);
        }

        // "more coming soon" hint below collection
        if (ids.size() <= 1) {
            // Shown when only "default" is owned, placed one tile row below the grid start.
            graphics.method_27535(field_22793,
                    class_2561.method_43470("§8More " + activeEntry.label().toLowerCase() + " skins coming soon!"),
                    PANEL_X, tilesStartY() + TILE + 10, 0xFFFFFFFF);
        }

        // ── Right: 3D preview ─────────────────────────────────────────────────
        class_310 mc = class_310.method_1551();
        // The skin is looked up by the current session's username.
        class_8685 skin = SkinManager.getSkin(mc.method_1548().method_1676());
        // The slim model is used only for the slim skin model type; any other type gets the wide
        // one.
        class_591 model = skin.comp_1629() == class_7920.field_41122
                ? slimModel : wideModel;

        // Pre-render the active skin's item icon to an ItemRenderState.
        mc.method_65386().method_65598(
                itemRenderState,
                CosmeticsManager.previewStack(activeCategory, selected),
                class_811.field_4320, mc.field_1687, null, 0);

        // Preview region — square, centered in the area right of the panel
        int prevSize = previewSize();
        // Left edge is the preview center minus half the square's size.
        int prevX    = previewCenterX() - prevSize / 2;
        int prevY    = previewY();

        // The preview gets the item state, model, skin texture and orbit angles, plus bounds and a
        // scale of 0.42 of the size, e.g. about 100.8 for a 240-pixel square.
        graphics.field_59826.method_70922(SwordShowcase.State.of(
                itemRenderState, model, skin.comp_1626().comp_3626(), 1,
                yaw, pitch,
                prevX, prevY, prevX + prevSize, prevY + prevSize,
                prevSize * 0.42f, new class_8030(prevX, prevY, prevSize, prevSize)));

        // Shadow strip under entity
        int shadowHalf = prevSize / 3;
        // With size 240 the darker strip spans 80 pixels either side of the center; the second
        // strip is 10 pixels narrower on each side.
        graphics.method_25294(previewCenterX() - shadowHalf, prevY + prevSize - 8, previewCenterX() + shadowHalf, prevY + prevSize - 5, 0x33000000);
        graphics.method_25294(previewCenterX() - shadowHalf + 10, prevY + prevSize - 5, previewCenterX() + shadowHalf - 10, prevY + prevSize - 3, 0x22000000);

        // The hint sits 18 pixels above the preview's bottom edge until the player first drags.
        if (!hasDragged) graphics.method_27534(field_22793,
                class_2561.method_43470("§8⟲ Drag to rotate"),
                previewCenterX(), prevY + prevSize - 18, 0xFFFFFFFF);

        // ── Selected skin header ──────────────────────────────────────────────
        CosmeticStyle selectedStyle = CosmeticCatalog.styleOf(selected);
        String selectedLabel = CosmeticCatalog.displayName(selected);
        // Right-hand anchor: 14 pixels from the right edge and 52 above the bottom; the texts
        // below are right-aligned to it.
        int rhsX = this.field_22789 - 14;
        int rhsY = this.field_22790 - 52;

        String skinHeaderText = activeEntry.label().toUpperCase() + " SKIN";
        // The header's x is the anchor minus its text width, so it ends exactly at the anchor.
        int headerLabelW = field_22793.method_1727(skinHeaderText);
        graphics.method_27535(field_22793, class_2561.method_43470("§7" + skinHeaderText),
                rhsX - headerLabelW, rhsY, 0xFFFFFFFF);

        // Rarity badge — small pill right-aligned
        String rarityText = selectedStyle.label.toUpperCase();
        // The pill adds 10 pixels of padding and its text starts 5 pixels in, leaving 5 on each
        // side.
        int rarityW = field_22793.method_1727(rarityText) + 10;
        int rarityX = rhsX - rarityW;
        // Badge fill keeps the rarity RGB at alpha 0x55, with full-colour 1-pixel lines on top and
        // bottom.
        graphics.method_25294(rarityX, rhsY + 11, rhsX, rhsY + 22, (selectedStyle.color & 0x00FFFFFF) | 0x55000000);
        graphics.method_25294(rarityX, rhsY + 11, rhsX, rhsY + 12, selectedStyle.color);
        graphics.method_25294(rarityX, rhsY + 21, rhsX, rhsY + 22, selectedStyle.color);
        graphics.method_27535(field_22793, class_2561.method_43470(rarityText), rarityX + 5, rhsY + 13, selectedStyle.color);

        // Skin name, scaled up, below the header
        graphics.method_51448().pushMatrix();
        // Shifting left by the width times 1.5 right-aligns the name after the 1.5x scale is
        // applied.
        graphics.method_51448().translate(rhsX - field_22793.method_1727(selectedLabel) * 1.5f, rhsY + 26f);
        graphics.method_51448().scale(1.5f, 1.5f);
        graphics.method_27535(field_22793, class_2561.method_43470("§l" + selectedLabel), 0, 0, selectedStyle.color);
        graphics.method_51448().popMatrix();

        // Coins
        String coinStr = org.drabedex.client.CosmeticsManager.isShopLoaded()
                ? "Coins: " + org.drabedex.client.CosmeticsManager.getCoins() : "Coins: ...";
        // Coin text is right-aligned 10 pixels from the edge; it shows "..." until the shop data
        // has loaded.
        graphics.method_27535(field_22793, class_2561.method_43470("§6" + coinStr),
                this.field_22789 - field_22793.method_1727(coinStr) - 10, 28, 0xFFFFFFFF);

        // Shared sector nav — Locker is active
        PvPMenuScreen.renderNavBar(graphics, field_22793, this.field_22789, 1);

        // Status message
        if (statusMessage != null) {
            // Centered under the preview, 24 pixels above the bottom.
            graphics.method_27534(field_22793, class_2561.method_43470(statusMessage),
                    previewCenterX(), this.field_22790 - 24, statusColor);
        }

        // Hover tooltip
        if (hoveredId != null) {
            // Tooltip reads as name, rarity label, and "equipped" when the hovered id is the
            // selected one.
            String tip = CosmeticCatalog.displayName(hoveredId)
                    + " §7(" + CosmeticCatalog.styleOf(hoveredId).label + ")"
                    + (hoveredId.equals(selected) ? " §f— equipped" : "");
            // The box is 8 pixels wider than the text and starts 6 right of the cursor, with the
            // text 4 further in.
            int tw = field_22793.method_1727(tip) + 8;
            graphics.method_25294(mx + 6, my + 4, mx + 6 + tw, my + 16, 0xF0000000);
            graphics.method_27535(field_22793, class_2561.method_43470(tip), mx + 10, my + 6, 0xFFFFFFFF);
        }

    }

    @Override public boolean method_25421() { return false; }
}
