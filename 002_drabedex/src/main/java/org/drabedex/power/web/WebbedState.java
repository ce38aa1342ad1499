package org.drabedex.power.web;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Which parts of an entity are webbed, and for how long.
 *
 * <p>One timer covers all the webbed parts.
 *
 * @param parts bits of the {@link WebPart}s that are stuck
 * @param remaining game ticks until all of them come loose
 */
public record WebbedState(int parts, int remaining) {

    public static final StreamCodec<RegistryFriendlyByteBuf, WebbedState> PACKET_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, WebbedState::parts,
            ByteBufCodecs.VAR_INT, WebbedState::remaining,
            WebbedState::new);

    public boolean has(WebPart part) {
        return (parts & part.bit()) != 0;
    }

    public boolean isEmpty() {
        // A negative remaining also counts as empty, so ticking past zero does no harm.
        return parts == 0 || remaining <= 0;
    }

    /** Stick another part, topping the timer up to at least {@code fresh} ticks. */
    public WebbedState with(WebPart part, int fresh) {
        // The timer never goes down on adding a part; since one timer covers every part, a fresh
        // part extends the ones already stuck.
        return new WebbedState(parts | part.bit(), Math.max(remaining, fresh));
    }

    public WebbedState ticked() {
        return new WebbedState(parts, remaining - 1);
    }
}
