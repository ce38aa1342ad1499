package org.drabedex.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.drabedex.equipment.HeroEquipmentSlot;

/**
 * The drawer itself: a wing left of the inventory with two labelled group
 * frames, and a well behind every {@link HeroEquipmentSlot}. An empty slot
 * shows its {@link HeroSlotIcons} icon in the well.
 */
public final class HeroDrawerRenderer {

    /** The wing's outline. */
    private static final int OUTLINE = 0xFF000000;

    /** The wing's face. */
    private static final int PANEL_FACE = 0xFFC6C6C6;

    /** The wing's bevel highlight and shadow. */
    private static final int PANEL_HIGHLIGHT = 0xFFFFFFFF;

    private static final int PANEL_SHADOW = 0xFF555555;

    /** Group frame face and its inset edges. */
    private static final int FRAME_FACE = 0xFFBDBDBD;

    private static final int FRAME_INSET_DARK = 0xFF8B8B8B;

    private static final int FRAME_INSET_LIGHT = 0xFFFFFFFF;

    /** Slot well edges and face. */
    private static final int SLOT_SHADOW = 0xFF373737;

    private static final int SLOT_HIGHLIGHT = 0xFFFFFFFF;

    private static final int SLOT_FACE = 0xFF8B8B8B;

    /** Ink for the two group labels. */
    private static final int LABEL_COLOR = 0xFF404040;

    private HeroDrawerRenderer() {
    }

    /**
     * Draw the wing, both group frames, and every custom slot's well.
     *
     * @param graphics   the draw target
     * @param font       the screen's font, for the two group labels
     * @param handler    the whole screen's slot list is scanned for {@link HeroEquipmentSlot}s
     * @param left       the inventory background's left edge
     * @param top        the inventory background's top edge
     */
    public static void render(GuiGraphicsExtractor graphics, Font font, AbstractContainerMenu handler, int left, int top) {
        // The wing goes first so the frames, labels and wells draw over its face.
        drawWing(graphics, left, top);
        // Two group frames, each with its label above it.
        drawGroupFrame(graphics, left - 73, top + 16, 24, 78);
        drawGroupFrame(graphics, left - 46, top + 16, 42, 60);
        graphics.text(font, Component.translatable("hero.panel.suit"),
                left - 72, top + 5, LABEL_COLOR, false);
        graphics.text(font, Component.translatable("hero.panel.gear"),
                left - 45, top + 5, LABEL_COLOR, false);

        for (Slot slot : handler.slots) {
            // Only Hero slots get a well; vanilla slots in the same menu already have theirs in
            // the inventory texture.
            if (slot instanceof HeroEquipmentSlot hero) {
                int x = left + slot.x;
                int y = top + slot.y;
                drawSlotWell(graphics, x, y);
                // The icon marks an empty slot, so it is skipped once an item sits there.
                if (!slot.hasItem()) {
                    HeroSlotIcons.draw(graphics, hero.getHeroSlot(), x, y);
                }
            }
        }
    }

    // ------------------------------------------------------------------------
    // the wing
    // ------------------------------------------------------------------------

    /**
     * The wing behind the slots: a black outline on the top, left and bottom,
     * the face, a highlight along the top and left edges and a shadow along the
     * bottom.
     */
    private static void drawWing(GuiGraphicsExtractor graphics, int left, int top) {
        int plateLeft = left - 78;
        int plateTop = top;
        // The right edge meets the inventory's left edge, which is why the outline has no right
        // side.
        int plateRight = plateLeft + 78;
        int plateBottom = plateTop + 98;

        // Outline: top, left and bottom.
        graphics.fill(plateLeft - 1, plateTop - 1, plateRight, plateTop, OUTLINE);
        graphics.fill(plateLeft - 1, plateTop, plateLeft, plateBottom, OUTLINE);
        // The outline sits one pixel outside the plate, so the wing spans 1 pixel more on top,
        // left and bottom than its 78x98 face.
        graphics.fill(plateLeft - 1, plateBottom, plateRight, plateBottom + 1, OUTLINE);

        // Face.
        graphics.fill(plateLeft, plateTop, plateRight, plateBottom, PANEL_FACE);

        // Highlight along the top and left edges.
        graphics.fill(plateLeft, plateTop, plateRight, plateTop + 1, PANEL_HIGHLIGHT);
        graphics.fill(plateLeft, plateTop, plateLeft + 1, plateBottom, PANEL_HIGHLIGHT);

        // Shadow along the bottom edge.
        graphics.fill(plateLeft + 1, plateBottom - 1, plateRight, plateBottom, PANEL_SHADOW);
    }

    // ------------------------------------------------------------------------
    // the two slot groups
    // ------------------------------------------------------------------------

    /** A recessed group frame: dark inset top-left, light bottom-right. */
    private static void drawGroupFrame(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, FRAME_FACE);
        // Dark edges stop one pixel short at their far ends so the light bottom and right edges
        // own those corners.
        graphics.fill(x, y, x + width - 1, y + 1, FRAME_INSET_DARK);
        graphics.fill(x, y, x + 1, y + height - 1, FRAME_INSET_DARK);
        graphics.fill(x + 1, y + height - 1, x + width, y + height, FRAME_INSET_LIGHT);
        graphics.fill(x + width - 1, y + 1, x + width, y + height, FRAME_INSET_LIGHT);
    }

    /** An 18px well around a 16px slot: dark top-left edge, light bottom-right edge. */
    private static void drawSlotWell(GuiGraphicsExtractor graphics, int slotX, int slotY) {
        int x = slotX - 1;
        int y = slotY - 1;
        // Three layered fills: the full 18px square dark, then everything but the top and left row
        // light, then the inner 16px face, leaving a 1px dark top-left and light bottom-right
        // edge.
        graphics.fill(x, y, x + 18, y + 18, SLOT_SHADOW);
        graphics.fill(x + 1, y + 1, x + 18, y + 18, SLOT_HIGHLIGHT);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, SLOT_FACE);
    }

}
