// Stand-in for Minecraft's slot action types.
package net.minecraft;

public enum class_1713 {
    /** Picks up or puts down the stack under the cursor. */
    field_7790
}
