/*
 * Rebuilds the suit table on each resource reload from every json file under suits/. Each file is
 * parsed through the definition codec, and a file that fails is logged and left out. The finished
 * map is then swapped into the static field, which get() reads.
 */
package org.drabedex.client.suit;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;
import org.drabedex.Hero;

/**
 * Loads suit definitions from {@code suits/*.json} in every namespace of the resource manager.
 */
public final class SuitLoader implements SimpleSynchronousResourceReloadListener {
	public static final Identifier ID = Identifier.fromNamespaceAndPath("hero", "suits");
	private static final String DIRECTORY = "suits";
	private static final String EXTENSION = ".json";

	/**
	 * Empty until the first reload, so get() returns null for every id before then.
	 */
	private static Map<Identifier, Suit> suits = Map.of();

	@Override
	public Identifier getFabricId() {
		return ID;
	}

	@Override
	public void onResourceManagerReload(ResourceManager manager) {
		Map<Identifier, Suit> loaded = new HashMap<>();
		for (Map.Entry<Identifier, Resource> entry : manager.listResources(DIRECTORY, path -> path.getPath().endsWith(EXTENSION)).entrySet()) {
			Identifier file = entry.getKey();
			Identifier suitId = toSuitId(file);
			// Skips files whose path does not fit the suits/ folder and json name pattern.
			if (suitId == null) continue;

			try (BufferedReader reader = entry.getValue().openAsReader()) {
				JsonElement json = JsonParser.parseReader(reader);
				SuitDefinition definition = SuitDefinition.CODEC.parse(JsonOps.INSTANCE, json)
						.getOrThrow(error -> new JsonParseException("Invalid suit '" + suitId + "': " + error));

				loaded.put(suitId, Suit.of(definition));
			} catch (Exception e) {
				Hero.LOGGER.error("[Hero] Failed to load suit '{}' from {}", suitId, file, e);
			}
		}

		// The table is replaced in one assignment with an immutable copy, so readers see either
		// the old or the new table, never one half-filled.
		suits = Map.copyOf(loaded);
		Hero.LOGGER.info("[Hero] Loaded {} suit definition(s).", suits.size());
	}

	/** Maps {@code <ns>:suits/<path>.json} to the suit id {@code <ns>:<path>}. */
	@Nullable
	private static Identifier toSuitId(Identifier file) {
		String path = file.getPath();
		String prefix = DIRECTORY + "/";
		if (!path.startsWith(prefix) || !path.endsWith(EXTENSION)) return null;
		// Example: hero:suits/spider.json gives hero:spider; a nested hero:suits/a/b.json gives
		// hero:a/b.
		return Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring(prefix.length(), path.length() - EXTENSION.length()));
	}

	@Nullable
	public static Suit get(@Nullable Identifier suitId) {
		// A null id or one with no loaded suit both yield null, and callers skip the piece.
		return suitId == null ? null : suits.get(suitId);
	}
}
