// Stand-in for Minecraft's DamageSource: a damage's type, its direct and causing entities and where it came from.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final @Nullable Entity directEntity;
    private final @Nullable Entity causingEntity;
    private final @Nullable Vec3 position;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.position = position;
    }

    public boolean is(ResourceKey<DamageType> key) { return type.equals(key); }
    public boolean is(TagKey<DamageType> tag) { return DamageTypeTags.has(tag, type); }
    public @Nullable Entity getEntity() { return causingEntity; }
    public @Nullable Vec3 position() { return position != null ? position : directEntity != null ? directEntity.position() : null; }
    /**
     * Returns the key's path, such as "player_attack"; Minecraft returns the damage type's own
     * message id, which for some types differs from the path.
     */
    public String getMsgId() { return type.identifier().getPath(); }
    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
