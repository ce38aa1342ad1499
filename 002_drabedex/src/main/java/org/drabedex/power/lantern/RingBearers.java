package org.drabedex.power.lantern;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/**
 * The wearers chosen for a ring, plus the state of the daily roll: the day it belongs to, when in
 * the day it rolls, and whether it has rolled yet.
 */
public record RingBearers(List<UUID> chosen, long day, int rollAt, boolean rolled) {
    /** Before the first roll. */
    public static final RingBearers NONE = new RingBearers(List.of(), -1L, 0, true);

    /**
     * Every field is required, so a save missing any of them will not decode.
     */
    public static final Codec<RingBearers> CODEC = RecordCodecBuilder.create(i -> i.group(
        UUIDUtil.CODEC.listOf().fieldOf("chosen").forGetter(RingBearers::chosen),
        Codec.LONG.fieldOf("day").forGetter(RingBearers::day),
        Codec.INT.fieldOf("roll_at").forGetter(RingBearers::rollAt),
        Codec.BOOL.fieldOf("rolled").forGetter(RingBearers::rolled)
    ).apply(i, RingBearers::new));

    public boolean isChosen(UUID player) {
        return chosen.contains(player);
    }

    /**
     * Adding a wearer already chosen returns an equal record rather than a duplicate entry.
     */
    public RingBearers with(UUID player) {
        var next = new ArrayList<>(chosen);
        if (!next.contains(player)) next.add(player);
        return new RingBearers(List.copyOf(next), day, rollAt, rolled);
    }

    public RingBearers without(UUID player) {
        var next = new ArrayList<>(chosen);
        // Removes by value, the UUID, not by index; a missing wearer leaves the list unchanged.
        next.remove(player);
        return new RingBearers(List.copyOf(next), day, rollAt, rolled);
    }

    /** A new day, with its roll not yet done. */
    public RingBearers newDay(long day, int rollAt) {
        // The chosen list carries over; only the roll state resets.
        return new RingBearers(chosen, day, rollAt, false);
    }

    /** Marks today's roll as done. */
    public RingBearers rolledToday() {
        return new RingBearers(chosen, day, rollAt, true);
    }
}
