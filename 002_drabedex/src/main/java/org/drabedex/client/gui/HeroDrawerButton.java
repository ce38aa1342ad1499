/*
 * Paints an 18×18 clickable widget that flips the shared drawer-open flag in HeroPanelState when
 * clicked. It draws the mask glyph from HeroSlotIcons in the middle of its bounds, and the glyph's
 * colour reflects the drawer's state.
 */
package org.drabedex.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The small button that opens and closes the equipment drawer.
 *
 * <p>Drawn from {@link HeroSlotIcons#maskGlyph()} rather than a texture. The
 * open state is tracked in {@link HeroPanelState}.
 */
public class HeroDrawerButton extends AbstractWidget {

    /** The mask's ink for each state. */
    private static final int MASK_CLOSED = 0xFF6E6E6E;

    private static final int MASK_HOVERED = 0xFF3F3F3F;

    private static final int MASK_OPEN = 0xFF1E1E1E;

    private static final int MASK_DISABLED = 0xFFA8A8A8;

    public HeroDrawerButton(int x, int y) {
        super(x, y, 18, 18, Component.translatable("hero.button.drawer"));
        setTooltip(Tooltip.create(Component.translatable("hero.button.drawer.tooltip")));
    }

    @Override
    public void onClick(MouseButtonEvent click, boolean doubleClick) {
        HeroPanelState.toggle();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int ink;
        // Checks run in priority order: disabled, then open, then hovered. An open drawer
        // therefore keeps its dark ink even while the pointer is over it.
        if (!active) ink = MASK_DISABLED;
        else if (HeroPanelState.isOpen()) ink = MASK_OPEN;
        else if (isHovered()) ink = MASK_HOVERED;
        else ink = MASK_CLOSED;

        String[] glyph = HeroSlotIcons.maskGlyph();
        // The first row's length is the glyph's width and the row count is its height, so the
        // glyph needs at least one row. For example, a 10-wide glyph in an 18-wide button starts
        // at offset 4, and odd leftovers round down.
        int gx = getX() + (width - glyph[0].length()) / 2;
        int gy = getY() + (height - glyph.length) / 2;
        HeroSlotIcons.drawGlyph(graphics, glyph, gx, gy, ink);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        defaultButtonNarrationText(narration);
    }
}
