// Stand-in for Minecraft's BlockGetter: reads blocks by position.
package net.minecraft.world.level;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    default int getMinY() { return -64; }
    default int getMaxY() { return 319; }
    default boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinY() || pos.getY() > getMaxY(); }
    /**
     * Always null here, while Minecraft's levels return the stored block entity.
     */
    default @Nullable BlockEntity getBlockEntity(BlockPos pos) { return null; }

    /** Walks the ray block by block and returns the first block whose shape it enters. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 d = to.subtract(from);
        double len = d.length();
        // Eight samples per block of ray length can miss corners the ray only grazes, unlike
        // Minecraft's exact walk, and fluids are never hit.
        int steps = Math.max(1, (int) Math.ceil(len * 8));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(d.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(p);
            if (pos.equals(last)) continue;
            last = pos;
            BlockState state = getBlockState(pos);
            VoxelShape shape = context.getBlockShape(state, this, pos);
            for (AABB box : shape.toAabbs()) {
                Optional<Vec3> hit = box.move(pos.getX(), pos.getY(), pos.getZ()).clip(from, to);
                if (hit.isPresent()) {
                    Vec3 h = hit.get();
                    Vec3 c = Vec3.atCenterOf(pos);
                    Direction face = Direction.getApproximateNearest(h.x - c.x, h.y - c.y, h.z - c.z);
                    return new BlockHitResult(h, face, pos, false);
                }
            }
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getApproximateNearest(back.x, back.y, back.z), BlockPos.containing(to));
    }
}
