// Stand-in for Minecraft's GameRules: the values of the registered game rules (defaults until set).
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public class GameRules {
    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        Object v = values.get(rule);
        return v != null ? (T) v : rule.defaultValue();
    }

    public <T> void set(GameRule<T> rule, T value, @Nullable MinecraftServer server) {
        // Here the server is ignored; Minecraft also notifies a given server.
        values.put(rule, value);
    }

    public <T> String getAsString(GameRule<T> rule) {
        return rule.serialize(get(rule));
    }
}
