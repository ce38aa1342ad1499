// Stand-in for Minecraft's item model manager: it fills an item render state from a stack; nothing is drawn here,
// so the state is left as it is.
package net.minecraft;

public class class_10442 {
    public void method_65598(class_10444 state, class_1799 stack, class_811 displayContext, class_638 world, class_11566 holder, int seed) {
    }
}
