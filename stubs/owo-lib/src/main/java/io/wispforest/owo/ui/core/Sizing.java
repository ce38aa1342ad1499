// Stand-in for owo-lib's sizing of a component along one axis: fixed pixels, its content, or a percentage of
// its parent.
package io.wispforest.owo.ui.core;

public record Sizing(Method method, int value) {
    public enum Method { FIXED, CONTENT, FILL }

    public static Sizing fixed(int pixels) {
        return new Sizing(Method.FIXED, pixels);
    }

    public static Sizing content() {
        return new Sizing(Method.CONTENT, 0);
    }

    public static Sizing fill(int percent) {
        return new Sizing(Method.FILL, percent);
    }
}
