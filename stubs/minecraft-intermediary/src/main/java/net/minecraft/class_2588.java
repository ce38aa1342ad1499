// Stand-in for Minecraft's translatable text content: a translation key. There are no language files here, so it
// shows its key.
package net.minecraft;

public record class_2588(String key) implements class_7417 {
    public String method_11022() {
        return key;
    }

    @Override
    public String text() {
        return key;
    }
}
