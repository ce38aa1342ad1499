/*
 * Fixed offsets and sizes for a panel, its button, suit and gear frames, slot columns, rows and
 * labels; none are derived from another, so each must be edited by hand.
 */
package org.drabedex.equipment;

public final class HeroSlotLayout {

    /**
     * PANEL_X is minus PANEL_WIDTH, which puts the panel's right edge at x 0.
     */
    public static final int PANEL_X = -78;
    public static final int PANEL_Y = 0;
    public static final int PANEL_WIDTH = 78;
    public static final int PANEL_HEIGHT = 98;

    public static final int BUTTON_X = 56;
    public static final int BUTTON_Y = 8;
    public static final int BUTTON_SIZE = 18;

    public static final int SUIT_FRAME_X = -73;
    public static final int SUIT_FRAME_Y = 16;
    public static final int SUIT_FRAME_WIDTH = 24;
    public static final int SUIT_FRAME_HEIGHT = 78;

    public static final int GEAR_FRAME_X = -46;
    public static final int GEAR_FRAME_Y = 16;
    public static final int GEAR_FRAME_WIDTH = 42;
    public static final int GEAR_FRAME_HEIGHT = 60;

    /**
     * Each column sits 4 inside its frame (-73 + 4, -46 + 4); GEAR_CENTER_X is the gear columns'
     * midpoint, (-42 + -24) / 2 = -33.
     */
    public static final int SUIT_COLUMN_X = -69;
    public static final int GEAR_COLUMN_A_X = -42;
    public static final int GEAR_COLUMN_B_X = -24;
    public static final int GEAR_CENTER_X = -33;

    /**
     * Rows step by 18 starting at 20.
     */
    public static final int SUIT_ROW_1_Y = 20;
    public static final int SUIT_ROW_2_Y = 38;
    public static final int SUIT_ROW_3_Y = 56;
    public static final int SUIT_ROW_4_Y = 74;

    public static final int GEAR_ROW_1_Y = 20;
    public static final int GEAR_ROW_2_Y = 38;
    public static final int GEAR_ROW_3_Y = 56;

    public static final int SUIT_LABEL_X = -72;
    public static final int SUIT_LABEL_Y = 5;

    public static final int GEAR_LABEL_X = -45;
    public static final int GEAR_LABEL_Y = 5;

    /**
     * The private constructor blocks instances.
     */
    private HeroSlotLayout() {
    }
}
