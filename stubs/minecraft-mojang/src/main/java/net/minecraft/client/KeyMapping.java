// Stand-in for Minecraft's KeyMapping: a named key binding the launcher presses; isDown while pressed this tick, consumeClick counts presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.defaultKey = key;
        this.category = category;
        ALL.put(name, this);
    }

    public static void resetMapping() {}
    public static Collection<KeyMapping> all() { return ALL.values(); }

    public String getName() { return name; }
    public Category getCategory() { return category; }
    public InputConstants.Key getDefaultKey() { return defaultKey; }
    public InputConstants.Key getKey() { return key; }
    public void setKey(InputConstants.Key key) { this.key = key; }
    public boolean same(KeyMapping other) { return key.equals(other.key); }
    public boolean isUnbound() { return key.equals(InputConstants.UNKNOWN); }
    public boolean isDown() { return down; }
    public Component getTranslatedKeyMessage() { return key.getDisplayName(); }
    public String saveString() { return key.getName(); }
    public boolean matches(KeyEvent event) { return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == event.key(); }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Pressed by the launcher: down for this tick, one click queued. */
    public void press() {
        down = true;
        clickCount++;
    }

    public void release() { down = false; }

    /** A group of key mappings in the controls screen. */
    public record Category(Identifier id) {
        public static final Category MOVEMENT = new Category(Identifier.withDefaultNamespace("movement"));
        public static final Category GAMEPLAY = new Category(Identifier.withDefaultNamespace("gameplay"));
        public static final Category INVENTORY = new Category(Identifier.withDefaultNamespace("inventory"));
        public static final Category MULTIPLAYER = new Category(Identifier.withDefaultNamespace("multiplayer"));

        public static Category register(Identifier id) { return new Category(id); }
    }
}
