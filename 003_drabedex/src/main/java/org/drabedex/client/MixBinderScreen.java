/*
 * A two-page binder that shows every Mix leader from MixCardRegistry as small animated cards, four
 * per page and eight per spread. Arrow buttons turn spreads, and clicking a card opens its detail
 * screen. The constructor snapshots the registry and builds one renderable player model per entry,
 * keyed by card id, which the draw path looks up each frame. The draw and click paths both
 * recompute the book origin from the screen size and share the same grid arithmetic, so card
 * positions in drawPageCards and hitTest must stay identical.
 */
package org.drabedex.client;

import io.wispforest.owo.ui.component.EntityComponent;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;

import org.drabedex.MixCardRegistry;

public class MixBinderScreen extends class_437 {

    /**
     * Zero-based index of the visible spread. Spread s shows entries 8s to 8s+7 and page numbers
     * 2s+1 and 2s+2.
     */
    private int spread;

    private static final int BOOK_W     = 330;
    private static final int BOOK_H     = 210;
    private static final int BORDER     = 6;
    private static final int PAGE_W     = 135;
    private static final int PAGE_H     = 185;
    /**
     * Horizontally, 6 + 135 + 18 + 135 = 294 of the 330 px book width is used, so the right page
     * ends 36 px short of the right edge.
     */
    private static final int SPINE_W    = 18;

    private static final int CARD_W   = 54;
    private static final int CARD_H   = 74;
    private static final int CARD_GAP = 8;
    private static final int COLS     = 2;
    private static final int ROWS     = 2;
    private static final int PER_PAGE = COLS * ROWS;
    /**
     * Paging and entry indexing both derive from this count of eight cards per spread.
     */
    private static final int PER_SPREAD = PER_PAGE * 2;

    private static final float CYCLE_SECONDS = 3.0f;

    private final List<MixCardRegistry.MixLeaderEntry> entries;
    /**
     * Models are keyed by card id, so entries that share an id keep only the last model built.
     */
    private final Map<String, EntityComponent.RenderablePlayerEntity> models = new LinkedHashMap<>();

    public MixBinderScreen() {
        this(0);
    }

    public MixBinderScreen(int spread) {
        super(class_2561.method_43470("Minecrafter Mix — Binder"));
        this.spread = spread;
        // The registry list is copied, so the binder's order and count stay fixed for this
        // screen's lifetime.
        this.entries = new ArrayList<>(MixCardRegistry.all());
        for (MixCardRegistry.MixLeaderEntry entry : entries) {
            // Each entry's own texture JSON becomes its profile's textures property, together with
            // the entry's UUID and card name, so every card gets its own skin.
            String encoded = Base64.getEncoder().encodeToString(entry.textureJson.getBytes());
            com.mojang.authlib.properties.Property prop =
                    new com.mojang.authlib.properties.Property("textures", encoded);
            com.google.common.collect.ImmutableMultimap<String, com.mojang.authlib.properties.Property> map =
                    com.google.common.collect.ImmutableMultimap.<String, com.mojang.authlib.properties.Property>builder()
                            .put("textures", prop).build();
            com.mojang.authlib.GameProfile profile =
                    new com.mojang.authlib.GameProfile(entry.playerUuid, entry.definition.name,
                            new com.mojang.authlib.properties.PropertyMap(map));
            models.put(entry.definition.id, EntityComponent.createRenderablePlayer(profile));
        }
    }

