/*
 * Draws an editor for a set of key bindings: a mock hotbar whose slots stand for the hotbar
 * bindings and the swap binding, plus a column of labelled rows for other actions. Each render
 * pass rebuilds the list of clickable rectangles, and the click handler tests the mouse against
 * whatever the last frame drew. Clicking a rectangle stores its binding in `listening`. The next
 * mouse click or key press is then written into that binding, followed by `applyAndSave`. Buttons
 * along the edges reset every shown binding to its `method_1429` key or return to the parent
 * screen.
 */
package org.drabedex.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_9334;

/** DrabeDex Keybinds  click a slot, press a key, done. */
public class KeybindsScreen extends class_437 {

    // Palette
    private static final int COL_PANEL     = 0xE012121C;
    private static final int COL_SLOT      = 0xF01A1A28;
    private static final int COL_SLOT_DIM  = 0x5513131E;
    private static final int COL_BORDER    = 0x33FFFFFF;
    private static final int COL_GOLD      = 0xFFF0B429;
    private static final int COL_RED       = 0xFFE5484D;
    private static final int COL_TEXT_DIM  = 0xFF9A9AAD;

    /**
     * Edge length of a hotbar slot box. The clickable area of each slot also covers the key chip
     * drawn beneath it.
     */
    private static final int SLOT = 20;
    private static final int GRID_SLOT = 16;   // smaller slots for main inventory grid
    private final class_437 parent;

    /**
     * The binding that is waiting for its new key, or null when nothing is being captured. While
     * it is set, the next mouse click or key press is consumed as the new key instead of doing its
     * usual job.
     */
    private class_304 listening = null;

    /**
     * Display icons only, filled by the static block. Entry i is drawn above hotbar binding
     * `field_1852[i]`. The stacks are static, so every instance of this screen shares them.
     */
    private static final class_1799[] HOTBAR_ITEMS = new class_1799[9];
    private static final class_1799 OFFHAND_ITEM = new class_1799(class_1802.field_8255);

    /**
     * Click rectangles in drawing order, rebuilt every frame. When rectangles overlap, the first
     * one added wins the click.
     */
    private final java.util.List<Target> targets = new java.util.ArrayList<>();
    /**
     * These are written during render and read by the click handler. Until the first frame is
     * drawn they are 0.
     */
    private int resetX, resetY, backX, backY;
    private static final int RESET_W = 74, RESET_H = 14, BACK_W = 40, BACK_H = 14;

    public KeybindsScreen(class_437 parent) {
        super(class_2561.method_43470("Keybinds"));
        this.parent = parent;
    }

    /** Every binding this screen edits, in display order. */
    private List<class_304> allShown() {
        // Order is every entry of `field_1852`, then the fixed bindings, then each `MCPVPRClient`
        // binding that is non-null. Both the conflict check and RESET ALL walk this list.
        List<class_304> list = new ArrayList<>();
        class_315 go = field_22787.field_1690;
        for (class_304 k : go.field_1852) list.add(k);
        list.add(go.field_1831);
        list.add(go.field_1886);
        list.add(go.field_1904);
        list.add(go.field_1871);
        list.add(go.field_1869);
        list.add(go.field_1822);
        list.add(go.field_1867);
        list.add(go.field_1832);
        list.add(go.field_1903);
        list.add(go.field_1824);
        if (MCPVPRClient.panoramaKeyBinding != null) list.add(MCPVPRClient.panoramaKeyBinding);
        if (MCPVPRClient.zoomKeyBinding != null) list.add(MCPVPRClient.zoomKeyBinding);
        if (MCPVPRClient.hitboxKeyBinding != null) list.add(MCPVPRClient.hitboxKeyBinding);
        return list;
    }

    /** True if another binding triggers on the same key (red tint warning). */
    private boolean conflicts(class_304 kb) {
        // A binding that `keyLabel` shows as a dash never conflicts. Every other shown binding is
        // compared with `method_1435`, and `kb` itself is skipped by identity.
        if (kb.method_1415()) return false;
        for (class_304 other : allShown()) {
            if (other == kb) continue;
            if (kb.method_1435(other)) return true;
        }
        return false;
    }

    // Layout

    private int hotbarW() { return 9 * SLOT + 6 + SLOT; }
    /**
     * Centres the hotbar block and the list column as one unit. The hotbar block is 9*20+6+20 =
     * 206 wide, plus a 16 gap and the 168 list, for 390 in total. On a 480-wide screen that gives
     * visualX 45 and listX 267.
     */
    private int visualX() { return this.field_22789 / 2 - (hotbarW() + 16 + listW()) / 2; }
    private int listW() { return 168; }
    private int listX() { return visualX() + hotbarW() + 16; }
    private int topY() { return 34; }

