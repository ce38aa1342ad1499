package org.drabedex.equipment;

import com.mojang.serialization.Codec;

import java.util.List;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.drabedex.power.lantern.ConstructLoadout;
import org.drabedex.power.lantern.ConstructStructure;
import org.drabedex.power.lantern.PlacedConstruct;
import org.drabedex.power.lantern.RingBearers;
import org.drabedex.power.web.PinnedState;
import org.drabedex.power.web.WebbedState;

/**
 * Mod-wide data attachments. Attachments with a codec in {@code .persistent} survive
 * logout; those with only an {@code .initializer} are session-scoped. Synced ones use
 * {@link AttachmentSyncPredicate#all()} or, when only the holder needs them,
 * {@link AttachmentSyncPredicate#targetOnly()}.
 */
public final class HeroAttachments {

	/**
	 * Holds only static attachment types and is never instantiated.
	 */
	private HeroAttachments() {
	}

	/** The ids of the constructs the player has discovered; synced to the owner only. */
	public static final AttachmentType<List<String>> DISCOVERED = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "discovered_constructs"),
		builder -> builder
			.initializer(List::of)
			.persistent(Codec.STRING.listOf())
			.copyOnDeath()
			.syncWith(ByteBufCodecs.stringUtf8(128).apply(ByteBufCodecs.list(4096)).cast(), AttachmentSyncPredicate.targetOnly())
	);

	// === constructs machinery ===

	/** Constructs this player has placed. */
	public static final AttachmentType<List<PlacedConstruct>> PLACED = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "placed_constructs"),
		builder -> builder
			.initializer(List::of)
			.persistent(PlacedConstruct.CODEC.listOf())
			.copyOnDeath()
			.syncWith(PlacedConstruct.STREAM_CODEC.apply(ByteBufCodecs.list(1024)).cast(), AttachmentSyncPredicate.all())
	);

	/** Max structures per player; also the sync list limit for {@link #STRUCTURES}. */
	public static final int MAX_STRUCTURES = 32;

	/** The player's construct structures. */
	public static final AttachmentType<List<ConstructStructure>> STRUCTURES = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "structures"),
		builder -> builder
			.initializer(List::of)
			.persistent(ConstructStructure.CODEC.listOf())
			.copyOnDeath()
			.syncWith(ConstructStructure.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_STRUCTURES)).cast(), AttachmentSyncPredicate.all())
	);

	/** Lifetime count of Constructs made. */
	public static final AttachmentType<Integer> CONSTRUCTS_MADE = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "constructs_made"),
		builder -> builder
			.initializer(() -> 0)
			.persistent(Codec.INT)
			.copyOnDeath()
			.syncWith(ByteBufCodecs.VAR_INT.cast(), AttachmentSyncPredicate.all())
	);

	/**
	 * Whether the player has been bitten by the radioactive spider. Persistent and
	 * kept on death.
	 */
	public static final AttachmentType<Boolean> BITTEN = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "bitten"),
		builder -> builder
			.initializer(() -> false)
			.persistent(Codec.BOOL)
			.copyOnDeath()
			.syncWith(ByteBufCodecs.BOOL.cast(), AttachmentSyncPredicate.all())
	);

	/** Whether the player is flying. Session-scoped. */
	public static final AttachmentType<Boolean> FLYING = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "flying"),
		builder -> builder
			.initializer(() -> false)
			.syncWith(ByteBufCodecs.BOOL.cast(), AttachmentSyncPredicate.all())
	);

	/** Sentinel for {@link #CHARGING_AT}: the player isn't charging anything. */
	public static final long NOT_CHARGING = Long.MIN_VALUE;

	/** When the player began charging, or {@link #NOT_CHARGING}. */
	public static final AttachmentType<Long> CHARGING_AT = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "charging_at"),
		builder -> builder
			.initializer(() -> NOT_CHARGING)
			.syncWith(ByteBufCodecs.VAR_LONG.cast(), AttachmentSyncPredicate.all())
	);

	/** Whether the player is reaching for the lantern. */
	public static final AttachmentType<Boolean> REACHING_LANTERN = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "reaching_lantern"),
		builder -> builder
			.initializer(() -> Boolean.FALSE)
			.syncWith(ByteBufCodecs.BOOL.cast(), AttachmentSyncPredicate.all())
	);

	/** The player's construct loadout, kept on death and synced to the owner only. */
	public static final AttachmentType<ConstructLoadout> CONSTRUCTS = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "constructs"),
		builder -> builder
			.initializer(() -> ConstructLoadout.EMPTY)
			.persistent(ConstructLoadout.CODEC)
			.copyOnDeath()
			.syncWith(ConstructLoadout.STREAM_CODEC.cast(), AttachmentSyncPredicate.targetOnly())
	);

	/** The player's hero equipment; persistent, kept on death, synced to all so others see what is worn. */
	public static final AttachmentType<HeroEquipment> EQUIPMENT = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "equipment"),
		builder -> builder
			.initializer(HeroEquipment::new)
			.persistent(HeroEquipment.CODEC)
			.copyOnDeath()
			.syncWith(ByteBufCodecs.fromCodecWithRegistries(HeroEquipment.CODEC), AttachmentSyncPredicate.all())
	);

	/** Set while the entity is webbed. */
	public static final AttachmentType<WebbedState> WEBBED = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "webbed"),
		builder -> builder
			.syncWith(WebbedState.PACKET_CODEC, AttachmentSyncPredicate.all())
	);

	/** Set while the entity is pinned. */
	public static final AttachmentType<PinnedState> PINNED = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "pinned"),
		builder -> builder
			.syncWith(PinnedState.PACKET_CODEC, AttachmentSyncPredicate.all())
	);

	/** Whether spider sense is enabled; on by default and synced to the owner only. */
	public static final AttachmentType<Boolean> SPIDER_SENSE = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "spider_sense"),
		builder -> builder
			.initializer(() -> Boolean.TRUE)
			.persistent(Codec.BOOL)
			.syncWith(ByteBufCodecs.BOOL.cast(), AttachmentSyncPredicate.targetOnly())
	);

	/** Launch-glide timestamp, or 0. */
	public static final AttachmentType<Long> LAUNCH_GLIDE = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "launch_glide"),
		builder -> builder
			.initializer(() -> 0L)
			.syncWith(ByteBufCodecs.VAR_LONG.cast(), AttachmentSyncPredicate.all())
	);

	/** Diving timestamp, or 0. */
	public static final AttachmentType<Long> DIVING = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "diving"),
		builder -> builder
			.initializer(() -> 0L)
			.syncWith(ByteBufCodecs.VAR_LONG.cast(), AttachmentSyncPredicate.all())
	);

	/** The player's ring bearers; persistent, not synced. */
	public static final AttachmentType<RingBearers> RING_BEARERS = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "ring_bearers"),
		builder -> builder
			.initializer(() -> RingBearers.NONE)
			.persistent(RingBearers.CODEC)
	);

	/** Whether the player is hanging. Synced to all so others see it. */
	public static final AttachmentType<Boolean> HANGING = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "hanging"),
		builder -> builder
			.initializer(() -> Boolean.FALSE)
			.syncWith(ByteBufCodecs.BOOL.cast(), AttachmentSyncPredicate.all())
	);

	/** Time until which the player stays charged, or 0. */
	public static final AttachmentType<Long> CHARGED_UNTIL = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "charged_until"),
		builder -> builder
			.initializer(() -> 0L)
			.syncWith(ByteBufCodecs.VAR_LONG.cast(), AttachmentSyncPredicate.all())
	);

	/** Slot of the drill, or -1. */
	public static final AttachmentType<Integer> DRILL_SLOT = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "drill_slot"),
		builder -> builder
			.initializer(() -> -1)
			.syncWith(ByteBufCodecs.VAR_INT.cast(), AttachmentSyncPredicate.all())
	);

	/** Whether the player is drilling. */
	public static final AttachmentType<Boolean> DRILLING = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "drilling"),
		builder -> builder
			.initializer(() -> Boolean.FALSE)
			.syncWith(ByteBufCodecs.BOOL.cast(), AttachmentSyncPredicate.all())
	);

	/** Slot of the mace, or -1. */
	public static final AttachmentType<Integer> MACE_SLOT = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "mace_slot"),
		builder -> builder
			.initializer(() -> -1)
			.syncWith(ByteBufCodecs.VAR_INT.cast(), AttachmentSyncPredicate.all())
	);

	/** Phase of the player's mace. */
	public static final AttachmentType<Integer> MACE_PHASE = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "mace_phase"),
		builder -> builder
			.initializer(() -> 0)
			.syncWith(ByteBufCodecs.VAR_INT.cast(), AttachmentSyncPredicate.all())
	);

	/** Position of the player's mace. */
	public static final AttachmentType<Vec3> MACE_POS = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "mace_pos"),
		builder -> builder
			.initializer(() -> Vec3.ZERO)
			.syncWith(Vec3.STREAM_CODEC.cast(), AttachmentSyncPredicate.all())
	);

	/** Slot of the sword, or -1. */
	public static final AttachmentType<Integer> SWORD_SLOT = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "sword_slot"),
		builder -> builder
			.initializer(() -> -1)
			.syncWith(ByteBufCodecs.VAR_INT.cast(), AttachmentSyncPredicate.all())
	);

	/** Time of the last sword swing, or -1. */
	public static final AttachmentType<Long> SWORD_SWING = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "sword_swing"),
		builder -> builder
			.initializer(() -> -1L)
			.syncWith(ByteBufCodecs.VAR_LONG.cast(), AttachmentSyncPredicate.all())
	);

	/** Slot of the TNT, or -1. */
	public static final AttachmentType<Integer> TNT_SLOT = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "tnt_slot"),
		builder -> builder
			.initializer(() -> -1)
			.syncWith(ByteBufCodecs.VAR_INT.cast(), AttachmentSyncPredicate.all())
	);

	/** Sentinel value marking the will as held. */
	public static final long WILL_HOLDING = Long.MAX_VALUE;

	/** Will arm time, or -1. */
	public static final AttachmentType<Long> WILL_ARM = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "will_arm"),
		builder -> builder
			.initializer(() -> -1L)
			.syncWith(ByteBufCodecs.VAR_LONG.cast(), AttachmentSyncPredicate.all())
	);

	/** When the TNT was armed, or -1. */
	public static final AttachmentType<Long> TNT_ARMED = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "tnt_armed"),
		builder -> builder
			.initializer(() -> -1L)
			.syncWith(ByteBufCodecs.VAR_LONG.cast(), AttachmentSyncPredicate.all())
	);

	/** Position of the TNT. */
	public static final AttachmentType<Vec3> TNT_POS = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("hero", "tnt_pos"),
		builder -> builder
			.initializer(() -> Vec3.ZERO)
			.syncWith(Vec3.STREAM_CODEC.cast(), AttachmentSyncPredicate.all())
	);

	/** Must be invoked during mod init. */
	public static void initialize() {
	}
}
