// Stand-in for Minecraft's chunk generator. The stand-in world generates no terrain and no structures, so a
// structure search finds nothing.
package net.minecraft;

import com.mojang.datafixers.util.Pair;

public class class_2794 {
    /** The nearest structure of the given set within the radius (in chunks), or null. */
    public Pair<class_2338, class_6880<class_3195>> method_12103(class_3218 world, class_6885<class_3195> structures,
                                                                 class_2338 center, int radius, boolean skipReferenced) {
        return null;
    }
}
