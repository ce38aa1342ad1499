// Stand-in for Minecraft's button that shows an icon instead of its text.
package net.minecraft;

public class class_8662 extends class_4185 {
    protected class_8662(int width, int height, class_2561 message, class_4241 onPress) {
        super(0, 0, width, height, message, onPress, field_40754);
    }
}
