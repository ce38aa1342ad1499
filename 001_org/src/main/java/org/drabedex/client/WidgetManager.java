/*
 * Keeps the settings for five HUD widgets (an FPS chip, armor icons, hotbar key letters, a
 * keystrokes block and a CPS chip) in static fields, and draws them on each HUD render from a
 * callback that register() adds to HudRenderCallback. Every setter clamps where it needs to and
 * then rewrites the whole properties file through save(), while load() runs once from the static
 * initializer to replace the field defaults. The anchored widgets share one path: a size method
 * gives the unscaled box, the widget's scale turns that into canvas pixels, anchorPos places the
 * box, and the render method draws there. The *OnCanvas methods take an origin and a canvas size,
 * and the keystrokes and CPS ones take a big flag that swaps live click counts for sample numbers.
 */
package org.drabedex.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;

/**
 * Configurable HUD widgets. Each widget has a show toggle, a screen anchor (or a custom
 * drag position) and a scale. State is persisted to .minecraft/config/mcpvpr_widgets.properties.
 *
 * The widgets can run together arbitrarily — FPS / keystrokes / CPS are anchored to corners
 * of the screen or a custom position, hotbar keys hug the hotbar.
 */
public class WidgetManager {

    /**
     * The four fixed corner anchors. "custom" is not listed here but is what the set*CustomPos
     * methods store, and anchorPos places any string it does not know like top_right.
     */
    public static final String[] ANCHORS = { "top_left", "top_right", "bottom_left", "bottom_right" };

    // ---- FPS ----------------------------------------------------------------
    private static boolean fpsEnabled = false;
    /**
     * Anchor name that anchorPos switches on; expected to be one of ANCHORS or "custom".
     */
    private static String fpsAnchor = "top_right";
    private static float fpsX = 0.5f, fpsY = 0.05f; // only used when fpsAnchor == "custom"
    /**
     * Multiplier on the unscaled chip size; setFpsScale keeps it within 0.5 to 2.0.
     */
    private static float fpsScale = 1.0f;

    public static boolean isFpsEnabled() {
        return fpsEnabled;
    }

    public static String getFpsAnchor() {
        return fpsAnchor;
    }

    public static float getFpsScale() {
        return fpsScale;
    }

    /**
     * Each setter stores the new value and then calls save(), so every single change rewrites the
     * whole config file.
     */
    public static void setFpsEnabled(boolean v) {
        fpsEnabled = v;
        save();
    }

    /**
     * Any string is accepted here; one that anchorPos does not recognise places the chip the same
     * way as top_right.
     */
    public static void setFpsAnchor(String a) {
        fpsAnchor = a;
        save();
    }

    public static void setFpsScale(float s) {
        fpsScale = clamp(s, 0.5f, 2.0f);
        save();
    }

    /**
     * Switches to the custom anchor and stores fractions of the free space, clamped to 0..1.
     * anchorPos multiplies them by (sw - w) and (sh - h), so 0 puts the box flush with the left or
     * top edge and 1 flush with the right or bottom edge.
     */
    public static void setFpsCustomPos(float fx, float fy) {
        fpsAnchor = "custom";
        fpsX = clamp(fx, 0f, 1f);
        fpsY = clamp(fy, 0f, 1f);
        save();
    }

    // ---- Armor --------------------------------------------------------------
    private static boolean armorEnabled = false;
    private static String armorAnchor = "bottom_left";
    private static float armorX = 0.02f, armorY = 0.5f; // only used when armorAnchor == "custom"
    private static float armorScale = 1.0f;
    /**
     * Lays the four slots out in a row instead of a column; armorSize, renderArmorOnCanvas and
     * drawDurabilityNumber all branch on it.
     */
    private static boolean armorHorizontal = false;
    /**
     * When set, drawSlotFrame paints a plate behind each of the four slots, even an empty one.
     */
    private static boolean armorFrame = true;
    /**
     * When set, the remaining durability is drawn as a number next to each slot instead of the
     * method_51431 call, and armorSize grows to make room for it.
     */
    private static boolean armorNumbers = false;

    public static boolean isArmorEnabled() {
        return armorEnabled;
    }

    public static String getArmorAnchor() {
        return armorAnchor;
    }

    public static float getArmorScale() {
        return armorScale;
    }

    public static boolean isArmorHorizontal() {
        return armorHorizontal;
    }

    public static boolean isArmorFrame() {
        return armorFrame;
    }

    public static boolean isArmorNumbers() {
        return armorNumbers;
    }

    public static void setArmorEnabled(boolean v) {
        armorEnabled = v;
        save();
    }

    public static void setArmorAnchor(String a) {
        armorAnchor = a;
        save();
    }

    public static void setArmorScale(float s) {
        armorScale = clamp(s, 0.5f, 2.0f);
        save();
    }

    public static void setArmorHorizontal(boolean v) {
        armorHorizontal = v;
        save();
    }

    public static void setArmorFrame(boolean v) {
        armorFrame = v;
        save();
    }

    public static void setArmorNumbers(boolean v) {
        armorNumbers = v;
        save();
    }

    /**
     * Same fraction and clamp rule as setFpsCustomPos.
     */
    public static void setArmorCustomPos(float fx, float fy) {
        armorAnchor = "custom";
        armorX = clamp(fx, 0f, 1f);
        armorY = clamp(fy, 0f, 1f);
        save();
    }

    // ---- Hotbar keys --------------------------------------------------------
    private static boolean keysEnabled = false;
    private static boolean keysInSlot = true; // true = top-left corner of each slot, false = above the hotbar
    /**
     * Paints a dark rectangle one pixel larger than each label behind it.
     */
    private static boolean keysBackground = true;
    /**
     * User multiplier. For in-slot labels renderHotbarKeysOnCanvas multiplies it again by
     * K_INSLOT_BASE.
     */
    private static float keysScale = 1.0f;
    // Tiny by default: the in-slot letter sits small in the slot corner.
    private static final float K_INSLOT_BASE = 0.5f;

