/*
 * Holds fixed pixel positions for the web-shooter menus. Each slot entry is an {x, y} pair, and
 * the single and dual menus read different tables.
 */
package org.drabedex.screen;

/** Shared slot positions and sizes for the web-shooter menus. */
public final class WebShooterGuiLayout {
    public static final int[][] BAY_SLOTS = {
            {65, 94}, {95, 94},
            {65, 52}, {95, 52}
    };
    /**
     * The handler indexes this as hand times the bay count plus bay, so the first group of four
     * serves the first shooter.
     */
    public static final int[][] BAY_SLOTS_DUAL = {
            {98, 94}, {128, 94}, {98, 52}, {128, 52},
            {32, 94}, {62, 94}, {32, 52}, {62, 52}
    };
    /**
     * The first value is the top of the three main inventory rows and the second is the hotbar
     * row.
     */
    public static final int[] INVENTORY_Y = {140, 198};
    public static final int[] INVENTORY_Y_DUAL = {140, 198};
    public static final int HEIGHT = 222;
    public static final int HEIGHT_DUAL = 222;
    public static final int[] WRIST_LABELS = {95, 29, 20};

    private WebShooterGuiLayout() {}
}
