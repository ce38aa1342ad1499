package org.drabedex.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Solid green light, the stuff constructs are made of. A plain block: its glow, its softness and
 * its lack of drops all come from the properties {@link HeroBlocks} gives it, and whether a given
 * one may be mined is decided by the construct index, not by the block.
 */
public class ConstructLightBlock extends Block {

    /**
     * The codec rebuilds the block from its properties alone, since the block has no other
     * constructor arguments.
     */
    public static final MapCodec<ConstructLightBlock> CODEC = simpleCodec(ConstructLightBlock::new);

    /**
     * Everything the block is comes from these properties; there is no other state to build.
     */
    public ConstructLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<ConstructLightBlock> codec() {
        return CODEC;
    }
}
