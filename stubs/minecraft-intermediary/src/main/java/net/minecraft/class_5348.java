// Stand-in for Minecraft's visitable string: text that has a plain string form.
package net.minecraft;

public interface class_5348 {
    String getString();
}
