// Stand-in for Minecraft's client world: what the client sees of the world it plays in: its players, the
// client-side entities and the blocks the client changed itself (air elsewhere); particles and sounds do nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_638 {
    private final List<class_742> players = new ArrayList<>();
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final class_5455 registries = class_5455.builtin();

    public class_5455 method_30349() {
        return registries;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        blocks.put(new class_2338(pos.method_10263(), pos.method_10264(), pos.method_10260()), state);
        // Always true here; Minecraft returns false when nothing changed.
        return true;
    }

    /** Adds an entity the client made itself. */
    public void method_53875(class_1297 entity) {
        entities.put(entity.method_5628(), entity);
        if (entity instanceof class_742 player && !players.contains(player)) players.add(player);
    }

    public void method_2945(int entityId, class_1297.class_5529 reason) {
        class_1297 entity = entities.remove(entityId);
        if (entity != null) players.remove(entity);
    }

    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch,
                            boolean useDistance) {
    }

    /** Leaves the world: the client disconnects with the reason. */
    public void method_8525(class_2561 reason) {
        class_310.method_1551().disconnected(reason);
    }

    public List<class_742> method_18456() {
        return players;
    }
}
