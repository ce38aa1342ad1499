// Stand-in for owo-lib's mouse-down event: a subscriber returns true when it handled the click.
package io.wispforest.owo.ui.event;

import net.minecraft.class_11909;

@FunctionalInterface
public interface MouseDown {
    boolean onMouseDown(class_11909 click, boolean doubled);
}
