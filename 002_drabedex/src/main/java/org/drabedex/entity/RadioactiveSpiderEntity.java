package org.drabedex.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.level.Level;

import org.drabedex.equipment.HeroAttachments;

/**
 * A tiny spider (see {@link HeroEntities}) that otherwise behaves like a regular spider.
 * When it lands a hit on a player it bites them and dies; the first bite marks the
 * player as bitten.
 */
public class RadioactiveSpiderEntity extends Spider {

	/** Size relative to a vanilla spider. */
	public static final float SCALE = 0.16F;

	/**
	 * Keeps the type parameter open so the registered RADIOACTIVE_SPIDER type can construct it.
	 */
	public RadioactiveSpiderEntity(EntityType<? extends RadioactiveSpiderEntity> type, Level world) {
		super(type, world);
	}

	@Override
	public boolean doHurtTarget(ServerLevel world, Entity target) {
		// A hit the vanilla spider fails to land is not a bite: nothing else happens and no kill
		// follows.
		if (!super.doHurtTarget(world, target)) {
			return false;
		}

		// a landed hit on a player is a bite, and the spider dies afterwards
		if (target instanceof ServerPlayer player) {
			// The bite runs before the kill so its particles and sound are still placed at the
			// player while the spider is alive.
			bite(world, player);
			// The spider dies after any landed hit on a player, whether or not that player was
			// already bitten.
			kill(world);
		}

		return true;
	}

	/** Bite particles and sound, and marks the player as bitten the first time. */
	private void bite(ServerLevel world, ServerPlayer player) {
		// Particles are centred at 0.6 of the player's height, for example 1.08 blocks up on a
		// 1.8-block-tall player.
		world.sendParticles(
			ParticleTypes.HAPPY_VILLAGER,
			player.getX(),
			player.getY() + player.getBbHeight() * 0.6,
			player.getZ(),
			24,
			0.35, 0.5, 0.35,
			0.0
		);

		// A null player here plays the sound to everyone nearby, the bitten player included.
		world.playSound(
			null,
			player.blockPosition(),
			SoundEvents.SPIDER_HURT,
			SoundSource.PLAYERS,
			0.8F,
			1.6F
		);

		// only the first bite marks the player and sends the message
		if (player.getAttachedOrElse(HeroAttachments.BITTEN, false)) {
			// Later bites still show the effects above but don't set the flag or resend the
			// message.
			return;
		}

		// BITTEN is persistent and copied on death, so this runs at most once per player.
		player.setAttached(HeroAttachments.BITTEN, true);
		player.sendSystemMessage(Component.translatable("hero.spider.bitten"));
	}
}
