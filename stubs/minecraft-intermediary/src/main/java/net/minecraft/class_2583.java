// Stand-in for Minecraft's text style: colour, bold and click event, each copy-on-write.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, false, null);

    private final class_124 color;
    private final boolean bold;
    private final class_2558 clickEvent;

    private class_2583(class_124 color, boolean bold, class_2558 clickEvent) {
        this.color = color;
        this.bold = bold;
        this.clickEvent = clickEvent;
    }

    public class_2583 method_10977(class_124 color) {
        return new class_2583(color, bold, clickEvent);
    }

    /** The style with an RGB colour (the stand-in keeps formatting colours only, so the text shows no colour). */
    public class_2583 method_36139(int rgb) {
        return new class_2583(null, bold, clickEvent);
    }

    public class_2583 method_10982(boolean bold) {
        return new class_2583(color, bold, clickEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, bold, clickEvent);
    }
}