    //  Render 

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // `drawKeySlot` and `listRow` append to `targets`, so without this clear the list would
        // keep growing and stale rectangles would keep catching clicks.
        targets.clear();
        // Dim the game behind the panel
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA000000);

        // Title
        ctx.method_51448().pushMatrix();
        // The title is scaled 1.4x around an origin moved to the screen's horizontal centre at y
        // 8. Push and pop keep the scale from leaking into later drawing.
        ctx.method_51448().translate(this.field_22789 / 2f, 8);
        ctx.method_51448().scale(1.4f, 1.4f);
        ctx.method_27534(this.field_22793, class_2561.method_43470("KEYBINDS"), 0, 0, 0xFFFFFFFF);
        ctx.method_51448().popMatrix();
        ctx.method_25294(this.field_22789 / 2 - 32, 21, this.field_22789 / 2 + 32, 23, COL_GOLD);

        int vx = visualX();
        int y = topY();

        int invH = 3 * GRID_SLOT;
        // The decorative inventory grid appears only when the screen is at least 240 tall. The
        // 144-wide grid is offset by (180-144)/2 = 18 to sit centred over the hotbar. The hotbar
        // then moves down by 48+8 = 56, from y 34 to y 90.
        if (this.field_22790 >= 240) {
            int invX = vx + (9 * SLOT - 9 * GRID_SLOT) / 2;
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    int sx = invX + col * GRID_SLOT;
                    int sy = y + row * GRID_SLOT;
                    ctx.method_25294(sx + 1, sy + 1, sx + GRID_SLOT - 1, sy + GRID_SLOT - 1, COL_SLOT_DIM);
                }
            }
            ctx.method_27535(this.field_22793, class_2561.method_43470("INVENTORY"), invX, y - 10, COL_TEXT_DIM);
            y += invH + 8;
        }

        ctx.method_27535(this.field_22793, class_2561.method_43470("HOTBAR"), vx, y - 10, COL_GOLD);

        // Slot i edits `field_1852[i]`, so that array must hold at least nine entries.
        for (int i = 0; i < 9; i++) {
            int sx = vx + i * SLOT;
            drawKeySlot(ctx, mouseX, mouseY, sx, y, HOTBAR_ITEMS[i], field_22787.field_1690.field_1852[i]);
        }

        // The swap slot sits 6 px after the ninth slot, which matches the +6+SLOT term in
        // `hotbarW`.
        int offX = vx + 9 * SLOT + 6;
        drawKeySlot(ctx, mouseX, mouseY, offX, y, OFFHAND_ITEM, field_22787.field_1690.field_1831);
        ctx.method_27535(this.field_22793, class_2561.method_43470("SWAP"), offX - 1, y - 10, COL_TEXT_DIM);

        // The key chips end at y+SLOT+12, so the hint line sits 6 px below them.
        int listY = y + SLOT + 18;
        String hint = listening != null ? "Press a key or mouse button...  ESC = unbind"
                : "Click a slot or key chip, then press the new key.";
        ctx.method_27535(this.field_22793, class_2561.method_43470(hint), vx, listY, listening != null ? COL_GOLD : COL_TEXT_DIM);
        class_315 go = field_22787.field_1690;
        // List rows always start at `topY`, whether or not the inventory grid is shown. Each call
        // returns the next row's y.
        int ly = topY();
        ly = listRow(ctx, mouseX, mouseY, ly, "Attack", go.field_1886);
        ly = listRow(ctx, mouseX, mouseY, ly, "Use Item", go.field_1904);
        ly = listRow(ctx, mouseX, mouseY, ly, "Pick Block", go.field_1871);
        ly = listRow(ctx, mouseX, mouseY, ly, "Drop Item", go.field_1869);
        ly = listRow(ctx, mouseX, mouseY, ly, "Inventory", go.field_1822);
        ly = listRow(ctx, mouseX, mouseY, ly, "Sprint", go.field_1867);
        ly = listRow(ctx, mouseX, mouseY, ly, "Sneak", go.field_1832);
        ly = listRow(ctx, mouseX, mouseY, ly, "Jump", go.field_1903);
        ly = listRow(ctx, mouseX, mouseY, ly, "Perspective", go.field_1824);
        if (MCPVPRClient.panoramaKeyBinding != null)
            ly = listRow(ctx, mouseX, mouseY, ly, "HD Panorama", MCPVPRClient.panoramaKeyBinding);
        if (MCPVPRClient.zoomKeyBinding != null)
            ly = listRow(ctx, mouseX, mouseY, ly, "Zoom (hold)", MCPVPRClient.zoomKeyBinding);
        if (MCPVPRClient.hitboxKeyBinding != null)
            ly = listRow(ctx, mouseX, mouseY, ly, "Hitboxes", MCPVPRClient.hitboxKeyBinding);

        resetX = this.field_22789 / 2 - RESET_W / 2;
        resetY = this.field_22790 - RESET_H - 8;
        // The bounds are inclusive on both sides, so the hover area is one pixel wider and taller
        // than the filled box. `Target.over` behaves the same way.
        boolean rHover = mouseX >= resetX && mouseX <= resetX + RESET_W && mouseY >= resetY && mouseY <= resetY + RESET_H;
        ctx.method_25294(resetX, resetY, resetX + RESET_W, resetY + RESET_H,
                rHover ? 0xCC57171D : 0x66351418);
        drawBorder(ctx, resetX, resetY, RESET_W, RESET_H, rHover ? COL_RED : COL_BORDER);
        ctx.method_27534(this.field_22793, class_2561.method_43470("RESET ALL"),
                resetX + RESET_W / 2, resetY + 3, rHover ? 0xFFFFFFFF : COL_RED);

        backX = 8; backY = 8;
        boolean bHover = mouseX >= backX && mouseX <= backX + BACK_W && mouseY >= backY && mouseY <= backY + BACK_H;
        ctx.method_25294(backX, backY, backX + BACK_W, backY + BACK_H,
                bHover ? 0xAA333344 : 0x66222230);
        drawBorder(ctx, backX, backY, BACK_W, BACK_H, 0x33FFFFFF);
        ctx.method_27534(this.field_22793, class_2561.method_43470("< BACK"),
                backX + BACK_W / 2, backY + 3, 0xFFFFFFFF);

        // The base screen renders after all the custom drawing.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    // Draws one key slot: item box on top, key-name chip below. Slot and chip together
    // are the mouse target.
    private void drawKeySlot(class_332 ctx, int mx, int my, int x, int y, class_1799 item, class_304 kb) {
        // This local shadows the field. It is true only for the slot whose binding is being
        // captured.
        boolean listening = this.listening == kb;
        // Height SLOT+14 covers the slot plus the chip, which starts at y+SLOT+2 and is 10 tall,
        // ending at y+SLOT+12.
        Target t = new Target(x, y, SLOT, SLOT + 14, kb);
        targets.add(t);
        boolean hover = t.over(mx, my);

        ctx.method_25294(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1,
                listening || hover ? 0xF0262636 : COL_SLOT);
        drawBorder(ctx, x, y, SLOT, SLOT, listening ? COL_GOLD : (hover ? 0x66FFFFFF : COL_BORDER));
        ctx.method_51427(item, x + 2, y + 2);

        String label = listening ? "..." : keyLabel(kb);
        int labelCol = listening ? COL_GOLD : (conflicts(kb) ? COL_RED : 0xFFFFFFFF);
        int chipY = y + SLOT + 2, chipH = 10;
        ctx.method_25294(x + 1, chipY, x + SLOT - 1, chipY + chipH, 0x88000000);
        drawBorder(ctx, x + 1, chipY, SLOT - 2, chipH, listening ? COL_GOLD : 0x22FFFFFF);
        String fit = label;
        while (this.field_22793.method_1727(fit) > SLOT - 4 && fit.length() > 1) fit = fit.substring(0, fit.length() - 1);
        ctx.method_27534(this.field_22793, class_2561.method_43470(fit),
                x + SLOT / 2, chipY + 3, labelCol);
    }

    // Draws one labelled key row and returns the next row Y.
    private int listRow(class_332 ctx, int mx, int my, int y, String name, class_304 kb) {
        int lx = listX();
        int lw = listW();
        boolean listening = this.listening == kb;

        int kw = 56, kh = 12;
        // The 56x12 chip is right-aligned inside the 168-wide column, so it starts at lx+112.
        Target t = new Target(lx + lw - kw, y, kw, kh, kb);
        targets.add(t);
        boolean hover = t.over(mx, my);

        ctx.method_27535(this.field_22793, class_2561.method_43470(name), lx, y + 2, COL_TEXT_DIM);
        ctx.method_25294(t.x, t.y, t.x + kw, t.y + kh, listening || hover ? 0xCC33333F : 0x88000000);
        drawBorder(ctx, t.x, t.y, kw, kh, listening ? COL_GOLD : (hover ? 0x66FFFFFF : 0x22FFFFFF));
        String label = listening ? "..." : keyLabel(kb);
        int labelCol = listening ? COL_GOLD : (conflicts(kb) ? COL_RED : 0xFFFFFFFF);
        String fit = label;
        while (this.field_22793.method_1727(fit) > kw - 4 && fit.length() > 1) fit = fit.substring(0, fit.length() - 1);
        ctx.method_27534(this.field_22793, class_2561.method_43470(fit),
                t.x + kw / 2, y + 2, labelCol);
        // Rows are spaced 16 apart, which leaves a 4 px gap under each 12-tall chip.
        return y + 16;
    }

    private static String keyLabel(class_304 kb) {
        // When `method_1415` is true the binding shows a dash. Otherwise its `method_16007` text
        // is shown.
        return kb.method_1415() ? "—" : kb.method_16007().getString();
    }

    /**
     * Draws four 1-px strips along the inside edges of the w×h box.
     */
    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int col) {
        ctx.method_25294(x, y, x + w, y + 1, col);
        ctx.method_25294(x, y + h - 1, x + w, y + h, col);
        ctx.method_25294(x, y, x + 1, y + h, col);
        ctx.method_25294(x + w - 1, y, x + w, y + h, col);
    }

    //  Input 

    private void applyAndSave() {
        // Runs after every binding change, always in this order: the static `class_304` update
        // first, then `method_1640` on the options.
        class_304.method_1426();
        this.field_22787.field_1690.method_1640();
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Any click made while listening becomes the new binding, including a click on RESET ALL
        // or BACK. The button number from `method_74245` is turned into a key of the `field_1672`
        // type.
        if (listening != null) {
            // capture the next click as the new key
            class_3675.class_307 type = class_3675.class_307.field_1672;
            listening.method_1422(type.method_1447(click.method_74245()));
            listening = null;
            applyAndSave();
            playClick();
            return true;
        }

        // Checked in drawing order: the nine hotbar slots, the swap slot, then the list rows. The
        // swap binding `field_1831` only has the slot target.
        for (Target t : targets) {
            if (t.over(click.comp_4798(), click.comp_4799())) {
                listening = t.binding;
                playClick();
                return true;
            }
        }

        if (click.comp_4798() >= resetX && click.comp_4798() <= resetX + RESET_W
                && click.comp_4799() >= resetY && click.comp_4799() <= resetY + RESET_H) {
            // Covers every binding from `allShown`, including the optional `MCPVPRClient` ones
            // when they exist.
            for (class_304 kb : allShown()) kb.method_1422(kb.method_1429());
            applyAndSave();
            playClick();
            return true;
        }
        // BACK is checked after the targets and RESET ALL. The click handler returns true for
        // every branch it handles.
        if (click.comp_4798() >= backX && click.comp_4798() <= backX + BACK_W && click.comp_4799() >= backY && click.comp_4799() <= backY + BACK_H) {
            method_25419();
            return true;
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (listening != null) {
            // Key code 256 sets the binding to `field_16237` and leaves the screen open. When
            // nothing is being captured, the same key falls through to the base screen.
            if (input.comp_4795() == 256) {            // ESC unbinds
                listening.method_1422(class_3675.field_16237);
            } else {
                // Any other key press is converted with `method_15985` and stored as the binding's
                // new key.
                listening.method_1422(class_3675.method_15985(input));
            }
            listening = null;
            applyAndSave();
            return true;
        }
        return super.method_25404(input);
    }

    private void playClick() {
        // This guard lets the click sound be skipped when the screen has no client reference.
        if (this.field_22787 != null)
            this.field_22787.method_1483().method_4873(class_1109.method_4757(
                    class_3417.field_15015.comp_349(), 1.0f, 1.0f));
    }

    @Override
    public void method_25419() {
        // Closing goes back to the screen passed to the constructor.
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    // One clickable key region: rect plus the binding it edits.
    static class Target {
        int x, y, w, h;
        class_304 binding;
        Target(int x, int y, int w, int h, class_304 b) {
            this.x = x; this.y = y; this.w = w; this.h = h; this.binding = b;
        }
        boolean over(double mx, double my) {
            // The bounds are inclusive, so a w-wide rectangle accepts w+1 pixel columns, and
            // likewise for height.
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }
    }

    static {
        // The icons are built once per class load. Entry 3 gets its `field_49651` component set
        // before it is stored.
        class_1799 splashPotion = new class_1799(class_1802.field_8436);
        splashPotion.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8980));
        HOTBAR_ITEMS[0] = new class_1799(class_1802.field_8802);
        HOTBAR_ITEMS[1] = new class_1799(class_1802.field_8634);
        HOTBAR_ITEMS[2] = new class_1799(class_1802.field_8463);
        HOTBAR_ITEMS[3] = splashPotion;
        HOTBAR_ITEMS[4] = new class_1799(class_1802.field_8301);
        HOTBAR_ITEMS[5] = new class_1799(class_1802.field_8281);
        HOTBAR_ITEMS[6] = new class_1799(class_1802.field_8102);
        HOTBAR_ITEMS[7] = new class_1799(class_1802.field_8786);
        HOTBAR_ITEMS[8] = new class_1799(class_1802.field_8288);
    }
}
