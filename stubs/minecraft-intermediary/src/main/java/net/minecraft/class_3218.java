// Stand-in for Minecraft's server world: its blocks (a plain map, air where nothing is set), its entities, its
// registries, random and seed; it ticks its entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_3218 implements class_1922 {
    /** The lowest and the highest block height. */
    private static final int BOTTOM_Y = -64, TOP_Y = 320;

    private final MinecraftServer server;
    private final long seed;
    private final Map<Long, TreeMap<Integer, class_2680>> columns = new HashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private final class_5455 registries = class_5455.builtin();
    private final RandomSource random;
    private final class_3485 structureTemplates = new class_3485();
    private final class_3215 chunkManager = new class_3215();

    public class_3218(MinecraftServer server, long seed) {
        this.server = server;
        this.seed = seed;
        this.random = new RandomSource(seed);
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public long method_8412() {
        return seed;
    }

    public RandomSource method_8409() {
        return random;
    }

    public class_5455 method_30349() {
        return registries;
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    /** Where players respawn: above the origin column. */
    public SpawnPoint method_74854() {
        return new SpawnPoint(new class_2338(0, method_8624(class_2902.class_2903.field_13203, 0, 0), 0));
    }

    /** A respawn position. */
    public record SpawnPoint(class_2338 pos) {
        public class_2338 method_74897() {
            return pos;
        }
    }

    public class_3485 method_14183() {
        return structureTemplates;
    }

    /** Whether this is a client's world (never: this is the server's). */
    public boolean method_8608() {
        return false;
    }

    public int method_31607() {
        return BOTTOM_Y;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        TreeMap<Integer, class_2680> column = columns.get(column(pos.method_10263(), pos.method_10260()));
        class_2680 state = column == null ? null : column.get(pos.method_10264());
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    /** Sets a block (flags as the host's: 2 sends it to clients; the stand-in's clients see worlds directly). */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (pos.method_10264() < BOTTOM_Y || pos.method_10264() >= TOP_Y) return false;
        // This returns true even when the state is unchanged, whereas the game returns false then.
        TreeMap<Integer, class_2680> column = columns.computeIfAbsent(column(pos.method_10263(), pos.method_10260()), k -> new TreeMap<>());
        if (state.method_26215()) column.remove(pos.method_10264());
        else column.put(pos.method_10264(), state);
        return true;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    /** Breaks a block: it becomes air (the stand-in drops nothing). */
    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
        if (method_8320(pos).method_26215()) return false;
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /** The height just above the highest non-air block of the column (the bottom if there is none). */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        TreeMap<Integer, class_2680> column = columns.get(column(x, z));
        return column == null || column.isEmpty() ? BOTTOM_Y : column.lastKey() + 1;
    }

    public boolean method_8649(class_1297 entity) {
        entity.world = this;
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    public Iterable<class_1297> method_27909() {
        return List.copyOf(entities);
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            // Only the entity's position is tested, whereas the game intersects its bounding box
            // with the box.
            if (type.isInstance(entity) && box.contains(entity.method_23317(), entity.method_23318(), entity.method_23321())
                    && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Plays a sound at a position for the players near it (the stand-in's clients print nothing for it). */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /** Ticks every entity in the world. */
    public void tick() {
        for (class_1297 entity : List.copyOf(entities)) entity.tick();
    }

    private static long column(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }
}
