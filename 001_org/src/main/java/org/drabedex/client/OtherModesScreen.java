package org.drabedex.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

public class OtherModesScreen extends class_437 {

    // Logo and the art drawn in the hunter row.
    private static final class_2960 LOGO_TEXTURE = class_2960.method_60655("mcpvpranked", "textures/gui/duels_logo.png");
    private static final class_2960 HUNTERS_TEXTURE = class_2960.method_60655("mcpvpranked", "textures/gui/manhunt_hunters.png");
    private static final int HUNTERS_W = 141;
    private static final int HUNTERS_H = 116;

    private final class_437 parent;

    // Data-driven mode list. A null opener renders as a non-clickable "coming soon" row.
    private final List<ModeEntry> modes = new ArrayList<>();

    // Rows: the live hunter row is hero-sized (art column), "coming soon" rows
    // are tighter. Row width is capped and centered so the hero row doesn't
    // sprawl at full-GUI width.
    private static final int HERO_ROW_H   = 100;
    private static final int LOCKED_ROW_H = 40;
    private static final int ROW_MAX_W = 410;
    private static final int TEXT_X =  40;  // left text inset of a locked row
    private static final int TEXT_PAD_R = 12;
    private int rowW = ROW_MAX_W;   // computed in init() from the (scaled) screen width
    private static final int ROW_GAP = 14;

    // Bands kept clear for the logo/title above and BACK below; the list is
    // centered between them.
    private static final int TOP_CLEAR = 78;
    private static final int BOTTOM_CLEAR = 33;

    private static final int BACK_W = 80;
    private static final int BACK_H = 20;
    private int backX;
    private int backY;

    // ── Transition ──
    // Opening transition: a tilted band wipes in, holds, then slides off while
    // the logo fades out and grows.
    private final long openedAtMs = System.currentTimeMillis();
    private static final int WIPE_IN_MS = 220;
    private static final int HOLD_MS = 260;
    private static final int EXIT_MS = 340;
    private static final int TRANSITION_MS = WIPE_IN_MS + HOLD_MS + EXIT_MS;
    private static final float WIPE_ANGLE_DEG = 22f;
    private static final int WIPE_COLOR = 0xFF1656C7;
    private static final int WIPE_EDGE_COLOR = 0xFF7FD8FF;

    record ModeEntry(String name, String tagline, String ladders, class_1799 icon,
            Function<class_437, class_437> opener) {}

    public OtherModesScreen(class_437 parent) {
        super(class_2561.method_43470("Other Ranked Gamemodes"));
        this.parent = parent;

        // Manhunt is the one live mode right now; it gets the tall hero row.
        modes.add(new ModeEntry("Manhunt",
                "1 speedrunner vs a pack of hunters.",
                "Race the dragon, or stop it — separate ELO per role",
                new class_1799(class_1802.field_8251), ManhuntScreen::new));

        // Upcoming entry: no opener, so it renders as a locked row.
        modes.add(new ModeEntry("More coming soon",
                "New ranked gamemodes land here as they're built.",
                "", new class_1799(class_1802.field_8077), null));
    }

    private String fit(String s, int maxWidth) {
        // Truncates by pixel width, not character count, and keeps room for the ellipsis so the
        // result fits maxWidth.
        if (field_22793.method_1727(s) <= maxWidth) return s;
        return field_22793.method_27523(s, maxWidth - field_22793.method_1727("...")) + "...";
    }

    // Baseline of 270 virtual pixels so the screen reads the same relative size
    // regardless of the user's GUI Scale.
    private float getScale() {
        // Never below 1, so small windows keep vanilla size and only taller windows scale up; a
        // height of 540 gives 2.0.
        return Math.max(1.0f, this.field_22790 / 270.0f);
    }

    /**
     * Returns the top of row index in unscaled units. With two rows the block is 100 + 40 + 14 =
     * 154 tall; on a 270-high screen the spare space is (270 - 78 - 33 - 154) / 2 = 2, so row 0
     * starts at 80 and row 1 at 80 + 100 + 14 = 194. When the rows are taller than the space
     * between the bands, the block is pinned to TOP_CLEAR and runs toward BACK instead of moving
     * up.
     */
    private int rowY(int index, int screenH) {
        int totalH = 0;
        for (ModeEntry e : modes) totalH += rowHeight(e);
        // Gaps only go between rows; an empty list would give -ROW_GAP here, but rowY is only
        // called with an index into the list.
        totalH += (modes.size() - 1) * ROW_GAP;
        int top = TOP_CLEAR + Math.max(0, screenH - TOP_CLEAR - BOTTOM_CLEAR - totalH) / 2;
        int y = top;
        for (int i = 0; i < index; i++) y += rowHeight(modes.get(i)) + ROW_GAP;
        return y;
    }

