// Stand-in for owo-lib's draw context, which components draw on.
package io.wispforest.owo.ui.core;

import java.util.List;

import net.minecraft.class_332;

public class OwoUIGraphics extends class_332 {
    public OwoUIGraphics(List<String> recorded) {
        super(recorded);
    }

    /** The owo context drawing onto the same target as the given one. */
    public static OwoUIGraphics of(class_332 context) {
        return context instanceof OwoUIGraphics owo ? owo : new OwoUIGraphics(context.recorded());
    }
}
