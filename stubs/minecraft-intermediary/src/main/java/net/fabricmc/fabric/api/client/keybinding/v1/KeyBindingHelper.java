// Stand-in for Fabric API's key binding helper: adds a mod's key binding to the client's bindings.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;
import net.minecraft.class_310;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        // No repeated-key check here; Fabric API throws on a repeated translation key.
        class_310.method_1551().addKeyBinding(binding);
        return binding;
    }
}
