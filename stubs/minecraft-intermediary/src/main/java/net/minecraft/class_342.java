// Stand-in for Minecraft's text field widget: it keeps its text (up to a maximum length), tells a listener when
// the text changes, and takes typed characters and backspace while focused and editable. Drawing does nothing
// beyond recording what it shows.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private boolean visible = true;
    private boolean editable = true;
    private boolean drawsBackground = true;
    private String suggestion;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text.substring(0, maxLength));
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    public void method_1862(boolean visible) {
        this.visible = visible;
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public void method_1887(String suggestion) {
        this.suggestion = suggestion;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        // Draws only the text or the placeholder at x, y; the background, cursor, selection and
        // suggestion are never drawn here, unlike Minecraft's text field.
        if (!text.isEmpty()) context.method_51433(class_310.method_1551().field_1772, text, x, y, 0xFFE0E0E0, true);
        else if (placeholder != null) context.method_51439(class_310.method_1551().field_1772, placeholder, x, y, 0xFF707070, true);
    }

    /** A click inside focuses it. */
    @Override
    protected void onClick() {
        method_25365(true);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!visible) return false;
        boolean inside = inside(click);
        method_25365(inside);
        return inside && click.method_74245() == 0;
    }

    @Override
    public boolean method_25400(class_11905 input) {
        if (!visible || !focused || !editable || Character.isISOControl(input.comp_4793())) return false;
        // Appends at the end, since this stub keeps no cursor or selection; in Minecraft a typed
        // character goes in at the cursor and replaces any selection.
        if (text.length() < maxLength) method_1852(text + Character.toString(input.comp_4793()));
        return true;
    }

    /** Backspace (GLFW 259) deletes the last character. */
    @Override
    public boolean method_25404(class_11908 input) {
        if (!visible || !focused || !editable) return false;
        // Deletes only the last character; Minecraft's field deletes before the cursor or the
        // selection and also handles the other editing keys.
        if (input.comp_4795() == 259 && !text.isEmpty()) {
            method_1852(text.substring(0, text.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public String describe() {
        return "text field \"" + text + "\"" + (text.isEmpty() && suggestion != null ? " (" + suggestion + ")" : "");
    }

    @Override
    public boolean type(String text) {
        if (!visible || !editable) return false;
        method_1852(text);
        return true;
    }
}