    // Clickable rows get a hero height; locked "coming soon" rows stay tighter.
    private int rowHeight(ModeEntry e) {
        return e.opener() != null ? HERO_ROW_H : LOCKED_ROW_H;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        float s = getScale();
        // Layout is done in the scaled space used by render; widget bounds below are multiplied
        // back by s to land on the same pixels.
        int w = (int)(this.field_22789 / s);
        int h = (int)(this.field_22790 / s);

        // Center the list: cap the hero row's width so it doesn't sprawl.
        rowW = Math.min(ROW_MAX_W, w - 60);
        int rx = (w - rowW) / 2;
        // Clickable hero rows are real widgets. Alpha 0: invisible, hit-testable.
        for (int i = 0; i < modes.size(); i++) {
            ModeEntry e = modes.get(i);
            // Locked rows get no widget, so clicks on them fall through to nothing.
            if (e.opener() == null) continue;
            int ry = rowY(i, h);
            int rh = rowHeight(e);
            // The opener is applied at click time, so each click builds a new screen with this one
            // as its parent.
            class_4185 hit = class_4185.method_46430(class_2561.method_43473(), b -> {
                if (this.field_22787 != null) {
                    this.field_22787.method_1507(e.opener().apply(this));
                }
            }).method_46434((int)(rx * s), (int)(ry * s),
                    (int)(rowW * s), (int)(rh * s)).method_46431();
            // The buttons are invisible; their look is drawn by renderUI, while these only receive
            // clicks, focus and the click sound.
            hit.method_25350(0f);
            method_37063(hit);
        }

        backX = 10;
        // Must match the hover test and frame drawn in renderUI, which read backX and backY.
        backY = h - 25;
        class_4185 hit = class_4185.method_46430(class_2561.method_43473(), b -> method_25419())
                .method_46434((int)(backX * s), (int)(backY * s), (int)(BACK_W * s), (int)(BACK_H * s))
                .method_46431();
        hit.method_25350(0f);
        method_37063(hit);
    }

    private static float easeOutCubic(float t) {
        float u = t - 1f;
        return u * u * u + 1f;
    }

    private static float easeInCubic(float t) {
        return t * t * t;
    }

