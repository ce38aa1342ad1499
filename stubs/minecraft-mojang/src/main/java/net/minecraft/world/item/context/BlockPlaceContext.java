// Stand-in for Minecraft's BlockPlaceContext: where and how a block is being placed.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.hitResult());
        BlockPos clicked = context.getClickedPos();
        // Ignores the held item, unlike Minecraft's replaceability check.
        this.pos = context.getLevel().getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(context.getClickedFace());
    }

    @Override public BlockPos getClickedPos() { return pos; }
}
