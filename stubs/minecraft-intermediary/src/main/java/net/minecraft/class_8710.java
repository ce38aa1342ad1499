// Stand-in for Minecraft's custom payload: a packet body known by its type id.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    /** The type id of a payload. */
    record class_9154<T extends class_8710>(class_2960 id) {
    }
}