    public static boolean isKeysEnabled() {
        return keysEnabled;
    }

    public static boolean isKeysInSlot() {
        return keysInSlot;
    }

    public static boolean isKeysBackground() {
        return keysBackground;
    }

    public static float getKeysScale() {
        return keysScale;
    }

    public static void setKeysEnabled(boolean v) {
        keysEnabled = v;
        save();
    }

    public static void setKeysInSlot(boolean v) {
        keysInSlot = v;
        save();
    }

    public static void setKeysBackground(boolean v) {
        keysBackground = v;
        save();
    }

    public static void setKeysScale(float s) {
        keysScale = clamp(s, 0.5f, 2.0f);
        save();
    }

    // ---- Keystrokes ---------------------------------------------------------
    private static boolean ksEnabled = false;
    private static String ksAnchor = "bottom_left";
    private static float ksX = 0.02f, ksY = 0.72f; // only used when ksAnchor == "custom"
    private static float ksScale = 1.0f;
    /**
     * Toggles for the optional rows under WASD; each one changes both keystrokesSize and the rows
     * that are drawn.
     */
    private static boolean ksMouse = true, ksSpace = true, ksSneak = false;
    /**
     * Only has an effect while ksMouse is on, since the mouse row is the only place the speeds are
     * drawn.
     */
    private static boolean ksCps = true; // show per-button click speed on the LMB/RMB keys

    // Layout (unscaled): a 52px-wide block — WASD row, then LMB/RMB, then Space, then Sneak.
    private static final int K_BOX = 16, K_GAP = 2, K_ROW_W = K_BOX * 3 + K_GAP * 2, K_BAR_H = 10;

    public static boolean isKsEnabled() {
        return ksEnabled;
    }

    public static String getKsAnchor() {
        return ksAnchor;
    }

    public static float getKsScale() {
        return ksScale;
    }

    public static boolean isKsMouse() {
        return ksMouse;
    }

    public static boolean isKsSpace() {
        return ksSpace;
    }

    public static boolean isKsSneak() {
        return ksSneak;
    }

    public static boolean isKsCps() {
        return ksCps;
    }

    public static void setKsEnabled(boolean v) {
        ksEnabled = v;
        save();
    }

    public static void setKsAnchor(String a) {
        ksAnchor = a;
        save();
    }

    public static void setKsScale(float s) {
        ksScale = clamp(s, 0.5f, 2.0f);
        save();
    }

    public static void setKsMouse(boolean v) {
        ksMouse = v;
        save();
    }

    public static void setKsSpace(boolean v) {
        ksSpace = v;
        save();
    }

    public static void setKsSneak(boolean v) {
        ksSneak = v;
        save();
    }

    public static void setKsCps(boolean v) {
        ksCps = v;
        save();
    }

    public static void setKsCustomPos(float fx, float fy) {
        ksAnchor = "custom";
        ksX = clamp(fx, 0f, 1f);
        ksY = clamp(fy, 0f, 1f);
        save();
    }

    // ---- CPS counter --------------------------------------------------------
    private static boolean cpsEnabled = false;
    private static String cpsAnchor = "bottom_right";
    /**
     * Fractions used only when cpsAnchor is "custom", in the same way as the other widgets'
     * positions.
     */
    private static float cpsX = 0.9f, cpsY = 0.72f;
    private static float cpsScale = 1.0f;
    /**
     * cpsLines draws any value other than "left" or "right" as both.
     */
    private static String cpsMode = "both"; // both, left, right
    /**
     * Puts the two lines side by side; it has no effect in left or right mode, where there is only
     * one line.
     */
    private static boolean cpsHorizontal = false;

    public static boolean isCpsEnabled() {
        return cpsEnabled;
    }

    public static String getCpsAnchor() {
        return cpsAnchor;
    }

    public static float getCpsScale() {
        return cpsScale;
    }

    public static String getCpsMode() {
        return cpsMode;
    }

    public static boolean isCpsHorizontal() {
        return cpsHorizontal;
    }

    public static void setCpsEnabled(boolean v) {
        cpsEnabled = v;
        save();
    }

    public static void setCpsAnchor(String a) {
        cpsAnchor = a;
        save();
    }

    public static void setCpsScale(float s) {
        cpsScale = clamp(s, 0.5f, 2.0f);
        save();
    }

    /**
     * Not checked against the three modes, so an unknown value falls through to the two-line
     * layout.
     */
    public static void setCpsMode(String m) {
        cpsMode = m;
        save();
    }

    public static void setCpsHorizontal(boolean v) {
        cpsHorizontal = v;
        save();
    }

    public static void setCpsCustomPos(float fx, float fy) {
        cpsAnchor = "custom";
        cpsX = clamp(fx, 0f, 1f);
        cpsY = clamp(fy, 0f, 1f);
        save();
    }

    // Armor layout (unscaled): 20px slots with a 2px gap; room for the durability numbers.
    private static final int A_SLOT = 20, A_GAP = 2;
    /**
     * Extra room for durability numbers: A_NUM_W widens the vertical column and A_NUM_H deepens
     * the horizontal row.
     */
    private static final int A_NUM_W = 24, A_NUM_H = 9;

    /**
     * Resolved once at class load, under the directory given by field_1697 of the client. It must
     * stay declared before the static block so that load() sees it already set.
     */
    private static final Path CONFIG_PATH = class_310.method_1551().field_1697.toPath()
            .resolve("config/mcpvpr_widgets.properties");

