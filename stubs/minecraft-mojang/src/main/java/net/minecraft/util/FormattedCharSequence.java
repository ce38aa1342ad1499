// Stand-in for Minecraft's FormattedCharSequence: a line of text.
package net.minecraft.util;

/**
 * This is a plain string here. Minecraft's is a sequence of styled characters.
 */
public record FormattedCharSequence(String text) {
}
