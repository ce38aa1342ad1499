// Stand-in for Minecraft's item.
package net.minecraft;

public class class_1792 {
    public class_1799 method_7854() {
        return new class_1799(this);
    }
}