    static {
        // Runs after all the field initializers above it, so loaded values replace the defaults.
        // Moved above those fields, the defaults would overwrite what was loaded.
        load();
    }

    /** Registers the HUD renderer for all widgets. */
    public static void register() {
        // Widgets are drawn in this order, so later ones paint over earlier ones wherever they
        // overlap.
        HudRenderCallback.EVENT.register((graphics, tickCounter) -> {
            class_310 client = class_310.method_1551();
            // Nothing is drawn while field_1724 is null or the field_1842 option is set. The later
            // uses of field_1724 in this callback rely on this early return.
            if (client.field_1724 == null || client.field_1690.field_1842)
                return;
            // Canvas size taken from method_22683; every widget is positioned against it with the
            // origin at 0,0.
            int sw = client.method_22683().method_4486();
            int sh = client.method_22683().method_4502();
            if (fpsEnabled)
                renderFps(graphics, client, sw, sh);
            // The stacks are read fresh on each render through playerArmor.
            if (armorEnabled)
                renderArmorOnCanvas(graphics, client, 0, 0, sw, sh, playerArmor(client));
            // Hotbar keys are also skipped while method_7325 on field_1724 returns true.
            if (keysEnabled && !client.field_1724.method_7325())
                renderHotbarKeysOnCanvas(graphics, client, 0, 0, sw, sh);
            if (ksEnabled)
                renderKeystrokesOnCanvas(graphics, client, 0, 0, sw, sh, false);
            if (cpsEnabled)
                renderCpsOnCanvas(graphics, client, 0, 0, sw, sh, false);
            // These last two overlays are gated by flags from other managers, not by settings kept
            // in this class.
            if (FeatureManager.isAppleSkin())
                FoodOverlay.render(graphics, client, sw, sh);
            if (TotemManager.drawsOwnPop())
                TotemOverlay.render(graphics, client, sw, sh);
        });
    }

    // ---- Keystrokes ---------------------------------------------------------

    /** Unscaled size of the keystrokes block with the current toggles. */
    public static int[] keystrokesSize() {
        // Two key rows of K_BOX with one gap between them give 34. Each enabled row adds its
        // height plus the gap above it. The mouse row adds K_BAR_H + 8 = 18, the same as K_BOX +
        // K_GAP for a full key row. With the defaults (mouse and space on, sneak off) this is 34 +
        // 18 + 12 = 64, so the result is {52, 64}.
        int h = K_BOX * 2 + K_GAP;
        if (ksMouse)
            h += K_BAR_H + 8;
        if (ksSpace)
            h += K_BAR_H + K_GAP;
        if (ksSneak)
            h += K_BAR_H + K_GAP;
        return new int[] { K_ROW_W, h };
    }

    /**
     * Takes the already scaled size, so both corner anchors and custom fractions work from the
     * widget's size on screen.
     */
    public static int[] keystrokesPos(int sw, int sh, int w, int h) {
        return anchorPos(ksAnchor, ksX, ksY, sw, sh, w, h);
    }

    /** Renders the keystrokes onto the canvas at the origin (design px sw x sh). */
    public static void renderKeystrokesOnCanvas(class_332 graphics, class_310 client, int ox, int oy, int sw,
            int sh,
            boolean big) {
        // The block is placed using its scaled size, then drawn in unscaled units under a matrix
        // that is translated to that spot and scaled by ksScale. This keeps the drawKeyBox
        // coordinates below in the same units as keystrokesSize.
        int[] base = keystrokesSize();
        int baseW = base[0], baseH = base[1];
        // Rounded scaled size, e.g. 52 x 64 at ksScale 1.5 becomes 78 x 96.
        int w = Math.round(baseW * ksScale), h = Math.round(baseH * ksScale);
        int[] pos = keystrokesPos(sw, sh, w, h);
        int x = ox + pos[0], y = oy + pos[1];
        class_315 opt = client.field_1690;

        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(x, y);
        graphics.method_51448().scale(ksScale, ksScale);

        // py walks down the block, and each row must advance it by the amount keystrokesSize adds
        // for that row, or the placed box and the drawing drift apart. W sits over the middle
        // column at x = 18 and is always drawn pressed in preview (big). Every other key counts as
        // pressed while its binding's method_1434 returns true.
        int py = 0;
        // Row 1: W alone above, then A S D.
        drawKeyBox(graphics, client, K_BOX + K_GAP, py, K_BOX, K_BOX, keyLabel(opt.field_1894), null, big || opt.field_1894.method_1434());
        py += K_BOX + K_GAP;
        drawKeyBox(graphics, client, 0, py, K_BOX, K_BOX, keyLabel(opt.field_1913), null, opt.field_1913.method_1434());
        drawKeyBox(graphics, client, K_BOX + K_GAP, py, K_BOX, K_BOX, keyLabel(opt.field_1881), null, opt.field_1881.method_1434());
        drawKeyBox(graphics, client, (K_BOX + K_GAP) * 2, py, K_BOX, K_BOX, keyLabel(opt.field_1849), null, opt.field_1849.method_1434());
        py += K_BOX + K_GAP;

        // LMB + RMB, each with its click speed — split the row evenly.
        if (ksMouse) {
            // (52 - 2) * 25 / 50 = 25, so LMB spans x 0..25 and RMB starts at 27 with width 52 -
            // 25 - 2 = 25. Taking RMB's width from what is left keeps the row filled to K_ROW_W.
            int bw = (K_ROW_W - K_GAP) * 25 / 50;
            // With ksCps off both sub texts are null and the buttons show only a centered label.
            // In preview the speeds are fixed at 13 and 4 instead of ClickTracker's counts for
            // buttons 0 and 1.
            String lmbSub = ksCps ? String.valueOf(big ? 13 : ClickTracker.getCps(0)) : null;
            String rmbSub = ksCps ? String.valueOf(big ? 4 : ClickTracker.getCps(1)) : null;
            drawKeyBox(graphics, client, 0, py, bw, K_BOX, "LMB", lmbSub, big || opt.field_1886.method_1434());
            drawKeyBox(graphics, client, bw + K_GAP, py, K_ROW_W - bw - K_GAP, K_BOX, "RMB", rmbSub, opt.field_1904.method_1434());
            py += K_BOX + K_GAP;
        }

        // Space bar, full width of the row.
        if (ksSpace) {
            // The space bar is only K_BAR_H tall, so it advances py by less than a key row does.
            drawKeyBox(graphics, client, 0, py, K_ROW_W, K_BAR_H, keyLabel(opt.field_1903), null, opt.field_1903.method_1434());
            py += K_BAR_H + K_GAP;
        }
        // Sneak bar, also full width.
        if (ksSneak) {
            // Last row, so py is not advanced after it.
            drawKeyBox(graphics, client, 0, py, K_ROW_W, K_BAR_H, keyLabel(opt.field_1832), null, opt.field_1832.method_1434());
        }

        // Pops the matrix pushed above. Each method in this file that pushes a matrix also pops it
        // before returning.
        graphics.method_51448().popMatrix();
    }

