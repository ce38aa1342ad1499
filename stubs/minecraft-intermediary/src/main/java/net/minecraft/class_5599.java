// Stand-in for Minecraft's loaded entity models: every layer gets the humanoid part tree (head, body, arms, legs).
package net.minecraft;

import java.util.Map;

public class class_5599 {
    /**
     * The layer is ignored; Minecraft gives each layer its own parts.
     */
    public class_630 method_32072(class_5601 layer) {
        return new class_630(Map.of(
                "head", new class_630(Map.of()),
                "body", new class_630(Map.of()),
                "right_arm", new class_630(Map.of()),
                "left_arm", new class_630(Map.of()),
                "right_leg", new class_630(Map.of()),
                "left_leg", new class_630(Map.of())));
    }
}
