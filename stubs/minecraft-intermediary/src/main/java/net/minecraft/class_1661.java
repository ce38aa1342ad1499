// Stand-in for Minecraft's player inventory: slots 0..35 (0..8 the hotbar), then the armor (feet, legs, chest,
// head: 36..39) and the offhand (40); the selected hotbar slot is the main hand.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    private final class_1799[] slots = new class_1799[41];
    private int selected;

    public class_1661() {
        Arrays.fill(slots, class_1799.field_8037);
    }

    public int method_5439() {
        return slots.length;
    }

    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : class_1799.field_8037;
    }

    public void method_5447(int slot, class_1799 stack) {
        if (slot >= 0 && slot < slots.length) slots[slot] = stack == null ? class_1799.field_8037 : stack;
    }

    /** Empties every slot. */
    public void method_5448() {
        Arrays.fill(slots, class_1799.field_8037);
    }

    public int method_67532() {
        return selected;
    }

    /** Puts the stack into the first empty main slot; returns whether it found one. */
    public boolean method_7394(class_1799 stack) {
        // Minecraft first merges into matching stacks; this stub only fills an empty main slot.
        for (int i = 0; i < 36; i++) {
            if (slots[i].method_7960()) {
                slots[i] = stack;
                return true;
            }
        }
        return false;
    }

    /** The inventory slot that holds an equipment slot. */
    int slotOf(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> selected;
            case field_6166 -> 36;
            case field_6172 -> 37;
            case field_6174 -> 38;
            case field_6169 -> 39;
            case field_6171 -> 40;
        };
    }
}