    /**
     * One keystroke key. The label sits in the upper part; when {@code sub} is non-null
     * (mouse buttons in CPS mode) the speed is drawn below it in the same color, so the
     * two lines read as one pair.
     */
    private static void drawKeyBox(class_332 graphics, class_310 client, int x, int y, int w, int h, String label,
            String sub, boolean down) {
        // The pressed state switches both the fill and the text color, so the label stays readable
        // on either fill.
        int fill = down ? 0xCCF0B429 : 0x99000000;
        int text = down ? 0xFF12121C : 0xFFFFFFFF;
        graphics.method_25294(x, y, x + w, y + h, fill);
        int border = down ? 0x66FFFFFF : 0x55FFFFFF;
        // Top and left edges get the border color and bottom and right a fixed darker edge, each
        // one pixel thick and inside the box.
        graphics.method_25294(x, y, x + w, y + 1, border);
        graphics.method_25294(x, y + h - 1, x + w, y + h, 0x33000000);
        graphics.method_25294(x, y, x + 1, y + h, border);
        graphics.method_25294(x + w - 1, y, x + w, y + h, 0x33000000);
        // Without a sub line the label is scaled to 0.75 and placed at (h - 6) / 2, which is y + 5
        // on a 16px key.
        if (sub == null) {
            // Centered label (WASD, Space, Sneak — or mouse buttons with CPS off).
            drawScaledCentered(graphics, client, label, x + w / 2f, y + (h - 6f) / 2f, 0.75f, text);
        } else {
            // Small label top-center, speed bottom-center.
            drawScaledCentered(graphics, client, label, x + w / 2f, y + 1.5f, 0.6f, text);
            // The speed line starts 6.5px above the bottom edge, so on a 16px key the label sits
            // at y + 1.5 and the speed at y + 9.5.
            drawScaledCentered(graphics, client, sub, x + w / 2f, y + h - 6.5f, 0.6f, text);
        }
    }

    /** Draws {@code s} horizontally centered on {@code cx} at its top-left {@code y}. */
    private static void drawScaledCentered(class_332 graphics, class_310 client, String s, float cx, float y,
            float k, int color) {
        // The text width is measured unscaled and then multiplied by k. For example, a 20px string
        // at k = 0.75 is 15 wide and starts at cx - 7.5. It is then drawn at 0,0 inside the
        // translated and scaled matrix.
        float w = client.field_1772.method_1727(s) * k;
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(cx - w / 2f, y);
        graphics.method_51448().scale(k, k);
        graphics.method_51439(client.field_1772, class_2561.method_43470(s), 0, 0, color, false);
        graphics.method_51448().popMatrix();
    }

    /**
     * A null binding shows "?"; otherwise the name from method_1428 is shortened by shortKeyLabel.
     */
    private static String keyLabel(class_304 kb) {
        return kb == null ? "?" : shortKeyLabel(kb.method_1428());
    }

    /** The CPS chip's lines, in draw order. Preview falls back to sample numbers. */
    private static String[] cpsLines(boolean big) {
        // l and r are ClickTracker's counts for buttons 0 and 1, or the sample values 13 and 4 in
        // preview.
        int l = big ? 13 : ClickTracker.getCps(0), r = big ? 4 : ClickTracker.getCps(1);
        // "left" and "right" give one line each. Anything else, including "both", gives two lines,
        // and cpsSize and renderCpsOnCanvas branch on the array length.
        return switch (cpsMode) {
            case "left" -> new String[] { l + " CPS" };
            case "right" -> new String[] { r + " CPS" };
            default -> new String[] { "L " + l, "R " + r };
        };
    }

    /** Unscaled size of the CPS chip for the given lines and layout. */
    public static int[] cpsSize(class_310 client, boolean big) {
        // w is the width of the widest line; adding 4px of padding on each side gives w + 8.
        String[] lines = cpsLines(big);
        int w = 0;
        for (String s : lines)
            w = Math.max(w, client.field_1772.method_1727(s));
        // A single line makes a 13px-tall chip, the same height as the FPS chip.
        if (lines.length == 1)
            return new int[] { w + 8, 13 };
        if (cpsHorizontal) {
            int tw = 0;
            for (String s : lines)
                tw += client.field_1772.method_1727(s);
            // Side by side: the line widths are summed, plus 8 for the padding and 6 for the gap
            // that renderCpsOnCanvas leaves after the first line.
            return new int[] { tw + 8 + 6, 13 };
        }
        // Stacked: the box is 24 tall, with the two lines drawn at y 3 and 14.
        return new int[] { w + 8, 24 };
    }

