// Stand-in for Minecraft's DamageTypeTags: the tags 002 asks about, with their members.
package net.minecraft.tags;

import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_EXPLOSION = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("is_explosion"));
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("bypasses_invulnerability"));
    /**
     * Members are fixed here; Minecraft fills tags from data packs, so its is_explosion also holds
     * other types.
     */
    static final Map<TagKey<DamageType>, java.util.Set<ResourceKey<DamageType>>> MEMBERS = Map.of(
            IS_EXPLOSION, java.util.Set.of(DamageTypes.EXPLOSION, DamageTypes.PLAYER_EXPLOSION),
            BYPASSES_INVULNERABILITY, java.util.Set.of(DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL));

    private DamageTypeTags() {}

    public static boolean has(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        return MEMBERS.getOrDefault(tag, java.util.Set.of()).contains(type);
    }
}
