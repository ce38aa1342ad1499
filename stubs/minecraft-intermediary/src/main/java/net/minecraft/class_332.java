// Stand-in for Minecraft's GUI draw context. Drawing does nothing; a context made with a list records the
// text and the textures drawn on it, so the launcher's console can show what a screen or widget displays.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final List<String> recorded;
    /** Whether each text is recorded with the point of the screen it was drawn at (its middle), for the console. */
    private final boolean positions;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    /** The special elements (pictures drawn by their own renderers) added this frame. */
    public final SpecialElements field_59826 = new SpecialElements();

    /** @param recorded receives "\"text\"" for each text and "[texture]" for each texture drawn, or null */
    public class_332(List<String> recorded) {
        this(recorded, false);
    }

    /** As above; with positions, each text is recorded as "\"text\"@x,y", the middle of where it was drawn. */
    public class_332(List<String> recorded, boolean positions) {
        this.recorded = recorded;
        this.positions = positions;
    }

    /** The list this context records into, or null. */
    public List<String> recorded() {
        return recorded;
    }

    /** The same text drawn twice in a row (a shadow under it) is recorded once. */
    private void record(String entry) {
        if (recorded != null && (recorded.isEmpty() || !recorded.getLast().equals(entry))) recorded.add(entry);
    }

    private void recordText(class_327 renderer, String text, int x, int y, boolean centered) {
        if (!positions) {
            record("\"" + text + "\"");
            return;
        }
        Vector2f middle = matrices.transformPosition(centered ? x : x + renderer.method_1727(text) / 2f, y + 4, new Vector2f());
        record("\"" + text + "\"@" + Math.round(middle.x) + "," + Math.round(middle.y));
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /**
     * Clipping is ignored here; in the game, later drawing is cut to this rectangle.
     */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    public void method_44380() {
    }

    public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        recordText(renderer, text.getString(), x, y, false);
    }

    public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        recordText(renderer, text, x, y, false);
    }

    public void method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        recordText(renderer, String.valueOf(text), x, y, false);
    }

    public void method_25302(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        record("[" + texture + "]");
    }

    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
    }

    public void method_51427(class_1799 stack, int x, int y) {
    }

    /** Draws a player model with the given skin inside the rectangle (nothing is drawn here). */
    public void method_70854(class_591 model, class_2960 skinTexture, float scale, float pitch, float yaw, float pivotY,
                             int x1, int y1, int x2, int y2) {
        record("[" + skinTexture + "]");
    }

    /**
     * This is a fixed width, whereas the game reads the window's scaled size.
     */
    public int method_51421() {
        return class_310.WIDTH;
    }

    public int method_51443() {
        return class_310.HEIGHT;
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
    }

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        recordText(renderer, text.getString(), x, y, false);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        recordText(renderer, text.getString(), centerX, y, true);
    }

    public void method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
        recordText(renderer, String.valueOf(text), x, y, false);
    }

    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight) {
        record("[" + texture + "]");
    }

    public void method_25291(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight, int color) {
        record("[" + texture + "]");
    }

    public void method_52707(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height, int color) {
    }

    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
    }

    public void method_51446(class_327 renderer, class_1799 stack, int x, int y) {
    }

    /** The special GUI elements of a frame, each drawn by its registered renderer; nothing is drawn here. */
    public static class SpecialElements {
        public void method_70922(class_11256 state) {
        }
    }
}