    public static int[] cpsPos(int sw, int sh, int w, int h) {
        return anchorPos(cpsAnchor, cpsX, cpsY, sw, sh, w, h);
    }

    /** Renders the CPS chip onto the canvas at the origin (design px sw x sh). */
    public static void renderCpsOnCanvas(class_332 graphics, class_310 client, int ox, int oy, int sw, int sh,
            boolean big) {
        // Lines and size come from the same big flag, so the chip is always sized to the text it
        // draws.
        String[] lines = cpsLines(big);
        int[] base = cpsSize(client, big);
        int w = Math.round(base[0] * cpsScale), h = Math.round(base[1] * cpsScale);
        int[] pos = cpsPos(sw, sh, w, h);
        int x = ox + pos[0], y = oy + pos[1];
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(x, y);
        graphics.method_51448().scale(cpsScale, cpsScale);
        // Inside the scaled matrix the box is drawn at its unscaled size; the scaled w and h are
        // only used for placement.
        int dw = base[0], dh = base[1];
        graphics.method_25294(0, 0, dw, dh, 0x88000000);
        graphics.method_25294(0, 0, dw, 1, 0x33FFFFFF);
        graphics.method_25294(0, dh - 1, dw, dh, 0x33FFFFFF);
        graphics.method_25294(0, 0, 1, dh, 0x33FFFFFF);
        graphics.method_25294(dw - 1, 0, dw, dh, 0x33FFFFFF);
        if (lines.length == 1) {
            graphics.method_27535(client.field_1772, class_2561.method_43470(lines[0]), 4, 3, 0xFFF0B429);
        } else if (cpsHorizontal) {
            int tx = 4;
            for (String s : lines) {
                graphics.method_27535(client.field_1772, class_2561.method_43470(s), tx, 3, 0xFFF0B429);
                tx += client.field_1772.method_1727(s) + 6;
            }
        } else {
            graphics.method_27535(client.field_1772, class_2561.method_43470(lines[0]), 4, 3, 0xFFF0B429);
            graphics.method_27535(client.field_1772, class_2561.method_43470(lines[1]), 4, 14, 0xFFF0B429);
        }
        graphics.method_51448().popMatrix();
    }

    // ---- Hotbar keys --------------------------------------------------------

    /** Draws the hotbar binding label on each of the 9 slots of the bottom hotbar. */
    public static void renderHotbarKeysOnCanvas(class_332 graphics, class_310 client, int ox, int oy, int sw,
            int sh) {
        // Labels are placed by fixed offsets from the canvas centre and bottom, matching the
        // geometry given in these comments; nothing here reads where the hotbar is actually drawn.
        int left = ox + sw / 2 - 91; // leftmost pixel of the 182-wide hotbar
        int slotsY = oy + sh - 22; // top pixel of the 20px slots
        // Effective scale: in-slot labels get K_INSLOT_BASE times keysScale, so the default 1.0
        // draws them at 0.5. Labels above the bar use keysScale alone.
        float s = keysScale * (keysInSlot ? K_INSLOT_BASE : 1f);
        for (int i = 0; i < 9; i++) {
            String key = hotbarKeyLabel(client, i);
            // Only an empty label is skipped, which happens when shortKeyLabel receives a null key
            // name.
            if (key.isEmpty())
                continue;
            // Both sizes are floored at 1 so the background never collapses. At s = 0.5 the 8px
            // text height becomes 4.
            int w = Math.max(1, Math.round(client.field_1772.method_1727(key) * s));
            int hh = Math.max(1, Math.round(8 * s));
            int x, y;
            if (keysInSlot) {
                x = left + 3 + i * 20;
                y = slotsY + 3;
            } else {
                // Above the bar, each label is centred on left + 11 + i * 20 and raised so its
                // bottom is 3px above slotsY. At s = 1, hh = 8 puts y at slotsY - 11.
                x = left + 3 + i * 20 + 8 - w / 2;
                y = slotsY - hh - 3;
            }
            // The background reaches one pixel past the label on every side.
            if (keysBackground)
                graphics.method_25294(x - 1, y - 1, x + w + 1, y + hh + 1, 0xAA000000);
            graphics.method_51448().pushMatrix();
            graphics.method_51448().translate(x, y);
            graphics.method_51448().scale(s, s);
            graphics.method_27535(client.field_1772, class_2561.method_43470(key), 0, 0, 0xFFF0B429);
            graphics.method_51448().popMatrix();
        }
    }

    public static String hotbarKeyLabel(class_310 client, int slot) {
        // Falls back to the slot number, 1 to 9, when the binding array is missing, too short, or
        // has a null entry for that slot.
        var hotbar = client.field_1690.field_1852;
        return (hotbar != null && slot >= 0 && slot < hotbar.length && hotbar[slot] != null)
                ? shortKeyLabel(hotbar[slot].method_1428())
                : String.valueOf(slot + 1);
    }

