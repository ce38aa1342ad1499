/*
 * Defines a small, always-lit block that stores only a horizontal facing and can be lifted back
 * into an empty main hand. The facing is chosen at placement, and one fixed outline serves every
 * facing. All pickup work happens on the server inside the right-click handler: it removes the
 * block, emits a destroy game event, puts one item of the block in hand, then plays a pickup
 * sound.
 */
package org.drabedex.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Power Battery - a horizontally facing block that shift-right-click with
 * an empty main hand picks back up into that hand.
 */
public class PowerBatteryBlock extends HorizontalDirectionalBlock {

    /**
     * simpleCodec rebuilds the block from its properties alone, which fits because the constructor
     * takes nothing else.
     */
    public static final MapCodec<PowerBatteryBlock> CODEC = simpleCodec(PowerBatteryBlock::new);

    public PowerBatteryBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the default for states built without a placement context;
        // getStateForPlacement sets the real facing.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<PowerBatteryBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placing player: someone looking east places a battery whose FACING
        // is WEST.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    // Stacked boxes centered on the block, in 1/16 units, from the base up to
    // the top cap.
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(4.65, 0.0, 4.65, 11.35, 4.0, 11.35),
            Block.box(4.8, 4.0, 4.8, 11.2, 6.0, 11.2),
            Block.box(3.95, 6.0, 3.95, 12.05, 9.0, 12.05),
            Block.box(5.15, 9.0, 5.15, 10.85, 13.0, 10.85),
            Block.box(6.55, 13.0, 6.55, 9.45, 16.0, 9.45));

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every box is square in x and z and centered on 8 (4.65 to 11.35 sits 3.35 either side),
        // so one unrotated shape fits every facing.
        return SHAPE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client answers SUCCESS without acting, so the arm swings at once while the server
        // does the real work.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer) {
            // Shift-right-click with an empty main hand picks the block back
            // up into that hand. Holding an item in hand is PASS.
            if (!player.getMainHandItem().isEmpty()) {
                return InteractionResult.PASS;
            }
            // With an empty hand but no shift held, nothing happens, yet the click still returns
            // SUCCESS and is consumed.
            if (player.isShiftKeyDown()) {
                if (!player.mayBuild()) {
                    return InteractionResult.PASS;
                }
                // removeBlock sets the position to air without dropping loot, so the stack placed
                // in hand below is the only item returned.
                level.removeBlock(pos, false);
                level.gameEvent(player, GameEvent.BLOCK_DESTROY, pos);
                player.setItemInHand(InteractionHand.MAIN_HAND,
                        new ItemStack(this));
                // A null player sends the sound to everyone nearby, including the player who
                // picked the block up.
                level.playSound(null, pos, SoundEvents.ITEM_PICKUP,
                        SoundSource.PLAYERS, 0.4F, 1.0F);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

}