    // Tilted band wipe with the logo centered on top: the band eases in from
    // one side, holds over the screen, then eases out the other side while the
    // logo fades and grows.
    private void renderTransition(class_332 context, int w, int h) {
        long now = System.currentTimeMillis() - openedAtMs;
        // After 820 ms (220 + 260 + 340) nothing is drawn, so the transition is a no-op for the
        // rest of the screen's life.
        if (now >= TRANSITION_MS) return;

        // The band travels 1.3 diagonals each way so its tilted, oversized rectangle is fully
        // off-screen at both ends.
        float diag = (float) Math.sqrt((double) w * w + (double) h * h);
        float bandW = w * 2.4f;
        float bandH = h * 3.2f;
        float entryX = -diag * 1.3f; // parked off-screen before the crossing
        float exitX = diag * 1.3f;   // slid off the far side after the hold
        float cx;
        float logoScale;
        float logoAlpha;

        if (now < WIPE_IN_MS) {
            float p = now / (float) WIPE_IN_MS;
            float e = easeOutCubic(p);
            // Moves from entryX to 0 with fast start and slow arrival; at p = 0.5 the eased value
            // is 0.875.
            cx = entryX + (0f - entryX) * e;
            logoScale = 1.0f;
            logoAlpha = e;
        } else if (now < WIPE_IN_MS + HOLD_MS) {
            cx = 0f;
            logoScale = 1.0f;
            logoAlpha = 1.0f;
        } else {
            // p runs 0..1 over the exit; the logo grows to 4.2x at p = 1 while alpha falls
            // linearly, so it is gone by the end.
            float p = (now - WIPE_IN_MS - HOLD_MS) / (float) EXIT_MS;
            float e = easeInCubic(p);
            cx = exitX * e;
            logoScale = 1.0f + e * 3.2f;
            logoAlpha = 1.0f - p;
        }

        var matrices = context.method_51448();
        matrices.pushMatrix();
        // Order matters: move to the centre, rotate, then slide along the rotated axis, so the
        // band crosses diagonally around the middle of the screen.
        matrices.translate(w / 2f, h / 2f);
        matrices.rotate((float) Math.toRadians(WIPE_ANGLE_DEG));
        matrices.translate(cx, 0f);

        context.method_25294((int)(-bandW / 2f), (int)(-bandH / 2f),
                (int)(bandW / 2f), (int)(bandH / 2f), WIPE_COLOR);

        // Bright leading edge along the band's right side.
        float edgeW = 3f;
        context.method_25294((int)(bandW / 2f - edgeW), (int)(-bandH / 2f),
                (int)(bandW / 2f + edgeW), (int)(bandH / 2f), WIPE_EDGE_COLOR);

        matrices.popMatrix();

        // Centered logo — only drawn while it has meaningful alpha.
        if (logoAlpha > 0.01f) {
            int logoW = 116;
            int logoH = 45;
            int alpha255 = Math.max(0, Math.min(255, Math.round(logoAlpha * 255f)));
            // ARGB tint: white with only the alpha varying.
            int color = (alpha255 << 24) | 0xFFFFFF;
            matrices.pushMatrix();
            matrices.translate(w / 2f, h / 2f);
            matrices.scale(logoScale, logoScale);
            // Coordinates are negative halves so the scale set above grows the logo around the
            // screen centre.
            context.method_25291(class_10799.field_56883, LOGO_TEXTURE, -logoW / 2, -logoH / 2, 0.0F, 0.0F, logoW, logoH, logoW, logoH, color);
            matrices.popMatrix();
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // 1. Vanilla draws its background and widgets first.
        super.method_25394(context, mouseX, mouseY, delta);

        // 2. Scale the UI and the mouse coordinates.
        float s = getScale();
        // Mouse positions are converted into the same scaled space the rows were laid out in, so
        // hover tests match the drawn rows.
        int sMouseX = (int)(mouseX / s);
        int sMouseY = (int)(mouseY / s);
        int sw = (int)(this.field_22789 / s);
        int sh = (int)(this.field_22790 / s);

        context.method_51448().pushMatrix();
        context.method_51448().scale(s, s);
        {
            renderUI(context, sMouseX, sMouseY);
            // Drawn last so the wipe covers the whole UI while it plays.
            renderTransition(context, sw, sh);
        }
        context.method_51448().popMatrix();
    }

    private void renderUI(class_332 context, int mouseX, int mouseY) {
        float s = getScale();
        int w = (int)(this.field_22789 / s);
        int h = (int)(this.field_22790 / s);

        int logoW = 116;
        int logoH = 45;
        context.method_25290(class_10799.field_56883, LOGO_TEXTURE, (w - logoW) / 2, 2, 0.0F, 0.0F, logoW, logoH, logoW, logoH);

        // Centered title + a line of context
        context.method_27534(this.field_22793, class_2561.method_43470("OTHER RANKED GAMEMODES").method_27692(class_124.field_1067), w / 2, 51, 0xFFFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43470("§7Ranked play beyond kit duels — each mode keeps its own ladders."), w / 2, 63, 0xFFAAAAAA);

        int rx = (w - rowW) / 2;
        for (int i = 0; i < modes.size(); i++) {
            ModeEntry e = modes.get(i);
            boolean disabled = e.opener() == null;
            int ry = rowY(i, h);
            int rh = rowHeight(e);
            // Locked rows never show a hover state; the test includes the right and bottom edges.
            boolean hovered = !disabled && mouseX >= rx && mouseX <= rx + rowW && mouseY >= ry && mouseY <= ry + rh;

            if (disabled) {
                renderLockedRow(context, e, rx, ry, rh);
            } else {
                renderHeroRow(context, e, rx, ry, rh, hovered);
            }
        }

        boolean backHov = mouseX >= backX && mouseX <= backX + BACK_W && mouseY >= backY && mouseY <= backY + BACK_H;
        UiFrames.button(context, backX, backY, BACK_W, BACK_H, UiFrames.buttonTint(backHov, false));
        context.method_27534(this.field_22793, class_2561.method_43470("BACK"), backX + BACK_W / 2, backY + 6, 0xFF1A1A1E);
    }

    // Hero row: kicker, large title, tagline, wrapped ladders, ELO chips and
    // the hunter art in the bottom-right. Hover switches the frame color.
    private void renderHeroRow(class_332 context, ModeEntry e, int rx, int ry, int rh, boolean hovered) {
        context.method_25296(rx, ry, rx + rowW, ry + rh, 0xFF0E1626, 0xFF090E1A);
        int bc = hovered ? 0x8042C8FF : 0x4D9AA8BE;
        context.method_25294(rx, ry, rx + rowW, ry + 1, bc);
        context.method_25294(rx, ry + rh - 1, rx + rowW, ry + rh, bc);
        context.method_25294(rx, ry, rx + 1, ry + rh, bc);
        context.method_25294(rx + rowW - 1, ry, rx + rowW, ry + rh, bc);
        // Corner brackets.
        UiFrames.cornerBrackets(context, rx, ry, rowW, rh, 12, 2, 0xFF42C8FF, 0x809AA8BE);

        // Bottom-right art, pushed slightly past the right and bottom edges.
        int imgX = rx + rowW - HUNTERS_W + 18;
        int imgY = ry + rh - HUNTERS_H + 10;
        context.method_25290(class_10799.field_56883, HUNTERS_TEXTURE, imgX, imgY, 0.0F, 0.0F, HUNTERS_W, HUNTERS_H, HUNTERS_W, HUNTERS_H);

        // Text gutter: ends before the art so the tagline stays clear of it.
        int textPad = 16;
        // Text may not extend into the art; the 8 is extra spacing before it.
        int maxTextW = imgX - (rx + textPad) - 8;
        int y = ry + 11;
        context.method_27535(this.field_22793, class_2561.method_43470("RANKED · HUNTER MODE").method_27692(class_124.field_1067), rx + textPad, y, 0xFF42C8FF);
        // Slim rule under the kicker.
        context.method_25294(rx + textPad, y + 10, rx + textPad + 46, y + 11, 0xFF42C8FF);

        // Title drawn at 1.6x so it reads as the hero heading.
        var m = context.method_51448();
        m.pushMatrix();
        m.translate(rx + textPad, y + 16);
        m.scale(1.6f, 1.6f);
        context.method_27535(this.field_22793, class_2561.method_43470(e.name().toUpperCase()).method_27692(class_124.field_1067), 0, 0, 0xFFFFFFFF);
        m.popMatrix();
        // Skips past the kicker and the 1.6x title (9-pixel font scaled is about 14).
        y += 33;

        context.method_27535(this.field_22793, class_2561.method_43470(fit(e.tagline(), maxTextW)), rx + textPad, y, 0xFFD7E7F5);
        y += 11;

        // Ladders wrap across lines instead of being truncated.
        if (!e.ladders().isEmpty()) {
            List<class_5481> lines =
                    this.field_22793.method_1728(class_2561.method_43470(e.ladders()), maxTextW);
            for (var line : lines) {
                context.method_35720(this.field_22793, line, rx + textPad, y, 0xFF8FA3BE);
                y += 10;
            }
        }
        y += 6;

        // One chip per ELO ladder.
        int firstChipW = drawChip(context, rx + textPad, y, "SPEEDRUNNER ELO");
        // The second chip is placed after the first using its returned width plus a 6 gap.
        drawChip(context, rx + textPad + firstChipW + 6, y, "HUNTER ELO");
    }

    // Compact row for modes not built yet: dim "coming soon" styling.
    private void renderLockedRow(class_332 context, ModeEntry e, int rx, int ry, int rh) {
        context.method_25294(rx, ry, rx + rowW, ry + rh, 0xBF090B10);
        int bc = 0x595A6472;
        context.method_25294(rx, ry, rx + rowW, ry + 1, bc);
        context.method_25294(rx, ry + rh - 1, rx + rowW, ry + rh, bc);
        context.method_25294(rx, ry, rx + 1, ry + rh, bc);
        context.method_25294(rx + rowW - 1, ry, rx + rowW, ry + rh, bc);
        UiFrames.cornerBrackets(context, rx, ry, rowW, rh, 9, 1, 0x405A6472, 0x405A6472);

        context.method_51427(e.icon(), rx + 14, ry + (rh - 16) / 2);

        int textX = rx + TEXT_X;
        int textW = rowW - TEXT_X - TEXT_PAD_R;
        context.method_27535(this.field_22793, class_2561.method_43470(fit(e.name().toUpperCase(), textW)).method_27692(class_124.field_1067), textX, ry + 9, 0xFF777777);
        context.method_27535(this.field_22793, class_2561.method_43470("§7" + fit(e.tagline(), textW)), textX, ry + 22, 0xFF666666);
    }

    // Small chip: translucent fill, one-pixel border, light label. Returns its width.
    private int drawChip(class_332 context, int x, int y, String label) {
        // Width is label width plus 6 padding on each side, matching the text inset x + 6.
        int cw = field_22793.method_1727(label) + 12;
        int ch = 13;
        context.method_25294(x, y, x + cw, y + ch, 0x1A42C8FF);
        int bc = 0x6642C8FF;
        context.method_25294(x, y, x + cw, y + 1, bc);
        context.method_25294(x, y + ch - 1, x + cw, y + ch, bc);
        context.method_25294(x, y, x + 1, y + ch, bc);
        context.method_25294(x + cw - 1, y, x + cw, y + ch, bc);
        context.method_27535(this.field_22793, class_2561.method_43470(label), x + 6, y + 3, 0xFFBCD6EA);
        return cw;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        boolean handled = super.method_25402(click, doubled);
        // The click sound plays only when a child widget took the click, so empty space stays
        // silent.
        if (handled && this.field_22787 != null) {
            this.field_22787.method_1483().method_4873(
                    class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0F, 1.0F));
        }
        return handled;
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running behind this screen in single player.
        return false;
    }

    @Override
    public void method_25419() {
        // Closing returns to the screen that opened this one rather than clearing the screen.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }
}