    /** "key.keyboard.f" -> "F", "key.mouse.left" -> "LMB" ... */
    private static String shortKeyLabel(String tk) {
        // A null name gives an empty string. renderHotbarKeysOnCanvas then draws nothing for that
        // slot, while keyLabel passes it on as empty text.
        if (tk == null)
            return "";
        // The three main mouse buttons get fixed labels, and any other suffix becomes M plus the
        // suffix, e.g. "key.mouse.4" -> "M4".
        if (tk.startsWith("key.mouse.")) {
            String n = tk.substring("key.mouse.".length());
            return switch (n) {
                case "left" -> "LMB";
                case "right" -> "RMB";
                case "middle" -> "MMB";
                default -> "M" + n;
            };
        }
        // Strings without the keyboard prefix still go through the same table unchanged.
        String n = tk.startsWith("key.keyboard.") ? tk.substring("key.keyboard.".length()) : tk;
        return switch (n) {
            case "unknown" -> "-";
            case "left.shift" -> "LSFT";
            case "right.shift" -> "RSFT";
            case "left.control" -> "LCTL";
            case "right.control" -> "RCTL";
            case "left.alt" -> "LALT";
            case "right.alt" -> "RALT";
            case "caps.lock" -> "CAPS";
            case "space" -> "SPC";
            case "backspace" -> "BSP";
            case "page.up" -> "PGUP";
            case "page.down" -> "PGDN";
            case "grave.accent" -> "`";
            case "apostrophe" -> "'";
            case "semicolon" -> ";";
            case "comma" -> ",";
            case "period" -> ".";
            case "slash" -> "/";
            case "backslash" -> "\\";
            case "minus" -> "-";
            case "equal" -> "=";
            case "left.bracket" -> "[";
            case "right.bracket" -> "]";
            // Keypad keys become K plus the rest ("keypad.1" -> "K1"). All other keys lose their
            // dots and are upper-cased, so "f1" -> "F1" and "key.keyboard.enter" -> "ENTER".
            default -> n.startsWith("keypad.") ? "K" + n.substring("keypad.".length()) : n.replace(".", "").toUpperCase(Locale.ROOT);
        };
    }

    // ---- FPS chip -----------------------------------------------------------

    /** Unscaled size of the FPS chip for the given text. */
    public static int[] fpsChipSize(class_310 mc, String s) {
        // 4px of padding on each side of the text width, with a fixed 13px height.
        return new int[] { mc.field_1772.method_1727(s) + 8, 13 };
    }

    public static int[] fpsPos(int sw, int sh, int w, int h) {
        return anchorPos(fpsAnchor, fpsX, fpsY, sw, sh, w, h);
    }

    /**
     * Unlike the other widgets, the background is drawn straight at the scaled w and h in canvas
     * pixels. Only the text goes under a scaled matrix, offset by the scaled padding of 4 and 3.
     */
    public static void renderFpsOnCanvas(class_332 graphics, class_310 mc, int ox, int oy, int sw, int sh) {
        // The text is rebuilt on each call from method_47599, so the chip width, and with it a
        // right-anchored position, changes whenever the number of digits does.
        String s = mc.method_47599() + " FPS";
        int[] sz = fpsChipSize(mc, s);
        int w = Math.round(sz[0] * fpsScale);
        int h = Math.round(sz[1] * fpsScale);
        int[] pos = fpsPos(sw, sh, w, h);
        int x = ox + pos[0];
        int y = oy + pos[1];
        graphics.method_25294(x, y, x + w, y + h, 0x88000000);
        graphics.method_25294(x, y, x + w, y + 1, 0x33FFFFFF);
        graphics.method_25294(x, y + h - 1, x + w, y + h, 0x33FFFFFF);
        graphics.method_25294(x, y, x + 1, y + h, 0x33FFFFFF);
        graphics.method_25294(x + w - 1, y, x + w, y + h, 0x33FFFFFF);
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(x + 4 * fpsScale, y + 3 * fpsScale);
        graphics.method_51448().scale(fpsScale, fpsScale);
        graphics.method_27535(mc.field_1772, class_2561.method_43470(s), 0, 0, 0xFFF0B429);
        graphics.method_51448().popMatrix();
    }

    private static void renderFps(class_332 graphics, class_310 mc, int sw, int sh) {
        renderFpsOnCanvas(graphics, mc, 0, 0, sw, sh);
    }

    // ---- Armor --------------------------------------------------------------

    /** The player's armor, head -> feet. */
    public static class_1799[] playerArmor(class_310 client) {
        // With no player the preview showcase is returned, so callers always get four entries.
        if (client.field_1724 == null)
            return armorShowcase();
        // The four class_1304 slots are read in the order shown, and renderArmorOnCanvas indexes
        // entries 0..3 in that same order.
        return new class_1799[] { client.field_1724.method_6118(class_1304.field_6169),
                client.field_1724.method_6118(class_1304.field_6174),
                client.field_1724.method_6118(class_1304.field_6172),
                client.field_1724.method_6118(class_1304.field_6166) };
    }

    /** Unscaled size of the armor block with the current layout/numbers settings. */
    public static int[] armorSize() {
        // Horizontal: 4 * 20 + 3 * 2 = 86 wide and 20 tall, plus 9 with numbers. Vertical: 20
        // wide, plus 24 with numbers, and 86 tall.
        if (armorHorizontal) {
            int w = A_SLOT * 4 + A_GAP * 3;
            return new int[] { w, A_SLOT + (armorNumbers ? A_NUM_H : 0) };
        }
        return new int[] { A_SLOT + (armorNumbers ? A_NUM_W : 0), A_SLOT * 4 + A_GAP * 3 };
    }

    public static int[] armorPos(int sw, int sh, int w, int h) {
        return anchorPos(armorAnchor, armorX, armorY, sw, sh, w, h);
    }

