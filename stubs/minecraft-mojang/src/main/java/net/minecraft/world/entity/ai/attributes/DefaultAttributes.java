// Stand-in for Minecraft's DefaultAttributes: the attribute sets registered per entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private DefaultAttributes() {}

    public static @Nullable AttributeSupplier get(EntityType<?> type) {
        if (type == EntityType.PLAYER) return SUPPLIERS.computeIfAbsent(type, t -> Player.createAttributes().build());
        return SUPPLIERS.get(type);
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}
