// Stand-in for Minecraft's text content: what a text is made of (a literal string, a translation key).
package net.minecraft;

public interface class_7417 {
    /** The text it shows. */
    String text();
}
