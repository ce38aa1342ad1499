// Stand-in for Minecraft's queue of render commands of a frame: hands out the queue and flushes it (nothing is drawn).
package net.minecraft;

public class class_11684 {
    private final class_11661 queue = new class_11661();

    public class_11661 method_73003() {
        return queue;
    }

    public void method_73002() {
    }
}
