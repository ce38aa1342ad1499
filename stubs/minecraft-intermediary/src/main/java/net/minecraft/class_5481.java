// Stand-in for Minecraft's ordered text: one laid-out line of text, kept as its plain string.
package net.minecraft;

public final class class_5481 {
    private final String string;

    public class_5481(String string) {
        this.string = string;
    }

    @Override
    public String toString() {
        return string;
    }
}
