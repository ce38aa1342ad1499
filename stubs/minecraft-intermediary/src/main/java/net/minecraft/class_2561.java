// Stand-in for Minecraft's chat text component.
package net.minecraft;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    default class_5481 method_30937() {
        return new class_5481(getString());
    }
}
