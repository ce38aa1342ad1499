// Stand-in for owo-lib's surface: what a container paints behind its children (painting does nothing here).
package io.wispforest.owo.ui.core;

public record Surface(String name) {
    public static final Surface VANILLA_TRANSLUCENT = new Surface("vanilla translucent");
    public static final Surface DARK_PANEL = new Surface("dark panel");

    public static Surface flat(int argb) {
        return new Surface(String.format("flat #%08X", argb));
    }
}
