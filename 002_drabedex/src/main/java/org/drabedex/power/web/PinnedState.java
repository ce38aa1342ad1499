/*
 * Holds a pinned position, an optional wall facing and a countdown in a form that PACKET_CODEC can
 * send over the network. The facing is stored as Direction's 3D data value, or NO_WALL when there
 * is none. Callers must check hasWall before calling wall or yaw. The countdown is stepped by
 * replacing the record with ticked until isExpired.
 */
package org.drabedex.power.web;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

public record PinnedState(double x, double y, double z, int facing, int remaining) {

    /**
     * Sentinel for facing; Direction's 3D data values run from 0 to 5, so -1 never clashes with a
     * real side.
     */
    public static final int NO_WALL = -1;

    /**
     * Fields go on the wire as x, y, z, facing, remaining, and both encoding and decoding rely on
     * that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PinnedState> PACKET_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, PinnedState::x,
            ByteBufCodecs.DOUBLE, PinnedState::y,
            ByteBufCodecs.DOUBLE, PinnedState::z,
            ByteBufCodecs.VAR_INT, PinnedState::facing,
            ByteBufCodecs.VAR_INT, PinnedState::remaining,
            PinnedState::new);

    public PinnedState(final Vec3 pos, final Direction facing, final int remaining) {
        this(pos.x, pos.y, pos.z, facing.get3DDataValue(), remaining);
    }

    public PinnedState(final Vec3 pos, final int remaining) {
        this(pos.x, pos.y, pos.z, NO_WALL, remaining);
    }

    public Vec3 pos() {
        return new Vec3(this.x, this.y, this.z);
    }

    public boolean hasWall() {
        return this.facing != NO_WALL;
    }

    /**
     * yaw also goes through here, so it throws in the same no-wall case.
     */
    public Direction wall() {
        if (!hasWall()) {
            throw new IllegalStateException("pinned in mid-air, with no wall to face");
        }

        return Direction.from3DDataValue(this.facing);
    }

    public float yaw() {
        return wall().toYRot();
    }

    public boolean isExpired() {
        return this.remaining <= 0;
    }

    /**
     * Returns a new record rather than mutating. The count may drop below zero, and isExpired
     * treats anything at or below zero as expired.
     */
    public PinnedState ticked() {
        return new PinnedState(this.x, this.y, this.z, this.facing, this.remaining - 1);
    }
}
