/*
 * Bakes player and boots models on demand and caches them by their dilation values, plus the slim
 * flag for player models. Each distinct key is baked once, by computeIfAbsent.
 */
package org.drabedex.client.suit;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;

/**
 * Bakes and caches the models suit rendering needs, keyed by their dilation values, so each
 * distinct model is baked only once.
 */
public final class SuitModels {
	private static final int TEXTURE_WIDTH = 64;
	private static final int TEXTURE_HEIGHT = 64;

	/**
	 * Cached models are shared by every caller with the same key, so pose and visibility state set
	 * on one persists into the next draw.
	 */
	private static final Map<PlayerKey, PlayerModel> PLAYER_MODELS = new HashMap<>();
	private static final Map<BootsKey, BootsModel> BOOTS_MODELS = new HashMap<>();

	private SuitModels() {
	}

	/**
	 * Record equality compares float components exactly, so only identical dilation values share a
	 * model.
	 */
	private record PlayerKey(float dilation, boolean slim) {
	}

	private record BootsKey(float dilation, float overlayDilation) {
	}

	public static PlayerModel player(float dilation, boolean slim) {
		// Slim selects the slim-arm mesh and is also passed to the model itself.
		return PLAYER_MODELS.computeIfAbsent(new PlayerKey(dilation, slim), key -> new PlayerModel(
				LayerDefinition.create(PlayerModel.createMesh(new CubeDeformation(key.dilation()), key.slim()), TEXTURE_WIDTH, TEXTURE_HEIGHT).bakeRoot(),
				key.slim()));
	}

	public static BootsModel boots(float dilation, float overlayDilation) {
		return BOOTS_MODELS.computeIfAbsent(new BootsKey(dilation, overlayDilation), key -> BootsModel.create(key.dilation(), key.overlayDilation()));
	}
}
