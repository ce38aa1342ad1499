// Stand-in for Minecraft's item model manager: it fills an item render state from a stack; nothing is drawn here,
// so the state is left as it is.
package net.minecraft;

public class class_10442 {
    public void method_65598(class_10444 state, class_1799 stack, class_811 displayContext, class_638 world, class_11566 holder, int seed) {
    }

    /** Fills the state for an item that something holds. */
    public void method_65596(class_10444 state, class_1799 stack, class_811 displayContext, class_11566 holder) {
        method_65598(state, stack, displayContext, class_310.method_1551().field_1687, holder, 0);
    }
}
