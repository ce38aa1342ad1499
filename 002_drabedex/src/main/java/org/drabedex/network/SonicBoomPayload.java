package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

import org.drabedex.power.lantern.Flight;

/**
 * Client -> server: a tight blade of cloud ripping out behind a flying player.
 *
 * The payload carries nothing; the server reads the direction from the player's own motion.
 */
public record SonicBoomPayload() implements CustomPacketPayload {
    public static final SonicBoomPayload INSTANCE = new SonicBoomPayload();

    public static final Type<SonicBoomPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "sonic_boom"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SonicBoomPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    /** Length of the blade behind the player. */
    private static final double LENGTH = 4.5D;

    /** Half-width at the rear tip; the blade flares out from a thin origin to this. */
    private static final double SPREAD = 1.5D;

    /** Particles laid along each edge of the blade. */
    private static final int ALONG = 16;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public static void initialize() {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> boom(context.player()));
    }

    /**
     * Every particle sits behind the player along the flight path, each edge growing outward
     * to the sides — a wedge thin at the nose and wide at the tail. The count is zero, so each
     * particle is moved by the given velocity vector instead of being scattered.
     */
    private static void boom(ServerPlayer player) {
        // The request is ignored unless the player is flying and the level is a ServerLevel.
        if (!Flight.flying(player) || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        // The blade starts at mid-height of the bounding box, not at the feet.
        Vec3 at = player.position().add(0.0D, player.getBbHeight() * 0.5D, 0.0D);
        Vec3 heading = player.getDeltaMovement();
        // Squared speed below 1e-4 means under 0.01 blocks per tick. That gives no usable
        // direction to normalise, so nothing is drawn.
        if (heading.lengthSqr() < 1.0E-4D) {
            return;
        }
        heading = heading.normalize();

        // Sideways for the wedge to spread along; any side will do if they're flying straight up.
        Vec3 across = heading.cross(new Vec3(0.0D, 1.0D, 0.0D));
        // The cross product with straight up is near zero when the heading is vertical, so a fixed
        // x axis stands in.
        if (across.lengthSqr() < 1.0E-4D) {
            across = new Vec3(1.0D, 0.0D, 0.0D);
        }
        across = across.normalize();

        // edge is -1 and then +1, giving one pass for each side of the wedge.
        for (int edge = -1; edge <= 1; edge += 2)
            for (int i = 0; i < ALONG; i++) {
                // t runs from 1/16 to 1. The nearest particle sits about 0.28 blocks back and 0.09
                // to the side. The last sits 4.5 back and 1.5 to the side.
                double t = (i + 1) / (double) ALONG;
                Vec3 point = at.subtract(heading.scale(t * LENGTH))
                        .add(across.scale(edge * t * SPREAD));
                // Pushed outward from the player's flank and back against the heading.
                Vec3 push = across.scale(edge * 0.06D).subtract(heading.scale(0.04D));
                level.sendParticles(ParticleTypes.CLOUD, point.x, point.y, point.z,
                        0, push.x, push.y, push.z, 0.5D);
            }

        // A low sweep and a quiet, high-pitched sonic boom.
        level.playSound(null, at.x, at.y, at.z,
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.9F, 0.55F);
        level.playSound(null, at.x, at.y, at.z,
                SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 0.28F, 1.7F);
    }
}
