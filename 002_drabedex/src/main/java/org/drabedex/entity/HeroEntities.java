package org.drabedex.entity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.spider.Spider;

import org.drabedex.Hero;
import org.drabedex.power.lantern.RingSeekerEntity;
import org.drabedex.power.lantern.WillBoltEntity;
import org.drabedex.power.web.WebBallEntity;
import org.drabedex.power.web.WebNetEntity;
import org.drabedex.power.web.WebRopeEntity;
import org.drabedex.power.web.WebTornadoEntity;

/** Registers this mod's entity types. */
public final class HeroEntities {

	/** The web rope; updated every tick. */
	public static final EntityType<WebRopeEntity> WEB_ROPE = register(
		"web_rope",
		EntityType.Builder.of(WebRopeEntity::new, MobCategory.MISC)
			.sized(0.25F, 0.25F)
			.clientTrackingRange(4 + (int) Math.ceil(3.1875))
			.updateInterval(1)
			.noSummon()
	);

	/** The ball of webbing, sized like a snowball. */
	public static final EntityType<WebBallEntity> WEB_BALL = register(
		"web_ball",
		EntityType.Builder.of(WebBallEntity::new, MobCategory.MISC)
			.sized(0.3F, 0.3F)
			.clientTrackingRange(4)
			.updateInterval(10)
			.noSummon()
	);

	/** The {@link WebNetEntity}, a wide body. */
	public static final EntityType<WebNetEntity> WEB_NET = register(
		"web_net",
		EntityType.Builder.of(WebNetEntity::new, MobCategory.MISC)
			.sized(1.1F, 1.1F)
			.clientTrackingRange(6)
			.updateInterval(1)
			.noSummon()
	);

	/** The {@link WebTornadoEntity}; not saved with the world. */
	public static final EntityType<WebTornadoEntity> WEB_TORNADO = register(
		"web_tornado",
		EntityType.Builder.of(WebTornadoEntity::new, MobCategory.MISC)
			.sized(0.5F, 0.5F)
			.clientTrackingRange(16)
			.updateInterval(1)
			.fireImmune()
			.noSave()
			.noSummon()
	);

	/** A {@link WillBoltEntity} with a small hitbox. */
	public static final EntityType<WillBoltEntity> WILL_BOLT = register(
		"will_bolt",
		EntityType.Builder.of(WillBoltEntity::new, MobCategory.MISC)
			.sized(0.6F, 0.6F)
			.clientTrackingRange(8)
			.updateInterval(1)
			.fireImmune()
			.noSave()
			.noSummon()
	);

	/** A {@link WillBoltEntity} with a wide hitbox. */
	public static final EntityType<WillBoltEntity> WILL_WAVE = register(
		"will_wave",
		EntityType.Builder.of(WillBoltEntity::new, MobCategory.MISC)
			.sized(1.4F, 1.4F)
			.clientTrackingRange(8)
			.updateInterval(1)
			.fireImmune()
			.noSave()
			.noSummon()
	);

	/** The {@link RingSeekerEntity}; not saved with the world. */
	public static final EntityType<RingSeekerEntity> RING_SEEKER = register(
		"ring_seeker",
		EntityType.Builder.of(RingSeekerEntity::new, MobCategory.MISC)
			.sized(0.3F, 0.3F)
			.clientTrackingRange(10)
			.updateInterval(1)
			.fireImmune()
			.noSave()
			.noSummon()
	);

	/**
	 * The radioactive spider, a monster sized at {@link RadioactiveSpiderEntity#SCALE}
	 * of a vanilla spider.
	 */
	public static final EntityType<RadioactiveSpiderEntity> RADIOACTIVE_SPIDER = register(
		"radioactive_spider",
		EntityType.Builder.of(RadioactiveSpiderEntity::new, MobCategory.MONSTER)
			.sized(0.22399999F, 0.144F)
			.eyeHeight(0.103999995F)
			.clientTrackingRange(8)
	);

	/**
	 * Holds only the registered entity types and is never instantiated.
	 */
	private HeroEntities() {
	}

	/**
	 * Every type gets the "hero" namespace, so a name that is already registered in it fails at
	 * registration.
	 */
	private static <T extends Entity> EntityType<T> register(
		String name,
		EntityType.Builder<T> builder
	) {
		// The same key both names the registry entry and is passed to build, so the built type and
		// its entry always agree.
		ResourceKey<EntityType<?>> key = ResourceKey.create(
			Registries.ENTITY_TYPE,
			Identifier.fromNamespaceAndPath("hero", name)
		);
		return Registry.register(
			BuiltInRegistries.ENTITY_TYPE,
			key,
			builder.build(key)
		);
	}

	/** Registers default attributes for the mod's living entities. */
	public static void initialize() {
		// the radioactive spider uses vanilla Spider's attributes
		FabricDefaultAttributeRegistry.register(
			RADIOACTIVE_SPIDER,
			Spider.createAttributes()
		);
		// The entity types themselves are registered when this class loads, so calling this also
		// forces that load before anything logs.
		Hero.LOGGER.info("[Hero] Registered hero entities.");
	}
}
