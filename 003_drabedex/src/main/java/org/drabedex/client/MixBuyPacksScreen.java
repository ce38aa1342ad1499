/*
 * Draws a one-pack shop page and turns a click on that pack into a weighted random card draw. The
 * render path and the click handler each recompute the same centred pack rectangle from the screen
 * size, so hover highlighting and hit testing agree only while both formulas match. pullCard picks
 * a MixCardRegistry entry with probability proportional to its weight, and the result is handed to
 * MixPackOpeningScreen. tierLabel maps a weight to a rarity name, and tierColor maps that name to
 * an ARGB colour.
 */
package org.drabedex.client;

import java.util.Random;

import net.minecraft.class_11909;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.drabedex.MixCardRegistry;

/** "Buy Packs" screen with a single pack. Click it to open. */
public class MixBuyPacksScreen extends class_437 {

    /**
     * Pack size in pixels, shared by the drawing code, the hover test and the click test.
     */
    private static final int PACK_W = 110;
    private static final int PACK_H = 154;

    public MixBuyPacksScreen() { super(class_2561.method_43470("Buy Packs")); }

    @Override
    protected void method_25426() {
        // The Back button is 80 wide and centred, with its left edge at half the width minus 40,
        // and sits 28 pixels above the bottom edge; it opens a new MixShopScreen.
        method_37063(class_4185.method_46430(class_2561.method_43470("Back"),
                b -> class_310.method_1551().method_1507(new MixShopScreen()))
                .method_46434(field_22789 / 2 - 40, field_22790 - 28, 80, 14).method_46431());
    }

