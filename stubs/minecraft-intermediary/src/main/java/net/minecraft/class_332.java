// Stand-in for Minecraft's GUI draw context. Drawing does nothing; a context made with a list records the
// text and the textures drawn on it, so the launcher's console can show what a screen or widget displays.
package net.minecraft;

import java.util.List;

import org.joml.Matrix3x2fStack;

public class class_332 {
    private final List<String> recorded;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    /** @param recorded receives "\"text\"" for each text and "[texture]" for each texture drawn, or null */
    public class_332(List<String> recorded) {
        this.recorded = recorded;
    }

    /** The list this context records into, or null. */
    public List<String> recorded() {
        return recorded;
    }

    /** The same text drawn twice in a row (a shadow under it) is recorded once. */
    private void record(String entry) {
        if (recorded != null && (recorded.isEmpty() || !recorded.getLast().equals(entry))) recorded.add(entry);
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    public void method_44380() {
    }

    public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        record("\"" + text.getString() + "\"");
    }

    public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        record("\"" + text + "\"");
    }

    public void method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        record("\"" + text + "\"");
    }

    public void method_25302(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        record("[" + texture + "]");
    }

    public void method_52706(class_10799 pipeline, class_2960 sprite, int x, int y, int width, int height) {
    }

    public void method_51427(class_1799 stack, int x, int y) {
    }
}
