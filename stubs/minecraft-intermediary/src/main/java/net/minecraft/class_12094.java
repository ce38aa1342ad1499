// Stand-in for Minecraft's permission levels (the operator level 003 uses).
package net.minecraft;

public enum class_12094 {
    /** Operators: may use game-master commands. */
    field_63198(2);

    public final int level;

    class_12094(int level) {
        this.level = level;
    }
}
