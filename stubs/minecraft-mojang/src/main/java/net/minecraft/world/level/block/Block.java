// Stand-in for Minecraft's Block: its state definition, default state and item.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.Properties;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;
    private final Holder.Reference<Block> holder;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(values -> new BlockState(this, values));
        this.defaultState = stateDefinition.any();
        this.holder = new Holder.Reference<>(properties.id, this);
    }

    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        // Decodes to a new block with empty properties, while Minecraft's codec carries the
        // block's properties.
        return MapCodec.unit(factory.apply(Properties.of()));
    }

    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return Shapes.box(x0 / 16, y0 / 16, z0 / 16, x1 / 16, y1 / 16, z1 / 16);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return simpleCodec(Block::new);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { this.defaultState = state; }
    public final BlockState defaultBlockState() { return defaultState; }
    public float getExplosionResistance() { return properties.explosionResistance; }
    public Properties properties() { return properties; }
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }
    public Holder.Reference<Block> builtInRegistryHolder() { return holder; }
    /**
     * An unset id gives block.unknown, while Minecraft will not build a block without an id.
     */
    public String getDescriptionId() { return properties.id == null ? "block.unknown" : properties.id.identifier().toLanguageKey("block"); }
    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }
    @Override public Item asItem() { return BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(this)); }
    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
