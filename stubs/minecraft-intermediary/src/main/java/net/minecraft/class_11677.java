// Stand-in for Minecraft's set of four equipment models (head, chest, legs, feet), one per slot.
package net.minecraft;

import java.util.function.Function;

public record class_11677<T>(T comp_4542, T comp_4543, T comp_4544, T comp_4545) {
    /** Builds each slot's model from its layer's parts in the loaded models. */
    public static <T> class_11677<T> method_72961(class_11677<class_5601> layers, class_5599 models, Function<class_630, T> factory) {
        return new class_11677<>(factory.apply(models.method_32072(layers.comp_4542())),
                factory.apply(models.method_32072(layers.comp_4543())),
                factory.apply(models.method_32072(layers.comp_4544())),
                factory.apply(models.method_32072(layers.comp_4545())));
    }
}
