// Stand-in for Minecraft's explosion behavior: decides which blocks an explosion may destroy.
package net.minecraft;

public class class_5362 {
    /** Whether the explosion destroys that block: any block but air. */
    public boolean method_29554(class_1927 explosion, class_1922 world, class_2338 pos, class_2680 state, float power) {
        // Air is spared here; Minecraft's default destroys every block.
        return !state.method_26215();
    }
}
