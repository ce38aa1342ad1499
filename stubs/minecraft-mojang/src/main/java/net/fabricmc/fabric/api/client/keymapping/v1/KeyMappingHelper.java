// Stand-in for Fabric API's KeyMappingHelper: registers a mod's key mappings (every KeyMapping already joins
// KeyMapping.all(), which the options and the launcher read).
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        return mapping;
    }
}
