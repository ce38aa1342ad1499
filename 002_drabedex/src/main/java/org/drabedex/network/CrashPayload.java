package org.drabedex.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.drabedex.power.lantern.Flight;
import org.drabedex.power.lantern.RingCharge;

public record CrashPayload() implements CustomPacketPayload {
	public static final CrashPayload INSTANCE = new CrashPayload();

	public static final Type<CrashPayload> ID =
			new Type<>(Identifier.fromNamespaceAndPath("hero", "crash"));

	public static final StreamCodec<RegistryFriendlyByteBuf, CrashPayload> CODEC =
			StreamCodec.unit(INSTANCE);

	/** Radius of the broken sphere, and how far ahead of the eyes its centre sits. */
	private static final double RADIUS = 1.9;
	private static final double AHEAD = 1.1;
	/** Explosion-resistance ceiling — tougher blocks are left standing. */
	private static final float TOUGHEST = 50f;
	/** Up to this many blocks are flung as falling blocks instead of just vanishing. */
	private static final int FLUNG = 8;
	/** Ring charge the crash burns. */
	private static final int COST = 40;

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}

	public static void initialize() {
		PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);

		ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> crash(context.player()));
	}

	/**
	 * Server-side crash: only while flying and only if the ring charge can be
	 * spent, it breaks the sphere of blocks just ahead of the player.
	 */
	private static void crash(ServerPlayer player) {
		// Flying and being on a server level are checked before the charge is spent, so a refused
		// crash costs nothing.
		if (!Flight.flying(player) || !(player.level() instanceof ServerLevel level)) return;
		// Once spent, the charge is not refunded even if nothing ahead turns out to be breakable.
		if (!RingCharge.spend(player, COST)) return;

		Vec3 at = player.getEyePosition().add(player.getLookAngle().scale(AHEAD));
		BlockPos centre = BlockPos.containing(at);
		// With RADIUS 1.9 the loop spans -2..2 on each axis, a 5x5x5 cube trimmed to the sphere
		// below.
		int reach = (int) Math.ceil(RADIUS);

		// Everything inside the sphere out front that the player may touch.
		List<BlockPos> broken = new ArrayList<>();
		for (int x = -reach; x <= reach; x++)
			for (int y = -reach; y <= reach; y++)
				for (int z = -reach; z <= reach; z++) {
					// Compared against 3.61, so offsets like (1,1,1) at distance squared 3 are
					// kept, while (2,0,0) at 4 is dropped.
					if (x * x + y * y + z * z > RADIUS * RADIUS) continue;
					BlockPos pos = centre.offset(x, y, z);
					BlockState state = level.getBlockState(pos);
					if (state.isAir() || level.isOutsideBuildHeight(pos)) continue;
					if (state.getBlock().getExplosionResistance() > TOUGHEST) continue;
					// Protected positions such as spawn or claims are left out, even though the
					// charge is already spent.
					if (!level.mayInteract(player, pos)) continue;
					broken.add(pos);
				}
		if (broken.isEmpty()) return;  // nothing breakable ahead

		Vec3 heading = player.getLookAngle();
		// Shuffling picks at random which blocks get thrown; the seed comes from the level random
		// so it follows world randomness.
		Collections.shuffle(broken, new Random(level.getRandom().nextLong()));

		// Up to eight random full blocks without block entities are turned into falling
		// blocks and thrown; the rest are destroyed without drops.
		int flung = 0;
		for (BlockPos pos : broken) {
			// State is read again because FallingBlockEntity.fall replaces earlier blocks with air
			// as the loop runs.
			BlockState state = level.getBlockState(pos);
			if (flung < FLUNG && state.isCollisionShapeFullBlock(level, pos)
					&& level.getBlockEntity(pos) == null) {
				FallingBlockEntity block = FallingBlockEntity.fall(level, pos, state);

				// Forward along the look, out sideways from the look line, and a little up.
				Vec3 away = Vec3.atCenterOf(pos).subtract(player.position());
				// Removing the part along the heading leaves only the sideways offset from the
				// look line.
				away = away.subtract(heading.scale(away.dot(heading)));
				// A block straight on the look line has no sideways part; normalising near zero
				// would give NaN, so it is pushed up instead.
				away = away.lengthSqr() > 1.0E-4 ? away.normalize() : new Vec3(0.0, 1.0, 0.0);
				// Example: looking along +x with away = (0,0,1) gives about (0.9, 0.35, 0.7)
				// before a jitter of up to ±0.15 on x and z.
				Vec3 throwing = heading.scale(0.9).add(away.scale(0.7)).add(0.0, 0.35, 0.0)
						.add((level.getRandom().nextDouble() - 0.5) * 0.3, 0.0,
							 (level.getRandom().nextDouble() - 0.5) * 0.3);
				block.setDeltaMovement(throwing);
				block.hurtMarked = true;  // push the velocity out to the client
				block.disableDrop();      // no item if it cannot land as a block
				flung++;
			} else {
				level.destroyBlock(pos, false, player);  // false — no drops
			}
		}

		level.playSound(null, centre, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.9f, 1.5f);
	}
}
