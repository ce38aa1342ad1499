// Stand-in for Minecraft's Permissions: what a player may do (game master or not).
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands_gamemaster");

    private Permissions() {}

    public record Permission(String name) {
    }

    /** The permissions a player holds. */
    public record Set(java.util.Set<Permission> held) {
        public static final Set NONE = new Set(java.util.Set.of());
        public static final Set GAMEMASTER = new Set(java.util.Set.of(COMMANDS_GAMEMASTER));

        public boolean hasPermission(Permission permission) { return held.contains(permission); }
    }
}
