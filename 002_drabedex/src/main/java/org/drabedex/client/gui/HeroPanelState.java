package org.drabedex.client.gui;

/**
 * Open/closed state of the hero drawer. While suppressed, the drawer stays
 * hidden whatever the toggle says.
 */
public final class HeroPanelState {
    private static boolean toggledOn = false; // manual toggle
    private static boolean suppressed = false; // hides the panel regardless of the toggle
    private HeroPanelState() {}
    /**
     * Suppression wins over the toggle but does not clear it, so the drawer reopens when
     * suppression lifts.
     */
    public static boolean isOpen()    { return toggledOn && !suppressed; }
    public static void    toggle()    { toggledOn = !toggledOn; }
    /**
     * Sets only the toggle; a suppressed drawer stays hidden.
     */
    public static void    set(boolean open) { toggledOn = open; }
    public static void    setSuppressed(boolean s) { suppressed = s; }
    public static boolean isSuppressed() { return suppressed; }
}
