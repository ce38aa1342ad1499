package org.drabedex.power.lantern;

/**
 * The construct colour palette.
 *
 * <p>Packed ARGB.</p>
 */
public final class ConstructColors {
    private ConstructColors() {}

    // ===== Body =====

    /** Darkest shade. */
    public static final int DEEP = 0xFF0A2E1D;

    /** Dark body shade. */
    public static final int BODY_DARK = 0xFF0E452B;

    /** The body itself. */
    public static final int BODY = 0xFF095D3B;

    /** Lit body shade. */
    public static final int LIT = 0xFF117B4E;

    // ===== Veins and glow =====

    public static final int VEIN = 0xFF389E6A;
    /**
     * Core and hot are the palest shades, for the brightest parts of the glow.
     */
    public static final int CORE = 0xFF95D9AE;
    public static final int HOT = 0xFFB8F6CC;

    /** Tint colour. */
    public static final int TINT = 0xFF5CFFA8;

    // ===== Voids =====

    /** Near-opaque dark fill. */
    public static final int VOID = 0xF0061A11;

}
