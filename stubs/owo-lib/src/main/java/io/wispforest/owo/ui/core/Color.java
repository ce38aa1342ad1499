// Stand-in for owo-lib's colour.
package io.wispforest.owo.ui.core;

public record Color(int argb) {
    public static Color ofRgb(int rgb) {
        return new Color(0xFF000000 | rgb);
    }

    public static Color ofArgb(int argb) {
        return new Color(argb);
    }
}
