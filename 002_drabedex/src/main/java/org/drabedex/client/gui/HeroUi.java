package org.drabedex.client.gui;

/**
 * Hero's drawn-GUI palette, in ARGB.
 */
public final class HeroUi {

    /** A panel's flood; slightly translucent, so it darkens whatever lies behind. */
    public static final int PANEL = 0xF014161A;

    /** Edge colour. */
    public static final int EDGE = 0xFF2E333B;

    /** Header and footer chrome. */
    public static final int CHROME = 0xFF1A1D23;

    /** A list row. */
    public static final int ROW = 0xFF1B1F25;

    /** A row under the pointer. */
    public static final int ROW_HOVER = 0xFF252B34;

    /** Separators and frame lines. */
    public static final int DIVIDER = 0xFF2A2F38;

    /** Default chip face. */
    public static final int CHIP = 0xFF23272F;

    /** Chip under the pointer. */
    public static final int CHIP_HOVER = 0xFF2F3541;

    /** Primary text. */
    public static final int TEXT = 0xFFE8EAED;

    /** Secondary text. */
    public static final int TEXT_DIM = 0xFF9AA0AA;

    /** Tertiary text: captions and hints. */
    public static final int TEXT_FAINT = 0xFF6C737F;

    /** Warning red. */
    public static final int WARN = 0xFFE5484D;

    private HeroUi() {
    }
}
