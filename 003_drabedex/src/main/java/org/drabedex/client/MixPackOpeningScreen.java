/*
 * Plays a timed opening animation for one pulled leader card, then adds two navigation buttons.
 * The constructor builds a player model from the entry's texture JSON and a fixed row of random
 * tear offsets. Every call to method_25394 turns the time since construction into seconds and
 * draws the card. It then draws the whole pack or its torn pieces on top through drawAnim, which
 * picks a phase from the T_ constants. drawPack and drawCard only paint at the position they are
 * given, so each piece is the same pack drawn at a moved position inside its own method_44379
 * rectangle. spawnButtons runs once, guarded by buttonsSpawned, when the time reaches T_DONE.
 */
package org.drabedex.client;

import com.google.common.collect.ImmutableMultimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import io.wispforest.owo.ui.component.EntityComponent;

import java.util.Base64;
import java.util.Random;

import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;

import org.drabedex.MixCardRegistry;

/**
 * Pack opening reveal.
 *
 * Timeline (total ~2.6s):
 *   0.00s  Pack appears
 *   0.50s  Pack shakes, shake dies down
 *   0.90s  Top strip tears off and flies up
 *   1.50s  Lower part of the pack falls away, uncovering the card
 *   2.60s  Card fully revealed, buttons appear
 */
public class MixPackOpeningScreen extends class_437 {

    // Pack / card dimensions
    private static final int PACK_W = 110, PACK_H = 154;
    private static final int TEAR_Y_LOCAL = PACK_H / 5;
    private static final int CARD_W = 110, CARD_H = 154;  // same size as pack

    // Timing (seconds since openedMs)
    private static final float T_HOLD   = 0.50f;
    private static final float T_SHAKE  = 0.90f;
    private static final float T_TEAR   = 1.50f;  // card reveal starts
    private static final float T_DONE   = 2.60f;  // card fully shown

    /**
     * Length in seconds of one full pass through the border colours in lerpCycle; the pass follows
     * the wall clock, not openedMs.
     */
    private static final float CYCLE_SECONDS = 3f;

    /**
     * Taken when the object is built, so the animation clock starts at construction, and each new
     * screen (as Open Another creates) starts again from zero.
     */
    private final long openedMs = System.currentTimeMillis();
    /**
     * Keeps spawnButtons from adding the buttons again on every frame after T_DONE.
     */
    private boolean buttonsSpawned = false;

    private final MixCardRegistry.MixLeaderEntry pulled;
    private final EntityComponent.RenderablePlayerEntity model;
    /**
     * One vertical offset per pixel column of the pack, each from -4 to 4 (nextInt(9) gives 0 to
     * 8, minus 4), picked once so the torn edge keeps the same shape on every frame.
     */
    private final int[] tearOffsets;

    public MixPackOpeningScreen(MixCardRegistry.MixLeaderEntry pulled) {
        super(class_2561.method_43470("Pack Opening"));
        this.pulled = pulled;

        // The texture JSON is Base64-encoded from getBytes, which uses the platform default
        // charset. It becomes the "textures" property of a new GameProfile with the entry's UUID
        // and name, and the model is created from that profile once.
        String encoded = Base64.getEncoder()
                .encodeToString(pulled.textureJson.getBytes());
        var prop = new Property("textures", encoded);
        var multimap = ImmutableMultimap.<String, Property>builder().put("textures", prop).build();
        var profile = new GameProfile(pulled.playerUuid, pulled.definition.name, new PropertyMap(multimap));
        this.model = EntityComponent.createRenderablePlayer(profile);

        var rng = new Random();
        this.tearOffsets = new int[PACK_W];
        for (int i = 0; i < PACK_W; i++) tearOffsets[i] = rng.nextInt(9) - 4;
    }

