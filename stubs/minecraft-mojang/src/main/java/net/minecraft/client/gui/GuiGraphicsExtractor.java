// Stand-in for Minecraft's GuiGraphicsExtractor: collects what a screen draws; here it draws nothing, except that it remembers
// the text drawn and where, so the launcher's "screen" command can list it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> texts = new ArrayList<>();
    private final List<String> places = new ArrayList<>();

    public Matrix3x2fStack pose() { return pose; }
    public List<String> texts() { return texts; }
    /** Where each of {@link #texts()} was drawn, as "x,y" (centred text: its centre). */
    public List<String> places() { return places; }
    public int guiWidth() { return Minecraft.getInstance().getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return Minecraft.getInstance().getWindow().getGuiScaledHeight(); }

    public void fill(int x0, int y0, int x1, int y1, int color) {}
    public void fill(RenderPipeline pipeline, int x0, int y0, int x1, int y1, int color) {}
    public void outline(int x, int y, int width, int height, int color) {}
    /**
     * Scissor areas are ignored, so text outside them is still recorded.
     */
    public void enableScissor(int x0, int y0, int x1, int y1) {}
    public void disableScissor() {}
    public void text(Font font, String text, int x, int y, int color) { add(text, x, y); }
    public void text(Font font, String text, int x, int y, int color, boolean shadow) { add(text, x, y); }
    public void text(Font font, Component text, int x, int y, int color) { add(text.getString(), x, y); }
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { add(text.getString(), x, y); }
    public void text(Font font, FormattedCharSequence text, int x, int y, int color) { add(text.text(), x, y); }
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { add(text.text(), x, y); }
    private void add(String text, int x, int y) {
        texts.add(text);
        // Positions are recorded as passed, without the pose stack's translation or scale that
        // Minecraft applies.
        places.add(x + "," + y);
    }
    public void item(ItemStack stack, int x, int y) {}
    public void fakeItem(ItemStack stack, int x, int y) {}
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int texW, int texH) {}
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int texW, int texH, int color) {}
    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {}
    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {}
}
