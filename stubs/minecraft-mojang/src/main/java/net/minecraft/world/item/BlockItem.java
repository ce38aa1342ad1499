// Stand-in for Minecraft's BlockItem: an item that places its block.
package net.minecraft.world.item;

import java.util.Properties;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        BlockState state = block.getStateForPlacement(place);
        // Minecraft also fails when the state cannot survive there or would collide with an
        // entity; this stub skips both checks.
        if (state == null || !placeBlock(place, state)) return InteractionResult.FAIL;
        if (context.getPlayer() == null || !context.getPlayer().isCreative()) context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }

    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        if (!context.getLevel().getBlockState(context.getClickedPos()).canBeReplaced()) return false;
        return context.getLevel().setBlock(context.getClickedPos(), state, 11);
    }
}
