package org.drabedex.client;

import net.minecraft.class_2561;
import net.minecraft.class_4185;

/**
 * The standard "< Back" button the screens put in a corner; onPress decides where it leads.
 */
public class BackButton extends class_4185 {

    public BackButton(int x, int y, int width, int height, class_4185.class_4241 onPress) {
        // Only the position, size and action vary; the label is always "< Back".
        super(x, y, width, height, class_2561.method_43470("< Back"), onPress, class_4185.field_40754);
    }
}
