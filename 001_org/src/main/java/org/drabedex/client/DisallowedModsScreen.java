/*
 * Shows a notice listing the mod ids passed to the constructor, with a single button whose handler
 * calls method_1592 on field_22787. method_25422 and method_25421 both return false, and
 * method_25404 consumes key code 256 before super sees it. Only the button reacts to input, and
 * the list is drawn fresh from the stored ids on every method_25394 call.
 */
package org.drabedex.client;

import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Lists the disallowed mods that were found. The user can only quit;
 * closing/escaping is blocked.
 */
public class DisallowedModsScreen extends class_437 {
    /**
     * Drawn in iteration order with no sorting or de-duplication, so repeated ids appear
     * repeatedly.
     */
    private final List<String> disallowedIds;

    public DisallowedModsScreen(List<String> disallowedIds) {
        super(class_2561.method_43470("Incompatible Mods"));
        this.disallowedIds = disallowedIds;
    }

    @Override
    protected void method_25426() {
        // Left edge field_22789 / 2 - 75 with width 150 centres the button horizontally; its top
        // sits 40 above field_22790, so a height of 480 puts it at y 440.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Quit Minecraft"), b -> {
            if (this.field_22787 != null) this.field_22787.method_1592();
        }).method_46434(this.field_22789 / 2 - 75, this.field_22790 - 40, 150, 20).method_46431());
    }

    @Override
    public boolean method_25422() { return false; }

    @Override
    public boolean method_25404(class_11908 input) {
        // Block Escape so the user can't dismiss the screen
        if (input.comp_4795() == 256) return true;
        // Every key other than 256 falls through to super, so the screen still handles other keys
        // normally.
        return super.method_25404(input);
    }

    @Override
    public void method_25420(class_332 context, int mx, int my, float d) {
        // Paints one opaque ARGB rectangle over the full area instead of the default background.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF080808);
    }

    @Override
    public void method_25394(class_332 context, int mx, int my, float d) {
        // super draws the widgets first, so the text drawn below lands on top of them.
        super.method_25394(context, mx, my, d);
        int cx = this.field_22789 / 2;
        int y = 40;

        context.method_27534(this.field_22793,
                class_2561.method_43470("! INCOMPATIBLE MODS DETECTED !").method_27695(class_124.field_1061, class_124.field_1067),
                cx, y, 0xFFFF4444);
        y += 22;

        context.method_27534(this.field_22793,
                class_2561.method_43470("The following mods are not allowed in Duels:").method_27692(class_124.field_1054),
                cx, y, 0xFFFFFF55);
        y += 18;

        // Divider, then the list
        context.method_25294(cx - 140, y, cx + 140, y + 1, 0x55FFFFFF);
        y += 10;
        // Each id takes 13 px, so three ids push the second divider and footer down 39 px; with an
        // empty list the two dividers sit 18 px apart.
        for (String id : disallowedIds) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("• " + id).method_27692(class_124.field_1061),
                    cx, y, 0xFFFF5555);
            y += 13;
        }
        y += 8;
        context.method_25294(cx - 140, y, cx + 140, y + 1, 0x55FFFFFF);

        y += 16;
        context.method_27534(this.field_22793,
                class_2561.method_43470("Remove the mods listed above and restart Minecraft."), cx, y, 0xFFFFFFFF);
        y += 14;
        context.method_27534(this.field_22793,
                class_2561.method_43470("You cannot play Duels with these mods installed."), cx, y, 0xFFAAAAAA);
    }

    @Override
    public boolean method_25421() { return false; }
}
