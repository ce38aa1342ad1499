package org.drabedex.power.lantern;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.Level;

/**
 * A claimed slot, recorded against the block it was placed in.
 *
 * <p>The position alone is not enough to find it again, because two dimensions can have the same
 * co-ordinates. Which dimension holds it is kept beside it.
 *
 * @param dimension where it is, as the dimension's full identifier.
 * @param pos       the block position, packed into a single long.
 * @param shell     whether it is a shell.
 */
public record PlacedConstruct(String dimension, long pos, int slot, boolean shell,
                              int rule, long born) {
    /**
     * Claims made this way have no behaviours and a birth time of 0.
     */
    public PlacedConstruct(String dimension, long pos, int slot, boolean shell) {
        this(dimension, pos, slot, shell, 0, 0);
    }
    /**
     * Field names are the saved keys; renaming one breaks loading of saved worlds.
     */
    public static final Codec<PlacedConstruct> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.STRING.fieldOf("dimension").forGetter(PlacedConstruct::dimension),
        Codec.LONG.fieldOf("pos").forGetter(PlacedConstruct::pos),
        // Defaulted so worlds saved before these existed still load.
        Codec.INT.optionalFieldOf("slot", 0).forGetter(PlacedConstruct::slot),
        Codec.BOOL.optionalFieldOf("shell", false).forGetter(PlacedConstruct::shell),
        // The rule is saved under the key "behaviours".
        Codec.INT.optionalFieldOf("behaviours", 0).forGetter(PlacedConstruct::rule),
        Codec.LONG.optionalFieldOf("born", 0L).forGetter(PlacedConstruct::born)
    ).apply(i, PlacedConstruct::new));

    /**
     * Field order must match on both ends; the dimension is capped at 128 bytes on the wire.
     */
    public static final StreamCodec<ByteBuf, PlacedConstruct> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.stringUtf8(128), PlacedConstruct::dimension,
        ByteBufCodecs.VAR_LONG, PlacedConstruct::pos,
        ByteBufCodecs.VAR_INT, PlacedConstruct::slot,
        ByteBufCodecs.BOOL, PlacedConstruct::shell,
        ByteBufCodecs.VAR_INT, PlacedConstruct::rule,
        ByteBufCodecs.VAR_LONG, PlacedConstruct::born,
        PlacedConstruct::new
    );

    /** A fresh claim with no behaviours, born at the level's current time. */
    public static PlacedConstruct of(Level level, BlockPos pos, int slot, boolean shell) {
        return new PlacedConstruct(idOf(level), pos.asLong(), slot, shell, 0, level.getGameTime());
    }

    /** A claim with the given behaviours and birth time. */
    public static PlacedConstruct of(Level level, BlockPos pos, int slot, boolean shell, int rule, long born) {
        return new PlacedConstruct(idOf(level), pos.asLong(), slot, shell, rule, born);
    }

    /** The same claim standing somewhere else, for a block that has moved. */
    public PlacedConstruct movedTo(BlockPos pos) {
        return new PlacedConstruct(dimension, pos.asLong(), slot, shell, rule, born);
    }

    /** Whether the rule includes the given behaviour. */
    public boolean does(ConstructBehaviour behaviour) {
        return ConstructBehaviour.has(rule, behaviour);
    }

    public ConstructTrigger trigger() {
        return ConstructBehaviour.triggerOf(rule);
    }

    public int delaySeconds() {
        return ConstructBehaviour.delayOf(rule);
    }

    public boolean idle() {
        return ConstructBehaviour.idle(rule);
    }

    /** The dimension a world belongs to, in the only form worth storing: its name. */
    public static String idOf(Level level) {
        // Stored as a string so equal dimensions compare equal across loads without holding the
        // level.
        return level.dimension().identifier().toString();
    }

    public BlockPos blockPos() {
        return BlockPos.of(pos);
    }

    /** Whether this claim is in the given level's dimension. */
    public boolean isIn(Level level) {
        return dimension.equals(idOf(level));
    }

    /** The same construct, at the same place, in the same world. */
    public boolean isAt(Level level, BlockPos at) {
        // The cheap long comparison runs first, so the string compare only happens on a position
        // match.
        return pos == at.asLong() && isIn(level);
    }
}