    @Override
    protected void method_25426() { buttonsSpawned = false; }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Integer.MIN_VALUE is 0x80000000, which in the ARGB form used for every colour here is
        // black with alpha 0x80, spread over the full width and height.
        context.method_25294(0, 0, field_22789, field_22790, Integer.MIN_VALUE);
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);
        float t = (System.currentTimeMillis() - openedMs) / 1000f;

        // Centres the card horizontally, 10 pixels above vertical centre; on a 320 by 240 screen
        // px = 160 - 55 = 105 and py = 120 - 77 - 10 = 33.
        int px = field_22789 / 2 - PACK_W / 2;
        int py = field_22790 / 2 - CARD_H / 2 - 10;

        // The card is painted first on each frame, so whatever the pack pieces leave uncovered
        // shows it.
        drawCard(ctx, px, py);

        if (t < T_HOLD) {
            drawPack(ctx, px, py);
        } else {
            drawAnim(ctx, px, py, t);
        }

        // Buttons are added on the first frame at or after T_DONE, the same moment revealProg in
        // drawAnim reaches 1.
        if (t >= T_DONE && !buttonsSpawned) spawnButtons();
        super.method_25394(ctx, mx, my, delta);
    }

    // ── Animation ───────────────────────────────────────────────────────────

    private void drawAnim(class_332 ctx, int px, int py, float t) {
        int packX = px, packY = py;

        if (t < T_SHAKE) {
            // Shake only
            float st = (t - T_HOLD) / (T_SHAKE - T_HOLD);
            // st runs from 0 to 1 across the shake window, so the sine amplitude shrinks linearly
            // from 4 pixels to 0; at t = 0.7, st = 0.5 and the pack moves at most 2 pixels. The
            // int cast truncates toward zero.
            float shake = (float) Math.sin(t * 55f) * 4f * (1f - st);
            drawPack(ctx, packX + (int) shake, packY);
            return;
        }

        // tearProg goes from 0 to 1 between T_SHAKE and T_TEAR and stays at 1 after that;
        // revealProg stays 0 until T_TEAR and reaches 1 at T_DONE. At t = 2.05, revealProg = 0.55
        // / 1.1 = 0.5.
        float tearProg = Math.min(1f, (t - T_SHAKE) / (T_TEAR - T_SHAKE));
        float revealProg = t < T_TEAR ? 0f : Math.min(1f, (t - T_TEAR) / (T_DONE - T_TEAR));

        // Original tear line in screen space.
        int tearWorldY = packY + TEAR_Y_LOCAL;

        // 1. Lower part — stays in place until the reveal starts, then falls off-screen
        if (revealProg < 1f) {
            // The distance height - tearWorldY + TEAR_Y_LOCAL equals height - packY, so at
            // revealProg 1 the lower part's top sits at the screen bottom. Squared easing means
            // that at revealProg 0.5 it has moved only a quarter of that distance.
            float botFly = easeIn(revealProg) * (field_22790 - tearWorldY + TEAR_Y_LOCAL);
            int packBotY  = packY + (int) botFly;
            // Visible portion of the lower part (below tear line)
            int packTearY = packBotY + TEAR_Y_LOCAL;
            // Only the rows from the moving tear line down to the pack bottom are drawn, cut off
            // at the screen bottom; once the tear line passes the screen bottom nothing is drawn.
            int clipBot   = Math.min(field_22790, packBotY + PACK_H);
            if (packTearY < field_22790 && clipBot > packTearY) {
                ctx.method_44379(packX, packTearY, packX + PACK_W, clipBot);
                drawPack(ctx, packX, packBotY);
                ctx.method_44380();
            }
        }

        // 2. Top strip — flies up, clipped to the screen as it exits
        // Acceleration: starts slow, ends fast (easeIn from 0), fully off-screen top.
        float topFly = easeIn(tearProg) * (tearWorldY + field_22790 * 0.5f);
        // At tearProg 1 the pack top has moved up by packY + 30 + height / 2. Its tear line then
        // sits half a screen above the top edge, so packTearY > 0 fails and the strip is no longer
        // drawn.
        int packTopY  = packY - (int) topFly;
        // Show only the segment above the tear line (y from packTopY to packTopY+TEAR_Y_LOCAL)
        int packTearY = packTopY + TEAR_Y_LOCAL;
        if (packTearY > 0) {
            // clipTop keeps the rectangle from starting above the screen top, and the strip shows
            // only the 30 rows above its own tear line.
            int clipTop = Math.max(0, packTopY);
            int clipBottom = Math.max(clipTop + 1, packTearY);
            ctx.method_44379(packX, clipTop, packX + PACK_W, clipBottom);
            drawPack(ctx, packX, packTopY);
            ctx.method_44380();
        }

        // 3. Torn edge — drawn at the tear line until the top strip has finished flying off.
        if (tearProg < 1f) {
            // The edge stays at the pack's original tear line rather than moving with the strip,
            // and it is drawn after both pieces so it lies on top of them.
            drawTornEdge(ctx, packX, tearWorldY);
        }

        // 4. Header and tier label once the card is fully revealed.
        if (revealProg >= 1f) {
            // Same y as py in method_25394, so the header sits 18 pixels and the tier 9 pixels
            // above the card's top edge.
            int cardFinalY = field_22790 / 2 - CARD_H / 2 - 10;
            var tr = class_310.method_1551().field_1772;
            String header = "You pulled!";
            ctx.method_51433(tr, header, (field_22789 - tr.method_1727(header)) / 2,
                    cardFinalY - 18, 0xFFFFAA00, true);
            // A blank tier label skips the second line.
            String tier = MixBuyPacksScreen.tierLabel(pulled.weight);
            if (!tier.isBlank()) {
                ctx.method_51433(tr, tier, (field_22789 - tr.method_1727(tier)) / 2,
                        cardFinalY - 9, MixBuyPacksScreen.tierColor(tier), true);
            }
        }
    }

    private void drawPack(class_332 ctx, int x, int y) {
        var tr = class_310.method_1551().field_1772;
        // b is the width of the 2-pixel grey frame. The green band covers y+2 to y+26 with a
        // lighter stripe over its top 2 rows. The pale footer covers the last 26 rows inside the
        // frame, under a 1-pixel grey divider.
        int b = 2;

        ctx.method_25294(x, y, x + PACK_W, y + PACK_H, 0xFFFFFFFF);
        ctx.method_25294(x, y, x + PACK_W, y + b, 0xFF999999);
        ctx.method_25294(x, y + PACK_H - b, x + PACK_W, y + PACK_H, 0xFF999999);
        ctx.method_25294(x, y, x + b, y + PACK_H, 0xFF999999);
        ctx.method_25294(x + PACK_W - b, y, x + PACK_W, y + PACK_H, 0xFF999999);

        ctx.method_25294(x + b, y + b, x + PACK_W - b, y + 26, 0xFF2E7D32);
        ctx.method_25294(x + b, y + b, x + PACK_W - b, y + 4, 0xFF4CAF50);

        String line1 = "MINECRAFTER", line2 = "LEADER SET 1";
        // Each text line is centred by taking method_1727's result for the string from PACK_W and
        // halving the rest.
        ctx.method_51433(tr, line1, x + (PACK_W - tr.method_1727(line1)) / 2, y + 5, 0xFFFFFFFF, false);
        ctx.method_51433(tr, line2, x + (PACK_W - tr.method_1727(line2)) / 2, y + 14, 0xFFCCFFCC, false);

        // The translate and scale are pushed and popped around the item so later drawing is
        // unaffected. The item's (-8, -8) offset is scaled by 2.5, which puts its corner 20 pixels
        // up and left of the pack centre.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(x + PACK_W / 2, y + PACK_H / 2);
        ctx.method_51448().scale(2.5f, 2.5f);
        ctx.method_51427(class_1802.field_8270.method_7854(), -8, -8);
        ctx.method_51448().popMatrix();

        ctx.method_25294(x + b, y + PACK_H - 26, x + PACK_W - b, y + PACK_H - b, 0xFFEEEEEE);
        ctx.method_25294(x + b, y + PACK_H - 26, x + PACK_W - b, y + PACK_H - 25, 0xFF999999);
        String setLabel = "Leader Set 1", packLabel = "1 Card per Pack";
        ctx.method_51433(tr, setLabel, x + (PACK_W - tr.method_1727(setLabel)) / 2,
                y + PACK_H - 22, 0xFF333333, false);
        ctx.method_51433(tr, packLabel, x + (PACK_W - tr.method_1727(packLabel)) / 2,
                y + PACK_H - 12, 0xFF777777, false);
    }

    private void drawTornEdge(class_332 ctx, int startX, int baseY) {
        for (int i = 0; i < PACK_W; i++) {
            int j = tearOffsets[i];
            // For column i, the white strip spans baseY+j-1 to baseY+j+3 and a 2-pixel strip with
            // alpha 0x66 lies right under it, so both follow the same offset and the edge wanders
            // up to 4 pixels either way.
            ctx.method_25294(startX + i, baseY + j - 1, startX + i + 1, baseY + j + 3, 0xFFFFFFFF);
            ctx.method_25294(startX + i, baseY + j + 3, startX + i + 1, baseY + j + 5, 0x66000000);
        }
    }

    // ── Card ─────────────────────────────────────────────────────────────────

    private void drawCard(class_332 ctx, int x, int y) {
        int b = 3;
        // The border colour changes every frame because lerpCycle reads the clock; the same value
        // colours the registry label.
        int bc = lerpCycle(pulled.borderColors);

        ctx.method_25294(x, y, x + CARD_W, y + b, bc);
        ctx.method_25294(x, y + CARD_H - b, x + CARD_W, y + CARD_H, bc);
        ctx.method_25294(x, y, x + b, y + CARD_H, bc);
        ctx.method_25294(x + CARD_W - b, y, x + CARD_W, y + CARD_H, bc);
        ctx.method_25294(x + b, y + b, x + CARD_W - b, y + CARD_H - b, 0xFF0D0D1A);

        // With b = 3, innerH = 148, so the model scale is (int)111.0 = 111. The lower bound passed
        // to class_490.method_2486 is y + 154 + 103, below the card, while the method_44379
        // rectangle set just before is the card interior.
        int innerH = CARD_H - b * 2;
        int scale = (int)(innerH * 0.75f);
        int boundBot = y + CARD_H + (int)(innerH * 0.7f);
        ctx.method_44379(x + b, y + b, x + CARD_W - b, y + CARD_H - b);
        class_490.method_2486(ctx, x + b, y + b, x + CARD_W - b, boundBot,
                scale, 0.0625f, x + CARD_W / 2f, y + CARD_H * 0.8f, model);
        ctx.method_44380();

        var tr = class_310.method_1551().field_1772;
        String name = pulled.definition.name;
        int maxW = CARD_W - b * 2 - 4;
        // Names wider than maxW = 110 - 6 - 4 = 100 are cut to that width with method_27523.
        if (tr.method_1727(name) > maxW) name = tr.method_27523(name, maxW);
        ctx.method_51433(tr, name, x + b + 2, y + b + 2, 0xFFFFFFFF, true);
        String reg = pulled.definition.getRegistryLabel();
        ctx.method_51433(tr, reg, x + CARD_W - b - tr.method_1727(reg) - 2,
                y + b + 2, bc, true);
    }

    private static int lerpCycle(int[] colors) {
        // t runs from 0 to just under 3 on the wall clock, and pos maps it onto 0..n, so each
        // colour gets an equal share and the last blends back into the first. With 3 colours and
        // ms % 3000 = 1500, pos = 1.5, i = 1 and frac = 0.5, which is halfway from colors[1] to
        // colors[2]. An empty array makes % n throw ArithmeticException.
        float t = (System.currentTimeMillis() % (long)(CYCLE_SECONDS * 1000)) / 1000f;
        int n = colors.length;
        float pos = (t / CYCLE_SECONDS) * n;
        int i = (int) pos % n;
        float frac = pos - (int) pos;
        return lerpColor(colors[i], colors[(i + 1) % n], frac);
    }

    private static int lerpColor(int from, int to, float t) {
        // Each channel is interpolated separately and truncated, and the result is always opaque
        // whatever the inputs' alpha. From 0xFF0000 to 0x0000FF at 0.5, red and blue are both 127,
        // giving 0xFF7F007F.
        int r = (int)(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int)(((from >> 8) & 0xFF)  + (((to >> 8) & 0xFF)  - ((from >> 8) & 0xFF))  * t);
        int bv = (int)((from & 0xFF)         + ((to & 0xFF)         - (from & 0xFF))            * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bv;
    }

    /**
     * Squares progress so motion starts slow and speeds up; drawAnim uses it for both the rising
     * strip and the falling lower part.
     */
    private static float easeIn(float t)  { return t * t; }
    @SuppressWarnings("unused")
    private static float easeOut(float t) { return 1f - (1f - t) * (1f - t); }

    // ── Post-animation buttons ───────────────────────────────────────────────

    private void spawnButtons() {
        // Set before the buttons are added so later frames skip this method. Both buttons are 110
        // wide and 14 high, 6 pixels under the card; the left one ends at bx - 4 and the right
        // starts at bx + 4, an 8-pixel gap centred on the screen.
        buttonsSpawned = true;
        int cardFinalY = field_22790 / 2 - CARD_H / 2 - 10;
        int by = cardFinalY + CARD_H + 6;
        int bx = field_22789 / 2;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Open Another"),
                btn -> {
                    // Pulls a new card through MixBuyPacksScreen.pullCard and opens a fresh
                    // opening screen, whose own openedMs restarts the animation.
                    var next = MixBuyPacksScreen.pullCard();
                    class_310.method_1551().method_1507(new MixPackOpeningScreen(next));
                })
                .method_46434(bx - 114, by, PACK_W, 14).method_46431());
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Back to Shop"),
                btn -> class_310.method_1551().method_1507(new MixShopScreen()))
                .method_46434(bx + 4, by, PACK_W, 14).method_46431());
    }

    @Override public boolean method_25421() { return false; }
}
