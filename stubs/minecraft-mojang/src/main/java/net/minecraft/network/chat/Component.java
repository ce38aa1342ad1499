// Stand-in for Minecraft's Component: chat text, literal or translated through the loaded language.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent empty() { return literal(""); }

    /**
     * Flattens to literal text, dropping the translation key and style; Minecraft's copy keeps
     * both.
     */
    default MutableComponent copy() { return literal(getString()); }
    List<Component> getSiblings();
    Style getStyle();
}
