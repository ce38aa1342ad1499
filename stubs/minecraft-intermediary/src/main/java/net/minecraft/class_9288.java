// Stand-in for Minecraft's container component: the item stacks a container item (chest, shulker box) holds.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9288 {
    private final List<class_1799> stacks;

    private class_9288(List<class_1799> stacks) {
        this.stacks = stacks;
    }

    public static class_9288 method_57493(List<class_1799> stacks) {
        List<class_1799> copies = new ArrayList<>();
        for (class_1799 stack : stacks) copies.add(stack.method_7972());
        return new class_9288(copies);
    }

    /** The non-empty stacks it holds, as copies. */
    public Iterable<class_1799> method_59714() {
        List<class_1799> out = new ArrayList<>();
        for (class_1799 stack : stacks) if (!stack.method_7960()) out.add(stack.method_7972());
        return out;
    }
}
