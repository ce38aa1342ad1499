// Stand-in for Minecraft's SpawnEggItem: using it on a block spawns its entity there.
package net.minecraft.world.item;

import java.util.Properties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.Vec3;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        EntityType<?> type = context.getItemInHand().get(DataComponents.ENTITY_TYPE);
        if (type == null) return InteractionResult.FAIL;
        Entity entity = type.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        if (entity == null) return InteractionResult.FAIL;
        // Clicked spawners get no special case here, unlike Minecraft.
        BlockPos at = context.getClickedPos().relative(context.getClickedFace());
        entity.snapTo(Vec3.atBottomCenterOf(at));
        level.addFreshEntity(entity);
        // Creative players lose the egg too, unlike Minecraft, where they keep it.
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
