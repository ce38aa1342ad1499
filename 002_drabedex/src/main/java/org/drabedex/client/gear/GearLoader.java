package org.drabedex.client.gear;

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
 * Loads {@link GearDefinition} files from {@code <namespace>:gear/<name>.json}
 * and bakes them into render-ready {@link Gear} entries, replacing the whole
 * set on reload.
 */
public final class GearLoader implements SimpleSynchronousResourceReloadListener {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("hero", "gear");
    /**
     * The resource directory that holds all gear files.
     */
    private static final String DIRECTORY = "gear";
    /**
     * The extension of gear files.
     */
    private static final String EXTENSION = ".json";

    /**
     * This map is replaced as a whole and is never mutated, so readers always see one complete,
     * immutable set.
     */
    private static Map<Identifier, Gear> gear = Map.of();

    @Override
    public Identifier getFabricId() {
        return ID;
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // Entries are collected into a local map first, so a reload that fails partway never
        // exposes a half-filled registry.
        Map<Identifier, Gear> loaded = new HashMap<>();

        // Only files ending in .json are listed. Any file that fails to read or parse is logged
        // and skipped, and the rest still load.
        for (Map.Entry<Identifier, Resource> entry : manager.listResources(DIRECTORY, path -> path.getPath().endsWith(EXTENSION)).entrySet()) {
            Identifier file = entry.getKey();
            Identifier gearId = toGearId(file);

            if (gearId == null) {
                continue;
            }

            try (BufferedReader reader = entry.getValue().openAsReader()) {
                JsonElement json = JsonParser.parseReader(reader);
                GearDefinition definition = GearDefinition.CODEC.parse(JsonOps.INSTANCE, json)
                        .getOrThrow(error -> new JsonParseException("Invalid gear '" + gearId + "': " + error));

                loaded.put(gearId, Gear.of(definition));
            }
            catch (Exception e) {
                Hero.LOGGER.error("[Hero] Failed to load gear '{}' from {}", gearId, file, e);
            }
        }

        // The previous set is dropped entirely, so gear whose file was removed disappears after
        // the reload.
        gear = Map.copyOf(loaded);
        Hero.LOGGER.info("[Hero] Loaded {} gear definition(s).", gear.size());
    }

    /**
     * Maps, for example, {@code hero:gear/web_shooter.json} to
     * {@code hero:web_shooter}. Returns {@code null} for any file outside
     * the gear directory.
     */
    private static @Nullable Identifier toGearId(Identifier file) {
        String path = file.getPath();
        String prefix = DIRECTORY + "/";

        // The id strips both the folder and the extension. For example, hero:gear/a/b.json maps to
        // hero:a/b, so subfolders stay part of the id.
        if (path.startsWith(prefix) && path.endsWith(EXTENSION)) {
            return Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring(prefix.length(), path.length() - EXTENSION.length()));
        }

        return null;
    }

    /**
     * The client gear registry, {@code null} for a {@code null} or not-yet-loaded
     * id.
     */
    public static @Nullable Gear get(@Nullable Identifier gearId) {
        return gearId == null ? null : gear.get(gearId);
    }
}
