// Stand-in for owo-lib's vertical alignment of a container's children.
package io.wispforest.owo.ui.core;

public enum VerticalAlignment {
    /**
     * Only TOP and CENTER here; owo-lib also has BOTTOM.
     */
    TOP,
    CENTER
}