    /**
     * Renders the armor stacks onto the canvas at the origin (design px sw x sh). Each slot
     * is an inventory-style icon with optional dark frame and an optional durability label
     * outside the slot, colored by the remaining durability.
     */
    public static void renderArmorOnCanvas(class_332 graphics, class_310 client, int ox, int oy, int sw, int sh,
            class_1799[] armor) {
        int[] sz = armorSize();
        int w = Math.round(sz[0] * armorScale);
        int h = Math.round(sz[1] * armorScale);
        int[] pos = armorPos(sw, sh, w, h);
        int x = ox + pos[0];
        int y = oy + pos[1];
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(x, y);
        graphics.method_51448().scale(armorScale, armorScale);
        // Exactly four entries are read, so the array passed in needs at least four. A null or
        // empty stack leaves only the frame, if that is enabled.
        for (int i = 0; i < 4; i++) {
            int sx = armorHorizontal ? i * (A_SLOT + A_GAP) : 0;
            int sy = armorHorizontal ? 0 : i * (A_SLOT + A_GAP);
            class_1799 stack = armor[i];
            if (armorFrame)
                drawSlotFrame(graphics, sx, sy);
            if (stack != null && !stack.method_7960()) {
                // Items are drawn 2px inside the 20px slot.
                graphics.method_51427(stack, sx + 2, sy + 2);
                if (armorNumbers)
                    drawDurabilityNumber(graphics, client, stack, sx, sy);
                else
                    graphics.method_51431(client.field_1772, stack, sx + 2, sy + 2);
            }
        }
        graphics.method_51448().popMatrix();
    }

    /** A translucent dark slot plate, like the inventory hotbar frame. */
    private static void drawSlotFrame(class_332 g, int x, int y) {
        g.method_25294(x, y, x + A_SLOT, y + A_SLOT, 0x99000000);
        g.method_25294(x, y, x + A_SLOT, y + 1, 0x55FFFFFF);
        g.method_25294(x, y + A_SLOT - 1, x + A_SLOT, y + A_SLOT, 0x33000000);
        g.method_25294(x, y, x + 1, y + A_SLOT, 0x55FFFFFF);
        g.method_25294(x + A_SLOT - 1, y, x + A_SLOT, y + A_SLOT, 0x33000000);
    }

    /** Remaining durability as a colored number outside the slot. */
    private static void drawDurabilityNumber(class_332 g, class_310 client, class_1799 stack, int sx, int sy) {
        // A stack whose method_7936 is zero or less has no number to show. Returning here also
        // keeps the division below from dividing by zero.
        if (stack.method_7936() <= 0)
            return;
        int rem = stack.method_7936() - stack.method_7919();
        // pct above 0.5 picks the first color, above 0.25 the second, and anything else the third.
        // For example, 263 left out of 363 is about 0.72, which picks the first.
        float pct = (float) rem / stack.method_7936();
        int color = pct > 0.5f ? 0xFF4CD463 : pct > 0.25f ? 0xFFF0B429 : 0xFFE5484D;
        String s = String.valueOf(rem);
        // Horizontal: centred under the slot at sx + 10, one pixel below it. Vertical: 3px to the
        // right of the slot and 6px down, inside the A_NUM_W strip.
        if (armorHorizontal)
            g.method_27535(client.field_1772, class_2561.method_43470(s), sx + 10 - client.field_1772.method_1727(s) / 2, sy + A_SLOT + 1, color);
        else
            g.method_27535(client.field_1772, class_2561.method_43470(s), sx + A_SLOT + 3, sy + 6, color);
    }

    /** A few armor pieces at varied wear, used as a preview when there is no player. */
    public static class_1799[] armorShowcase() {
        // Four fixed item stacks used as sample armor when there is no player.
        class_1799[] s = { new class_1799(class_1802.field_8805), new class_1799(class_1802.field_8058),
                new class_1799(class_1802.field_8348), new class_1799(class_1802.field_8285) };
        int[] dmg = { 0, 30, 60, 88 }; // % damaged
        // Damage is method_7936 * percent / 100 in integer arithmetic, so any fraction is dropped,
        // and an item whose method_7936 is zero gets no damage.
        for (int i = 0; i < 4; i++)
            s[i].method_7974(s[i].method_7936() * dmg[i] / 100);
        return s;
    }

    // ---- Shared -------------------------------------------------------------

    private static int[] anchorPos(String anchor, float cx, float cy, int sw, int sh, int w, int h) {
        // pad keeps corner-anchored widgets 5px off the edges; for example, sw = 427 and w = 52 at
        // top_right give x = 427 - 52 - 5 = 370. Custom uses the free space instead, so cx = 0.02
        // with sw - w = 375 gives round(7.5) = 8.
        int pad = 5;
        return switch (anchor) {
            case "top_left" -> new int[] { pad, pad };
            case "top_right" -> new int[] { sw - w - pad, pad };
            case "bottom_left" -> new int[] { pad, sh - h - pad };
            case "bottom_right" -> new int[] { sw - w - pad, sh - h - pad };
            case "custom" -> new int[] { Math.round(cx * (sw - w)), Math.round(cy * (sh - h)) };
            // Unknown anchor names fall back to the top_right placement.
            default -> new int[] { sw - w - pad, pad };
        };
    }

    /**
     * Returns min when v is below it and max when v is above it.
     */
    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    // ---- Persistence --------------------------------------------------------

