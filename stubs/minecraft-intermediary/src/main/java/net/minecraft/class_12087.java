// Stand-in for Minecraft's permission: something a command source may hold.
package net.minecraft;

public interface class_12087 {
    /** The permission of holding at least a given permission level. */
    record class_12089(class_12094 level) implements class_12087 {
    }
}
