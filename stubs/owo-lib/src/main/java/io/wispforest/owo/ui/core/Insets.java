// Stand-in for owo-lib's insets (margins and padding) of a component.
package io.wispforest.owo.ui.core;

public record Insets(int top, int right, int bottom, int left) {
    public static Insets of(int all) {
        return new Insets(all, all, all, all);
    }

    /**
     * The argument order here is top, right, bottom, left; owo-lib's Insets.of takes top, bottom,
     * left, right.
     */
    public static Insets of(int top, int right, int bottom, int left) {
        return new Insets(top, right, bottom, left);
    }

    public static Insets top(int top) {
        return new Insets(top, 0, 0, 0);
    }

    public static Insets bottom(int bottom) {
        return new Insets(0, 0, bottom, 0);
    }

    public static Insets left(int left) {
        return new Insets(0, 0, 0, left);
    }

    public static Insets right(int right) {
        return new Insets(0, right, 0, 0);
    }

    public static Insets vertical(int vertical) {
        return new Insets(vertical, 0, vertical, 0);
    }
}
