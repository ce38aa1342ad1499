// Stand-in for Minecraft's item stack: an item and a count.
package net.minecraft;

public class class_1799 {
    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item) {
        this.item = item;
        this.count = 1;
    }
}