    // Plain translucent backdrop instead of the default blurred background
    @Override
    public void method_25420(class_332 ctx, int mx, int my, float dt) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0x80000000);
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float dt) {
        // The backdrop goes first so the title and pack paint over it; super.method_25394 is
        // called last, after the pack.
        this.method_25420(ctx, mx, my, dt);
        class_327 tr = class_310.method_1551().field_1772;
        String title = "Buy Packs";
        ctx.method_51433(tr, title, (field_22789 - tr.method_1727(title)) / 2, 18, 0xFFFFAA00, true);
        int px = (field_22789 - PACK_W) / 2, py = (field_22790 - PACK_H) / 2 - 10;
        drawPack(ctx, px, py, mx, my);
        super.method_25394(ctx, mx, my, dt);
    }

    private void drawPack(class_332 ctx, int x, int y, int mx, int my) {
        // Bounds are half-open, the same test the click handler uses, so the rightmost and bottom
        // edge pixels count as outside.
        boolean hov = mx >= x && mx < x + PACK_W && my >= y && my < y + PACK_H;
        class_327 tr = class_310.method_1551().field_1772;
        // The hover halo extends 3 pixels past the pack on every side and is drawn before the
        // white body, so only its rim shows.
        if (hov) ctx.method_25294(x - 3, y - 3, x + PACK_W + 3, y + PACK_H + 3, 0x55FFFFFF);
        ctx.method_25294(x, y, x + PACK_W, y + PACK_H, 0xFFFFFFFF);
        // b is the 2-pixel frame thickness; the four rectangles below are its top, bottom, left
        // and right strips.
        int b = 2;
        ctx.method_25294(x, y, x + PACK_W, y + b, 0xFF999999);
        ctx.method_25294(x, y + PACK_H - b, x + PACK_W, y + PACK_H, 0xFF999999);
        ctx.method_25294(x, y, x + b, y + PACK_H, 0xFF999999);
        ctx.method_25294(x + PACK_W - b, y, x + PACK_W, y + PACK_H, 0xFF999999);
        // Green header band from y+2 to y+26, then a lighter 2-pixel stripe across its top.
        ctx.method_25294(x + b, y + b, x + PACK_W - b, y + 26, 0xFF2E7D32);
        ctx.method_25294(x + b, y + b, x + PACK_W - b, y + 4, 0xFF4CAF50);
        String line1 = "MINECRAFTER", line2 = "LEADER SET 1";
        // Each label is centred by offsetting it by half the spare width: x + (PACK_W - textWidth)
        // / 2.
        ctx.method_51433(tr, line1, x + (PACK_W - tr.method_1727(line1)) / 2, y + 5, 0xFFFFFFFF, false);
        ctx.method_51433(tr, line2, x + (PACK_W - tr.method_1727(line2)) / 2, y + 14, 0xFFCCFFCC, false);
        int itemCenterX = x + PACK_W / 2;
        int itemCenterY = y + PACK_H / 2;
        // The push/pop pair keeps the translate and the 2.5x scale from reaching the footer drawn
        // afterwards. The -8,-8 offset centres a 16-pixel item on the pack centre, so once scaled
        // it covers about 40 pixels.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(itemCenterX, itemCenterY);
        ctx.method_51448().scale(2.5F, 2.5F);
        ctx.method_51427(class_1802.field_8270.method_7854(), -8, -8);
        ctx.method_51448().popMatrix();
        // The footer panel fills the bottom 26 pixels inside the frame and is topped by a 1-pixel
        // grey divider.
        ctx.method_25294(x + b, y + PACK_H - 26, x + PACK_W - b, y + PACK_H - b, 0xFFEEEEEE);
        ctx.method_25294(x + b, y + PACK_H - 26, x + PACK_W - b, y + PACK_H - 25, 0xFF999999);
        String setLabel = "Leader Set 1", packLabel = "1 Card per Pack";
        ctx.method_51433(tr, setLabel, x + (PACK_W - tr.method_1727(setLabel)) / 2, y + PACK_H - 22, 0xFF333333, false);
        ctx.method_51433(tr, packLabel, x + (PACK_W - tr.method_1727(packLabel)) / 2, y + PACK_H - 12, 0xFF777777, false);
        // The hint is drawn 6 pixels below the pack, and only while the pointer is over it.
        if (hov) {
            String hint = "Click to open!";
            ctx.method_51433(tr, hint, x + (PACK_W - tr.method_1727(hint)) / 2, y + PACK_H + 6, 0xFFFFFFAA, true);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        int px = (field_22789 - PACK_W) / 2, py = (field_22790 - PACK_H) / 2 - 10;
        int mx = (int) click.comp_4798(), my = (int) click.comp_4799();
        // Only a non-null pull opens the pack screen and consumes the click; otherwise the click
        // goes to super.
        if (mx >= px && mx < px + PACK_W && my >= py && my < py + PACK_H) {
            var pulled = pullCard();
            if (pulled != null) {
                class_310.method_1551().method_1507(new MixPackOpeningScreen(pulled));
                return true;
            }
        }
        return super.method_25402(click, doubled);
    }

    static MixCardRegistry.MixLeaderEntry pullCard() {
        // Each entry owns a slice of [0, total) as wide as its weight. Weights 5, 15 and 80 give a
        // total of 100; a roll of 17 is not below 5 but is below 20, so the second entry is
        // returned. A total of zero makes nextInt throw IllegalArgumentException.
        int total = MixCardRegistry.all().stream().mapToInt(e -> e.weight).sum();
        int roll  = new Random().nextInt(total);
        int cumulative = 0;
        for (var e : MixCardRegistry.all()) {
            cumulative += e.weight;
            if (roll < cumulative) return e;
        }
        // This fallback returns the first registry entry when no cumulative bound exceeds the
        // roll.
        return MixCardRegistry.all().iterator().next();
    }

    /**
     * Thresholds are inclusive: weight 5 gives SUPER RARE, 6 to 15 gives RARE, and 16 or more
     * gives COMMON.
     */
    static String tierLabel(int weight) {
        if (weight <= 5)  return "SUPER RARE";
        if (weight <= 15) return "RARE";
        return "COMMON";
    }

    static int tierColor(String tier) {
        // Matches the exact strings from tierLabel; any other string, including COMMON, gets grey.
        return switch (tier) {
            case "SUPER RARE" ->  0xFFFF44FF;
            case "RARE"       ->  0xFF44AAFF;
            default           ->  0xFFAAAAAA;
        };
    }

    @Override public boolean method_25421() { return false; }
}
