// Stand-in for Minecraft's structure placement data: options for placing a template.
package net.minecraft;

public class class_3492 {
    private boolean ignoreEntities;
    private boolean updateNeighbors = true;

    /** Whether the template's entities are left out. */
    public class_3492 method_15133(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }

    /** Whether neighbouring blocks are updated. */
    public class_3492 method_15131(boolean updateNeighbors) {
        this.updateNeighbors = updateNeighbors;
        return this;
    }
}
