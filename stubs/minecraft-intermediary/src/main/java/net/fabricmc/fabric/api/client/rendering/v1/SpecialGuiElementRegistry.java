// Stand-in for Fabric API's registry of special GUI element renderers: the factories mods register. Nothing is
// drawn here, so no renderer is made from them and none is kept.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_11239;
import net.minecraft.class_4597;

public final class SpecialGuiElementRegistry {
    private SpecialGuiElementRegistry() {
    }

    public static void register(Factory factory) {
    }

    public interface Factory {
        class_11239<?> createSpecialRenderer(Context context);
    }

    public interface Context {
        class_4597.class_4598 vertexConsumers();
    }
}
