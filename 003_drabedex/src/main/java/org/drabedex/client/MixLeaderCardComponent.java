/*
 * Draws one leader card: a 3-pixel border whose colour is recomputed from the wall clock each
 * frame, a dark interior, a 3D player figure, the leader name and the registry label. The
 * constructor builds the figure's game profile once, from the entry's UUID, name and texture JSON,
 * and draw reuses it every frame. lerpCycle picks a palette position from
 * System.currentTimeMillis, and lerpColor blends the two neighbouring colours. As a result, every
 * card with the same palette shows the same colour at the same moment.
 */
package org.drabedex.client;

import com.google.common.collect.ImmutableMultimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import io.wispforest.owo.ui.base.BaseUIComponent;
import io.wispforest.owo.ui.component.EntityComponent;
import io.wispforest.owo.ui.core.OwoUIGraphics;
import io.wispforest.owo.ui.core.Sizing;

import java.util.Base64;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_490;

import org.drabedex.MixCardRegistry;

/**
 * Renders a minecrafter_mix leader card with a rotating border — the border colour
 * cycles through {@link MixCardRegistry.MixLeaderEntry#borderColors} once every
 * {@value #CYCLE_SECONDS} seconds.
 */
public class MixLeaderCardComponent extends BaseUIComponent {

    /** Duration of one full pass through the border palette. */
    private static final float CYCLE_SECONDS = 3.0f;

    /**
     * The entry supplies the palette, name, UUID and textures; the card size is fixed at
     * construction.
     */
    private final MixCardRegistry.MixLeaderEntry entry;
    private final EntityComponent.RenderablePlayerEntity renderablePlayer;
    private final int cardWidth;
    private final int cardHeight;

    /**
     * Returns an ARGB colour that linearly interpolates through the palette.
     *
     * <pre>
     *   totalCycleMs  = CYCLE_SECONDS * 1000
     *   t             = (System.currentTimeMillis() % totalCycleMs) / 1000f  // 0..CYCLE_SECONDS
     *   segmentFloat  = (t / CYCLE_SECONDS) * colors.length
     *   segmentIndex  = int(segmentFloat) % colors.length
     *   segmentT      = segmentFloat - int(segmentFloat)
     *   result        = lerp(colors[segmentIndex], colors[(segmentIndex+1) % colors.length], segmentT)
     * </pre>
     */
    private static int lerpCycle(int[] colors) {
        // Example with three colours: a clock remainder of 1500 ms gives t = 1.5, segmentFloat =
        // 1.5, i = 1 and frac = 0.5, so the result is halfway between colors[1] and colors[2]. An
        // empty palette makes the integer modulo throw ArithmeticException, and a single colour
        // stays constant.
        long   cycleMs      = (long)(CYCLE_SECONDS * 1000);
        float  t            = (System.currentTimeMillis() % cycleMs) / 1000.0f;
        float  segmentFloat = (t / CYCLE_SECONDS) * colors.length;
        int    i            = (int) segmentFloat % colors.length;
        float  frac         = segmentFloat - (int) segmentFloat;
        return lerpColor(colors[i], colors[(i + 1) % colors.length], frac);
    }

    /**
     * Blends each RGB channel separately and truncates toward zero; input alpha is ignored and the
     * result is always opaque. Blending red 0xFFFF0000 to blue 0xFF0000FF at t = 0.5 gives
     * 0xFF7F007F.
     */
    private static int lerpColor(int a, int b, float t) {
        int r = (int)(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int g = (int)(((a >>  8) & 0xFF) + (((b >>  8) & 0xFF) - ((a >>  8) & 0xFF)) * t);
        int blue = (int)(((a >>  0) & 0xFF) + (((b >>  0) & 0xFF) - ((a >>  0) & 0xFF)) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | blue;
    }

    public MixLeaderCardComponent(MixCardRegistry.MixLeaderEntry entry, int width, int height) {
        this.entry = entry;
        this.cardWidth  = width;
        this.cardHeight = height;
        sizing(Sizing.fixed(width), Sizing.fixed(height));

        // The texture JSON is Base64-encoded into a single "textures" property. Together with
        // playerUuid and the leader name, it forms the GameProfile for the renderable player.
        String encoded = Base64.getEncoder().encodeToString(entry.textureJson.getBytes());
        Property skinProperty      = new Property("textures", encoded);
        ImmutableMultimap<String, Property> multimap =
                ImmutableMultimap.<String, Property>builder().put("textures", skinProperty).build();
        GameProfile profile = new GameProfile(entry.playerUuid, entry.definition.name, new PropertyMap(multimap));
        this.renderablePlayer = EntityComponent.createRenderablePlayer(profile);
    }

    @Override
    public void draw(OwoUIGraphics graphics, int mouseX, int mouseY, float partialTicks, float delta) {
        class_327 tr = class_310.method_1551().field_1772;
        int x = this.x, y = this.y, w = cardWidth, h = cardHeight;
        int b = 3;

        int borderColor = lerpCycle(entry.borderColors);

        // Rotating border (four fill strips)
        graphics.method_25294(x,         y,         x + w,     y + b,     borderColor);
        graphics.method_25294(x,         y + h - b, x + w,     y + h,     borderColor);
        graphics.method_25294(x,         y,         x + b,     y + h,     borderColor);
        graphics.method_25294(x + w - b, y,         x + w,     y + h,     borderColor);

        // Dark card interior
        graphics.method_25294(x + b, y + b, x + w - b, y + h - b, 0xFF0D0D1A);

        // 3D entity
        int entityScale = (int)(h * 0.75f);
        // For h = 158: entityScale = 118, yBorder = y + 158 + 110 = y + 268 (well below the card's
        // bottom), centerX = x + w/2 and centerY = y + 126.4.
        int yBorder     = y + h + (int)(h * 0.70f);
        float centerX   = x + w / 2f;
        float centerY   = y + h * 0.80f;
        // The method_44379/method_44380 pair wraps only the entity call and is given the interior
        // rectangle, while the entity call itself receives yBorder as its lower bound.
        graphics.method_44379(x + b, y + b, x + w - b, y + h - b);
        class_490.method_2486(graphics, x + b, y + b, x + w - b, yBorder, entityScale, 0.0625f, centerX, centerY, renderablePlayer);
        graphics.method_44380();

        // Leader name — label overlay
        String name = entry.definition.name;
        // The room for the name is the width inside both borders minus 3 pixels of padding on each
        // side, so a 120-wide card gives 120 - 6 - 6 = 108. Longer names are passed through
        // method_27523 with that width.
        int maxNameW = w - b * 2 - 6;
        if (tr.method_1727(name) > maxNameW) name = tr.method_27523(name, maxNameW);
        // The name sits 3 pixels in from the left border and tr.field_2000 plus 3 pixels above the
        // inner bottom edge.
        graphics.method_51439(tr, class_2561.method_43470(name), x + b + 3, y + h - b - tr.field_2000 - 3, 0xFFFFFFFF, true);

        // Registry ID — top right corner of card
        String regLabel = entry.definition.getRegistryLabel();
        int regW = tr.method_1727(regLabel);
        // The label is right-aligned by subtracting its measured width, and it is drawn in
        // borderColor so it cycles with the border.
        graphics.method_51439(tr, class_2561.method_43470(regLabel), x + w - b - regW - 3, y + b + 3, borderColor, true);
    }
}
