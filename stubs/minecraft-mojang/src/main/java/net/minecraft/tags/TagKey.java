// Stand-in for Minecraft's TagKey: a named set of registry ids, read from data/<namespace>/tags/<registry>/<path>.json on the classpath.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> LOADED = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /**
     * Minecraft's TagKey has no such test, and its membership comes from registry holders bound
     * when data packs load; here the tag's JSON is read from the classpath on first use and then
     * cached.
     */
    public boolean contains(Identifier id) {
        return LOADED.computeIfAbsent(this, TagKey::load).contains(id);
    }

    private static Set<Identifier> load(TagKey<?> tag) {
        Set<Identifier> ids = new HashSet<>();
        String file = "data/" + tag.location.getNamespace() + "/tags/" + tag.registry.identifier().getPath() + "/" + tag.location.getPath() + ".json";
        try (InputStream in = TagKey.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) return ids;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : json.getAsJsonArray("values")) {
                String value = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (value.startsWith("#")) {
                    ids.addAll(load(new TagKey<>(tag.registry, Identifier.parse(value.substring(1)))));
                } else {
                    ids.add(Identifier.parse(value));
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Bad tag file " + file, e);
        }
        return ids;
    }
}
