// Stand-in for Minecraft's MultiLineTextWidget: a block of text.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class MultiLineTextWidget extends AbstractWidget {
    public MultiLineTextWidget(Component message, Font font) {
        this(0, 0, message, font);
    }

    public MultiLineTextWidget(int x, int y, Component message, Font font) {
        super(x, y, font.width(message), font.lineHeight, message);
    }

    /**
     * Both setters ignore their argument, unlike Minecraft, which wraps at the width and centres
     * lines.
     */
    public MultiLineTextWidget setMaxWidth(int maxWidth) { return this; }
    public MultiLineTextWidget setCentered(boolean centered) { return this; }

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.text(Minecraft.getInstance().font, getMessage(), getX(), getY(), -1);
    }
    @Override protected void updateWidgetNarration(NarrationElementOutput narration) { narration.add(NarrationElementOutput.NarratedElementType.TITLE, getMessage()); }
}