    private static void save() {
        // The whole state is written each time, so a value changed by one setter is saved together
        // with the current values of all the others.
        try {
            Properties p = new Properties();
            p.setProperty("fps_enabled", String.valueOf(fpsEnabled));
            p.setProperty("fps_anchor", fpsAnchor);
            p.setProperty("fps_x", String.valueOf(fpsX));
            p.setProperty("fps_y", String.valueOf(fpsY));
            p.setProperty("fps_scale", String.valueOf(fpsScale));
            p.setProperty("armor_enabled", String.valueOf(armorEnabled));
            p.setProperty("armor_anchor", armorAnchor);
            p.setProperty("armor_x", String.valueOf(armorX));
            p.setProperty("armor_y", String.valueOf(armorY));
            p.setProperty("armor_scale", String.valueOf(armorScale));
            p.setProperty("armor_horizontal", String.valueOf(armorHorizontal));
            p.setProperty("armor_frame", String.valueOf(armorFrame));
            p.setProperty("armor_numbers", String.valueOf(armorNumbers));
            p.setProperty("keys_enabled", String.valueOf(keysEnabled));
            p.setProperty("keys_in_slot", String.valueOf(keysInSlot));
            p.setProperty("keys_background", String.valueOf(keysBackground));
            p.setProperty("keys_scale", String.valueOf(keysScale));
            p.setProperty("ks_enabled", String.valueOf(ksEnabled));
            p.setProperty("ks_anchor", ksAnchor);
            p.setProperty("ks_x", String.valueOf(ksX));
            p.setProperty("ks_y", String.valueOf(ksY));
            p.setProperty("ks_scale", String.valueOf(ksScale));
            p.setProperty("ks_mouse", String.valueOf(ksMouse));
            p.setProperty("ks_space", String.valueOf(ksSpace));
            p.setProperty("ks_sneak", String.valueOf(ksSneak));
            p.setProperty("ks_cps", String.valueOf(ksCps));
            p.setProperty("cps_enabled", String.valueOf(cpsEnabled));
            p.setProperty("cps_anchor", cpsAnchor);
            p.setProperty("cps_x", String.valueOf(cpsX));
            p.setProperty("cps_y", String.valueOf(cpsY));
            p.setProperty("cps_scale", String.valueOf(cpsScale));
            p.setProperty("cps_mode", cpsMode);
            p.setProperty("cps_horizontal", String.valueOf(cpsHorizontal));
            // The parent directory is created first so the write also works when the config folder
            // does not exist yet.
            Files.createDirectories(CONFIG_PATH.getParent());
            // Files.newOutputStream truncates and rewrites the file, and try-with-resources closes
            // the stream.
            try (OutputStream out = Files.newOutputStream(CONFIG_PATH)) {
                p.store(out, "Duels HUD Widgets");
            }
        } catch (IOException e) {
            // Write failures are printed and otherwise ignored; the values in memory stay as they
            // were set.
            e.printStackTrace();
        }
    }

    private static void load() {
        // With no file, the field defaults stay as they are.
        if (!Files.exists(CONFIG_PATH))
            return;
        try (InputStream in = Files.newInputStream(CONFIG_PATH)) {
            Properties p = new Properties();
            p.load(in);
            // Each key falls back to the same default as its field. Values are taken as stored,
            // without the clamps the setters apply. Fields are assigned in order, so a number that
            // fails to parse stops loading at that point, leaving earlier fields loaded and later
            // ones at their defaults.
            fpsEnabled = Boolean.parseBoolean(p.getProperty("fps_enabled", "false"));
            fpsAnchor = p.getProperty("fps_anchor", "top_right");
            fpsX = Float.parseFloat(p.getProperty("fps_x", "0.5"));
            fpsY = Float.parseFloat(p.getProperty("fps_y", "0.05"));
            fpsScale = Float.parseFloat(p.getProperty("fps_scale", "1.0"));
            armorEnabled = Boolean.parseBoolean(p.getProperty("armor_enabled", "false"));
            armorAnchor = p.getProperty("armor_anchor", "bottom_left");
            armorX = Float.parseFloat(p.getProperty("armor_x", "0.02"));
            armorY = Float.parseFloat(p.getProperty("armor_y", "0.5"));
            armorScale = Float.parseFloat(p.getProperty("armor_scale", "1.0"));
            armorHorizontal = Boolean.parseBoolean(p.getProperty("armor_horizontal", "false"));
            armorFrame = Boolean.parseBoolean(p.getProperty("armor_frame", "true"));
            armorNumbers = Boolean.parseBoolean(p.getProperty("armor_numbers", "false"));
            keysEnabled = Boolean.parseBoolean(p.getProperty("keys_enabled", "false"));
            keysInSlot = Boolean.parseBoolean(p.getProperty("keys_in_slot", "true"));
            keysBackground = Boolean.parseBoolean(p.getProperty("keys_background", "true"));
            keysScale = Float.parseFloat(p.getProperty("keys_scale", "1.0"));
            ksEnabled = Boolean.parseBoolean(p.getProperty("ks_enabled", "false"));
            ksAnchor = p.getProperty("ks_anchor", "bottom_left");
            ksX = Float.parseFloat(p.getProperty("ks_x", "0.02"));
            ksY = Float.parseFloat(p.getProperty("ks_y", "0.72"));
            ksScale = Float.parseFloat(p.getProperty("ks_scale", "1.0"));
            ksMouse = Boolean.parseBoolean(p.getProperty("ks_mouse", "true"));
            ksSpace = Boolean.parseBoolean(p.getProperty("ks_space", "true"));
            ksSneak = Boolean.parseBoolean(p.getProperty("ks_sneak", "false"));
            ksCps = Boolean.parseBoolean(p.getProperty("ks_cps", "true"));
            cpsEnabled = Boolean.parseBoolean(p.getProperty("cps_enabled", "false"));
            cpsAnchor = p.getProperty("cps_anchor", "bottom_right");
            cpsX = Float.parseFloat(p.getProperty("cps_x", "0.9"));
            cpsY = Float.parseFloat(p.getProperty("cps_y", "0.72"));
            cpsScale = Float.parseFloat(p.getProperty("cps_scale", "1.0"));
            cpsMode = p.getProperty("cps_mode", "both");
            cpsHorizontal = Boolean.parseBoolean(p.getProperty("cps_horizontal", "false"));
        } catch (Exception e) {
            // Catching Exception and not only IOException means a NumberFormatException from a
            // malformed number is printed here instead of escaping the static initializer.
            e.printStackTrace();
        }
    }
}
