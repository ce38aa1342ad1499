// Stand-in for Minecraft's potion contents component: the potion a potion, splash potion or tipped arrow holds.
package net.minecraft;

import java.util.Optional;

public record class_1844(Optional<class_6880<Potion>> comp_2378) {
    public class_1844(class_6880<Potion> potion) {
        this(Optional.of(potion));
    }
}
