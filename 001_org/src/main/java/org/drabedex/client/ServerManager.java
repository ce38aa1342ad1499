package org.drabedex.client;

import net.minecraft.class_310;

/**
 * Resolves the display name of the server currently connected to: "MCPVP" on mcpvp.club, else
 * its address, and {@code "Unknown"} when the client is on no server.
 */
public class ServerManager {

    public static String getServer() {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1558() == null) return "Unknown";
        String ip = client.method_1558().field_3761.toLowerCase();
        if (ip.contains(":")) ip = ip.split(":")[0];
        return ip.equals("mcpvp.club") || ip.endsWith(".mcpvp.club") ? "MCPVP" : ip;
    }
}
