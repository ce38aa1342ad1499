// Stand-in for Minecraft's HorizontalDirectionalBlock: a block with a horizontal facing.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.Properties;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * No rotate or mirror override for FACING, unlike Minecraft.
 */
public abstract class HorizontalDirectionalBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected HorizontalDirectionalBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected abstract MapCodec<? extends HorizontalDirectionalBlock> codec();
}
