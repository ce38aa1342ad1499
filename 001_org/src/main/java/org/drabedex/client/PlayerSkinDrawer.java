package org.drabedex.client;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public class PlayerSkinDrawer {

    /**
     * Draws a player's face (with the outer hat layer).
     * @param context The draw context from the screen's render method.
     * @param skinResourceId The identifier of the loaded skin texture.
     * @param x The X coordinate where the head should be drawn.
     * @param y The Y coordinate where the head should be drawn.
     * @param size The size of the head on screen.
     */
    public static void draw(class_332 context, class_2960 skinResourceId, int x, int y, int size) {

        // ==========================================
        // BASE HEAD (Face)
        // ==========================================
        // Source UV: U = 8, V = 8
        // Source Size: Width = 8px, Height = 8px
        // Texture File Size: 64x64
        context.method_25302(class_10799.field_56883, skinResourceId, x, y,
                8.0f,   // U (Start X)
                8.0f,   // V (Start Y)
                size,   // Width on screen
                size,   // Height on screen
                8,      // Region Width to read
                8,      // Region Height to read
                64,     // Total Texture Width
                64);    // Total Texture Height

        // ==========================================
        // HAT LAYER (Overlay)
        // ==========================================
        // Source UV: U = 40, V = 8
        // Source Size: Width = 8px, Height = 8px

        // Because the source is also 8x8, we draw it over the exact same X, Y, and Size.
        // Because it is drawn second, it renders on top of the base head!
        context.method_25302(class_10799.field_56883, skinResourceId, x, y,
                40.0f,  // U (Start X)
                8.0f,   // V (Start Y)
                size,
                size,
                8,
                8,
                64,
                64);
    }
}
