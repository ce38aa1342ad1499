// Stand-in for Minecraft's chat text component.
package net.minecraft;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    /** The empty text. */
    static class_5250 method_43473() {
        return new class_5250("");
    }

    /** Plain text of a string. */
    static class_2561 method_30163(String string) {
        return new class_5250(string);
    }

    /** A translatable key: the stand-in has no language files, so it shows its key. */
    static class_5250 method_43471(String key) {
        return new class_5250(new class_2588(key));
    }

    /** What the text is made of (before its siblings). */
    class_7417 method_10851();

    default class_5481 method_30937() {
        return new class_5481(getString());
    }
}