    @Override
    protected void method_25426() {
        // The book is centred on screen, and every button is placed relative to its corner.
        int bx = (field_22789 - BOOK_W) / 2;
        int by = (field_22790 - BOOK_H) / 2;

        // There is at least one spread even with no entries; for example, 9 entries give ceil(9/8)
        // = 2 spreads.
        int maxSpreads = Math.max(1, (int) Math.ceil(entries.size() / (double) PER_SPREAD));

        method_37063(class_4185.method_46430(class_2561.method_43470("◀"), b -> {
            // Paging only changes spread, and the next draw picks up the new cards. The index
            // stops at 0.
            if (spread > 0) spread--;
        }).method_46434(bx + BORDER + 4, by + BOOK_H - 20, 22, 14).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("▶"), b -> {
            // The upper bound is captured from the count at init, so with 2 spreads the index
            // stops at 1.
            if (spread < maxSpreads - 1) spread++;
        }).method_46434(bx + BOOK_W - BORDER - 26, by + BOOK_H - 20, 22, 14).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b ->
                class_310.method_1551().method_1507(new MixMenuScreen())
        ).method_46434(bx + BOOK_W / 2 - 30, by + BOOK_H + 5, 60, 14).method_46431());
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x80000000);
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // The book is drawn before the superclass call, so anything that call paints appears above
        // the book.
        method_25420(ctx, mx, my, delta);
        drawBook(ctx, mx, my);
        super.method_25394(ctx, mx, my, delta);
    }

    private void drawBook(class_332 ctx, int mx, int my) {
        int bx = (field_22789  - BOOK_W) / 2;
        int by = (field_22790 - BOOK_H) / 2;

        // A dark copy offset by 5 px forms the drop shadow, and the outer and inset fills form a 2
        // px rim.
        ctx.method_25294(bx + 5, by + 5, bx + BOOK_W + 5, by + BOOK_H + 5, 0x99000000);
        ctx.method_25294(bx, by, bx + BOOK_W, by + BOOK_H, 0xFF3D1A00);
        ctx.method_25294(bx + 2, by + 2, bx + BOOK_W - 2, by + BOOK_H - 2, 0xFF5A2D0A);

        int lpx = bx + BORDER, lpy = by + BORDER;
        ctx.method_25294(lpx, lpy, lpx + PAGE_W, lpy + PAGE_H, 0xFFF5E8C8);

        int rpx = bx + BORDER + PAGE_W + SPINE_W, rpy = by + BORDER;
        ctx.method_25294(rpx, rpy, rpx + PAGE_W, rpy + PAGE_H, 0xFFF2E4C2);

        int sx = bx + BORDER + PAGE_W;
        ctx.method_25294(sx, by, sx + SPINE_W, by + BOOK_H, 0xFF2A0E00);
        ctx.method_25294(sx + 3, by + 3, sx + 4, by + BOOK_H - 3, 0xFF7A3A10);
        ctx.method_25294(sx + SPINE_W - 4, by + 3, sx + SPINE_W - 3, by + BOOK_H - 3, 0xFF7A3A10);

        // Binder rings along the spine
        int ringCount = 4, ringStep = (PAGE_H - 20) / (ringCount + 1);
        for (int i = 1; i <= ringCount; i++) {
            int ry = lpy + i * ringStep;
            ctx.method_25294(sx + 2, ry - 4, sx + SPINE_W - 2, ry + 4, 0xFF888888);
            ctx.method_25294(sx + 3, ry - 3, sx + SPINE_W - 3, ry + 3, 0xFF444444);
            ctx.method_25294(sx + 4, ry - 2, sx + SPINE_W - 4, ry + 2, 0xFF999999);
        }

        // Lines fall every 14 px, starting 16 px down. With the current sizes all 12 fit (the last
        // at 170, within the 179 limit), so the break only acts if the sizes change.
        for (int line = 0; line < 12; line++) {
            int ly = lpy + 16 + line * 14;
            if (ly > lpy + PAGE_H - BORDER) break;
            ctx.method_25294(lpx + 4,              ly, lpx + PAGE_W - 4, ly + 1, 0x33603010);
            ctx.method_25294(rpx + 4,              ly, rpx + PAGE_W - 4, ly + 1, 0x33603010);
        }

        class_327 tr = class_310.method_1551().field_1772;
        // Page numbers continue across spreads, so spread 1 shows pages 3 and 4.
        String ln = String.valueOf(spread * 2 + 1);
        String rn = String.valueOf(spread * 2 + 2);
        ctx.method_51433(tr, ln, lpx + (PAGE_W - tr.method_1727(ln)) / 2, lpy + PAGE_H - 10, 0x99000000, false);
        ctx.method_51433(tr, rn, rpx + (PAGE_W - tr.method_1727(rn)) / 2, rpy + PAGE_H - 10, 0x99000000, false);

        // The right page starts PER_PAGE after the left; for example, spread 1 covers entries 8–11
        // and 12–15.
        int base = spread * PER_SPREAD;
        drawPageCards(ctx, mx, my, lpx, lpy, base);
        drawPageCards(ctx, mx, my, rpx, rpy, base + PER_PAGE);
    }

    private void drawPageCards(class_332 ctx, int mx, int my, int pageX, int pageY, int startIdx) {
        int usableW = PAGE_W - BORDER * 2;
        int usableH = PAGE_H - 20;

        int gridW = COLS * CARD_W + (COLS - 1) * CARD_GAP;
        int gridH = ROWS * CARD_H + (ROWS - 1) * CARD_GAP;

        // The grid is centred on the page. Usable width 123 and grid width 116 give padX = 6 + 3 =
        // 9. Usable height 165 and grid height 156 give padY = 10 + 4 = 14.
        int padX = BORDER + (usableW - gridW) / 2;
        int padY = 10 + (usableH - gridH) / 2;

        for (int i = 0; i < PER_PAGE; i++) {
            int idx = startIdx + i;
            // The loop stops at the end of the list, so a partly filled last page leaves empty
            // slots and a page past the end draws nothing.
            if (idx >= entries.size()) break;

            // Slots fill left to right, then top to bottom, so slot 2 is column 0, row 1.
            int col = i % COLS, row = i / COLS;
            int cx  = pageX + padX + col * (CARD_W + CARD_GAP);
            int cy  = pageY + padY + row * (CARD_H + CARD_GAP);

            drawSmallCard(ctx, entries.get(idx), cx, cy, mx, my);
        }
    }

    private void drawSmallCard(class_332 ctx, MixCardRegistry.MixLeaderEntry entry, int x, int y, int mx, int my) {
        // The hover test uses the same half-open box as hitTest, so the highlighted card is the
        // one a click opens.
        boolean hovered = mx >= x && mx < x + CARD_W && my >= y && my < y + CARD_H;
        // The border colour comes from the wall clock, so cards that share a palette animate in
        // step.
        int border = 2, borderColor = lerpCycle(entry.borderColors);

        // This fill is drawn before the card, so only a 2 px halo shows around it.
        if (hovered) ctx.method_25294(x - 2, y - 2, x + CARD_W + 2, y + CARD_H + 2, 0xBBFFFFFF);

        ctx.method_25294(x, y, x + CARD_W, y + border, borderColor);
        ctx.method_25294(x, y + CARD_H - border, x + CARD_W, y + CARD_H, borderColor);
        ctx.method_25294(x, y, x + border, y + CARD_H, borderColor);
        ctx.method_25294(x + CARD_W - border, y, x + CARD_W, y + CARD_H, borderColor);
        ctx.method_25294(x + border, y + border, x + CARD_W - border, y + CARD_H - border, 0xFF0D0D1A);

        EntityComponent.RenderablePlayerEntity rpe = models.get(entry.definition.id);
        // An entry without a cached model shows just the empty card body.
        if (rpe != null) {
            int innerH     = CARD_H - border * 2;
            // innerH = 74 - 4 = 70, giving a model scale of 52. The bounds reach 49 px below the
            // card, and the centre sits at 80% of the card height.
            int entitySize = (int) (innerH * 0.75f);
            int boundTop   = y + border;
            // Bounds extend below the card so only the upper body shows inside the scissor
            int boundBot   = y + CARD_H + (int) (innerH * 0.70f);
            // The clip is the inner card rectangle, not the extended bounds, so the part of the
            // model below the card is cut off. The clip is removed straight after drawing.
            ctx.method_44379(x + border, boundTop, x + CARD_W - border, y + CARD_H - border);
            class_490.method_2486(ctx, x + border, boundTop, x + CARD_W - border, boundBot,
                    entitySize, 0.0625f, x + CARD_W / 2.0f, y + CARD_H * 0.80f, rpe);
            ctx.method_44380();
        }

        class_327 tr = class_310.method_1551().field_1772;
        String name = entry.definition.name;
        // Names wider than 54 - 4 - 4 = 46 px are cut to fit; shorter names are drawn unchanged.
        if (tr.method_1727(name) > CARD_W - border * 2 - 4)
            name = tr.method_27523(name, CARD_W - border * 2 - 4);
        ctx.method_51433(tr, name, x + border + 2, y + CARD_H - border - tr.field_2000 - 2, 0xFFFFFFFF, true);

        String reg = entry.definition.getRegistryLabel();
        // The registry label sits in the top-right corner in the current border colour, so it
        // animates with the frame.
        ctx.method_51433(tr, reg, x + CARD_W - border - tr.method_1727(reg) - 2, y + border + 2, borderColor, true);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        int bx = (field_22789  - BOOK_W) / 2;
        int by = (field_22790 - BOOK_H) / 2;
        // Uses the same origin and spread base as drawBook. The left page is tested first; the
        // right page's entries start PER_PAGE further on.
        int base = spread * PER_SPREAD;

        MixCardRegistry.MixLeaderEntry hit = hitTest(
                (int) click.comp_4798(), (int) click.comp_4799(), bx + BORDER, by + BORDER, base);
        if (hit == null)
            hit = hitTest((int) click.comp_4798(), (int) click.comp_4799(),
                    bx + BORDER + PAGE_W + SPINE_W, by + BORDER, base + PER_PAGE);

        if (hit != null) {
            // A card click replaces this screen and passes along the current spread.
            class_310.method_1551().method_1507(new MixCardDetailScreen(hit, spread));
            return true;
        }
        // Clicks that miss every card go to the superclass, so the paging and Back buttons can
        // still respond.
        return super.method_25402(click, doubled);
    }

    /**
     * Returns the entry under the point, or null for a miss or an empty slot. Its layout
     * arithmetic repeats drawPageCards, so a layout change must be made in both places or drawn
     * cards and click targets drift apart.
     */
    private MixCardRegistry.MixLeaderEntry hitTest(int mx, int my, int pageX, int pageY, int startIdx) {
        int usableW = PAGE_W - BORDER * 2, usableH = PAGE_H - 20;
        int gridW   = COLS * CARD_W + (COLS - 1) * CARD_GAP;
        int gridH   = ROWS * CARD_H + (ROWS - 1) * CARD_GAP;
        int padX    = BORDER  + (usableW - gridW) / 2;
        int padY    = 10      + (usableH - gridH) / 2;

        for (int i = 0; i < PER_PAGE; i++) {
            int idx = startIdx + i;
            if (idx >= entries.size()) break;
            int col = i % COLS, row = i / COLS;
            int cx  = pageX + padX + col * (CARD_W + CARD_GAP);
            int cy  = pageY + padY + row * (CARD_H + CARD_GAP);
            if (mx >= cx && mx < cx + CARD_W && my >= cy && my < cy + CARD_H) return entries.get(idx);
        }
        return null;
    }

    @Override
    public boolean method_25421() { return false; }

    // Blends through all colors once per CYCLE_SECONDS
    private static int lerpCycle(int[] colors) {
        // With 3 colours at 1.5 s into the 3 s cycle, pos = 0.5 × 3 = 1.5, so from = 1 and frac =
        // 0.5, halfway between colours 1 and 2. The last colour blends back to the first through
        // the modulo, and a single colour stays constant.
        long cycleMs = (long)(CYCLE_SECONDS * 1000);
        float t = (System.currentTimeMillis() % cycleMs) / 1000f;
        int n   = colors.length;
        float pos  = (t / CYCLE_SECONDS) * n;
        int from   = (int) pos % n;
        float frac = pos - (int) pos;
        return lerpColor(colors[from], colors[(from + 1) % n], frac);
    }

    private static int lerpColor(int a, int b, float t) {
        // Each channel is interpolated separately and truncated, and alpha is replaced so the
        // result is fully opaque. For example, t = 0.5 between 0xFF0000 and 0x000000 gives
        // 0x7F0000.
        int ar = (a>>16)&0xFF, ag = (a>>8)&0xFF, ab = a&0xFF;
        int br = (b>>16)&0xFF, bg = (b>>8)&0xFF, bb = b&0xFF;
        int r  = (int)(ar + (br-ar)*t);
        int g  = (int)(ag + (bg-ag)*t);
        int bv = (int)(ab + (bb-ab)*t);
        return 0xFF000000 | (r<<16) | (g<<8) | bv;
    }
}
