// Stand-in for owo-lib's horizontal alignment of a container's children.
package io.wispforest.owo.ui.core;

public enum HorizontalAlignment {
    /**
     * Only CENTER here; owo-lib also has LEFT and RIGHT.
     */
    CENTER
}
