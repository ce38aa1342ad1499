// Stand-in for Minecraft's BlockBehaviour: a block's properties and overridable behaviour, and the state base class.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected abstract MapCodec<? extends Block> codec();

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Blocks without collision get an empty outline too, while Minecraft's default outline is
        // a full cube.
        return properties.hasCollision ? Shapes.block() : Shapes.empty();
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float speed = state.getDestroySpeed(level, pos);
        // Assumes bare-hand speed and the right tool (divisor 30) whatever is held, while
        // Minecraft uses 100 without it. Stone gives 1/1.5/30, about 0.022 per tick, so 45 ticks.
        return speed < 0 ? 0 : 1.0F / speed / 30.0F;
    }

    protected boolean canBeReplaced(BlockState state) { return properties.replaceable; }

    /** A block's settings. */
    public static class Properties {
        public MapColor mapColor = MapColor.NONE;
        public float destroyTime;
        public float explosionResistance;
        public ToIntFunction<BlockState> lightEmission = state -> 0;
        public boolean canOcclude = true;
        public boolean hasCollision = true;
        public boolean replaceable;
        public boolean air;
        public boolean drops = true;
        public @Nullable ResourceKey<Block> id;

        public static Properties of() { return new Properties(); }

        public Properties mapColor(MapColor color) { this.mapColor = color; return this; }
        public Properties strength(float destroy, float resistance) { this.destroyTime = destroy; this.explosionResistance = resistance; return this; }
        public Properties strength(float both) { return strength(both, both); }
        public Properties lightLevel(ToIntFunction<BlockState> light) { this.lightEmission = light; return this; }
        public Properties noOcclusion() { this.canOcclude = false; return this; }
        public Properties noCollision() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties noLootTable() { this.drops = false; return this; }
        /**
         * The sound type is dropped.
         */
        public Properties sound(SoundType sound) { return this; }
        public Properties replaceable() { this.replaceable = true; return this; }
        public Properties air() { this.air = true; return this; }
        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
    }

    /** The state of a block: the block and its property values. */
    public abstract static class BlockStateBase {
        protected final Block owner;
        protected final Map<Property<?>, Comparable<?>> values;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            this.owner = owner;
            this.values = values;
        }

        public Block getBlock() { return owner; }
        public boolean is(Block block) { return owner == block; }
        public boolean is(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); }
        public boolean isAir() { return owner.properties.air; }
        public boolean canBeReplaced() { return owner.canBeReplaced((BlockState) this); }
        public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }
        public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) { return owner.getDestroyProgress((BlockState) this, player, level, pos); }
        public int getLightEmission() { return owner.properties.lightEmission.applyAsInt((BlockState) this); }
        public boolean isSolidRender() { return owner.properties.canOcclude && !isAir(); }
        public boolean hasBlockEntity() { return false; }
        public FluidState getFluidState() { return FluidState.EMPTY; }
        public VoxelShape getShape(BlockGetter level, BlockPos pos) { return owner.getShape((BlockState) this, level, pos, CollisionContext.empty()); }
        public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getShape((BlockState) this, level, pos, context); }
        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return owner.properties.hasCollision ? getShape(level, pos) : Shapes.empty(); }
        /**
         * Compares by identity with Shapes.block(), not by the shape's contents as Minecraft does.
         */
        public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos) == Shapes.block(); }
        public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return owner.useWithoutItem((BlockState) this, level, hit.getBlockPos(), player, hit); }

        public BlockState rotate(Rotation rotation) {
            BlockState state = (BlockState) this;
            // Only FACING turns, while in Minecraft each block rotates its own properties.
            if (values.containsKey(HorizontalDirectionalBlock.FACING)) state = state.setValue(HorizontalDirectionalBlock.FACING, rotation.rotate(state.getValue(HorizontalDirectionalBlock.FACING)));
            return state;
        }
        /**
         * A face is sturdy only for a full-cube collision shape, while Minecraft checks the face's
         * support shape.
         */
        public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return isCollisionShapeFullBlock(level, pos); }

        @SuppressWarnings("unchecked")
        public <T extends Comparable<T>> T getValue(Property<T> property) {
            Comparable<?> v = values.get(property);
            if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
            return (T) v;
        }

        public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
            if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
            Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
            copy.put(property, value);
            // A new object is made each time and values are not checked, while Minecraft returns a
            // shared instance, so use equals here, not ==.
            return new BlockState(owner, copy);
        }

        @Override public boolean equals(Object o) { return o instanceof BlockStateBase b && b.owner == owner && b.values.equals(values); }
        @Override public int hashCode() { return owner.hashCode() * 31 + values.hashCode(); }
        @Override public String toString() { return owner + (values.isEmpty() ? "" : values.toString()); }
    }
}
