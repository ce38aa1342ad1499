// Stand-in for Minecraft's held-item context: what holds the item a model is chosen for.
package net.minecraft;

public interface class_11566 {
    class_1297 method_72393();
}
