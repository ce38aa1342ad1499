package org.drabedex.client;

/**
 * Resolves the display name of the server currently connected to. No source for it is
 * available, so it is always {@code "Unknown"}.
 */
public class ServerManager {

    /**
     * Always returns the same placeholder name.
     */
    public static String getServer() {
        return "Unknown";
    }
}
