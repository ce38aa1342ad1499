/*
 * Draws one card as a fixed-size UI component. The sections stack from top to bottom: border, type
 * label, shortened name, item art box, wrapped description and footer label. Every position in
 * draw is derived from cardWidth, cardHeight, border width b and the text renderer's field_2000,
 * with each section placed below the previous one. The footer is the exception and is pinned to
 * the bottom border. When the rarity is animated, the border color is recomputed each frame from
 * Rarity.getLegendaryColor instead of the rarity's fixed color.
 */
package org.drabedex.client;

import io.wispforest.owo.ui.base.BaseUIComponent;
import io.wispforest.owo.ui.core.OwoUIGraphics;
import io.wispforest.owo.ui.core.Sizing;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_5481;

import org.drabedex.CardDefinition;
import org.drabedex.Rarity;

public class CardComponent extends BaseUIComponent {
    static final long ANIMATION_START_MILLIS = System.currentTimeMillis();

    private final CardDefinition card;
    private final int cardWidth;
    private final int cardHeight;
    private final float itemScale;

    /**
     * Defaults itemScale to 2.0, so the item is drawn (int)(16 * 2.0) = 32 pixels square.
     */
    public CardComponent(CardDefinition card, int width, int height) {
        this(card, width, height, 2.0f);
    }

    public CardComponent(CardDefinition card, int width, int height, float itemScale) {
        this.card = card;
        this.cardWidth = width;
        this.cardHeight = height;
        this.itemScale = itemScale;
        // draw positions everything from cardWidth and cardHeight, which match this fixed sizing.
        this.sizing(Sizing.fixed(width), Sizing.fixed(height));
    }

    @Override
    public void draw(OwoUIGraphics graphics, int mouseX, int mouseY, float partialTicks, float delta) {
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;

        int x = this.x;
        int y = this.y;
        int w = cardWidth;
        int h = cardHeight;
        int b = 3; // border width

        // --- BORDER ---
        int borderColor;
        if (card.rarity.isAnimated()) {
            // Uses seconds elapsed since a shared start time, so every animated border on screen shows
            // the same color at once, independent of partialTicks.
            borderColor = Rarity.getLegendaryColor((System.currentTimeMillis() - ANIMATION_START_MILLIS) / 1000f);
        } else {
            borderColor = card.rarity.borderColor;
        }
        // These four fills are strips b pixels thick along the top, bottom, left and right edges,
        // and the corners are covered twice.
        graphics.method_25294(x, y, x + w, y + b, borderColor);
        graphics.method_25294(x, y + h - b, x + w, y + h, borderColor);
        graphics.method_25294(x, y, x + b, y + h, borderColor);
        graphics.method_25294(x + w - b, y, x + w, y + h, borderColor);

        // --- BACKGROUND FILL (dark grey) ---
        graphics.method_25294(x + b, y + b, x + w - b, y + h - b, 0xFF1A1A1A);

        // --- TYPE LABEL top-right ---
        String typeText = switch (card.type) {
            case EQUIPMENT -> "Equip";
            case LEADER    -> "Leader";
            // Turns any other enum name such as ABC into Abc, while EQUIPMENT and LEADER get fixed
            // short labels.
            default -> card.type.name().charAt(0) + card.type.name().substring(1).toLowerCase();
        };
        int maxLabelWidth = w - (b * 2) - 4;
        if (textRenderer.method_1727(typeText) > maxLabelWidth) {
            typeText = textRenderer.method_27523(typeText, maxLabelWidth);
        }
        int typeWidth = textRenderer.method_1727(typeText);
        // Right-aligned so the label ends 3 pixels inside the right border. It uses borderColor,
        // so it cycles along with an animated border.
        graphics.method_51439(textRenderer, class_2561.method_43470(typeText),
                x + w - b - typeWidth - 3, y + b + 3, borderColor, false);

        // --- CARD NAME with truncation ---
        int nameY = y + b + 3 + textRenderer.field_2000 + 2;
        int maxNameWidth = w - (b * 2) - 6;
        String displayName = card.name;
        if (textRenderer.method_1727(displayName) > maxNameWidth) {
            String suffix = "..";
            // Cuts the name short enough to leave room for the two-dot suffix so the whole result
            // stays within maxNameWidth. For example, with w 80 and b 3, maxNameWidth is 68 and
            // the cut is made at 68 minus the suffix width.
            displayName = textRenderer.method_27523(card.name, maxNameWidth - textRenderer.method_1727(suffix)) + suffix;
        }
        int nameWidth = textRenderer.method_1727(displayName);
        graphics.method_51439(textRenderer, class_2561.method_43470(displayName),
                x + (w - nameWidth) / 2, nameY, 0xFFFFFFFF, false);

        // --- DIVIDER after name ---
        int dividerY = nameY + textRenderer.field_2000 + 2;
        graphics.method_25294(x + b, dividerY, x + w - b, dividerY + 1, borderColor);

        // --- ITEM ART AREA ---
        int artTop = dividerY + 4;
        // The art box height is always 45% of the card height, whatever text sits above it; for
        // example, h 120 gives 54.
        int artHeight = (int) (h * 0.45f);
        int artBottom = artTop + artHeight;
        graphics.method_25294(x + b, artTop, x + w - b, artBottom, 0xFF111111);

        // --- ITEM ---
        int itemSize = (int)(16 * itemScale);
        int itemX = x + (w - itemSize) / 2;
        // Centers the item in the art box: with artHeight 54 and itemSize 32, the item starts (54
        // - 32) / 2 = 11 pixels below artTop.
        int itemY = artTop + (artHeight - itemSize) / 2;
        graphics.method_51448().pushMatrix();
        graphics.method_51448().scale(itemScale, itemScale);
        // Coordinates are divided by itemScale because the scale pushed above multiplies them
        // back, landing the item at itemX, itemY. The int cast can shift it by up to one scaled
        // unit.
        graphics.method_51427(card.artItem,
                (int)(itemX / itemScale),
                (int)(itemY / itemScale));
        // Popping here keeps the scale from affecting the divider and all text drawn after the
        // item.
        graphics.method_51448().popMatrix();

        // --- DIVIDER after art ---
        int divider2Y = artBottom;
        graphics.method_25294(x + b, divider2Y, x + w - b, divider2Y + 1, borderColor);

        // --- DESCRIPTION ---
        int descTop = divider2Y + 3;
        int descWidth = w - (b * 2) - 6;
        int descColor = 0xFFCCCCCC;
        // Wraps the description to descWidth; each line is then placed field_2000 plus 1 pixel
        // below the previous one.
        List<class_5481> lines = textRenderer.method_1728(class_2561.method_43470(card.description), descWidth);
        int lineY = descTop;
        for (class_5481 line : lines) {
            graphics.method_51430(textRenderer, line, x + b + 3, lineY, descColor, false);
            lineY += textRenderer.field_2000 + 1;
        }

        // --- FOOTER ---
        int regY = y + h - b - textRenderer.field_2000 - 2;
        // Positioned from the bottom border rather than from lineY, so the footer stays put
        // however long the description is.
        graphics.method_51439(textRenderer, class_2561.method_43470(card.getRegistryLabel()),
                x + b + 3, regY, 0xFF888888, false);
    }
}
