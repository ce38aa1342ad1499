/*
 * Compares a player's hotbar and offhand against a snapshot of the kit they were given.
 * snapshotKit records, for each item id in the 36 main slots and the offhand, the highest level
 * seen for each enchantment; checkInventory later rejects any item id absent from that record or
 * any enchantment above its recorded level. Unlike the flag-counting checks, one mismatch returns
 * true at once. Exempt modes store no snapshot, so checkInventory returns false for them.
 */
package anticheat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public class InventoryCheck {

    // Modes whose inventories are not checked against a kit snapshot.
    private static final Set<String> KIT_EXEMPT_MODES = new HashSet<>(
            java.util.Arrays.asList("crystal", "smp", "uhc", "diamondsmp"));

    // Per-player kit signature: itemId -> {enchantId -> maxAllowedLevel}
    private static final Map<UUID, Map<String, Map<String, Integer>>> kitSnapshots = new ConcurrentHashMap<>();

    /**
     * Records the player's current inventory and offhand as the allowed kit.
     */
    public static void snapshotKit(class_3222 player, String gamemode) {
        // Mode names are lower-cased first, so "Crystal" and "CRYSTAL" both match.
        if (KIT_EXEMPT_MODES.contains(gamemode.toLowerCase())) {
            kitSnapshots.remove(player.method_5667());
            return;
        }

        Map<String, Map<String, Integer>> allowed = new HashMap<>();
        // Slots 0 to 35 are snapshotted, while checkInventory inspects only slots 0 to 8.
        for (int i = 0; i < 36; i++) {
            addToSnapshot(allowed, player.method_31548().method_5438(i));
        }
        addToSnapshot(allowed, player.method_6079());
        kitSnapshots.put(player.method_5667(), allowed);
    }

    private static void addToSnapshot(Map<String, Map<String, Integer>> snap, class_1799 stack) {
        if (stack.method_7960()) return;
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        // The item id is recorded before the enchantment lookup, so an unenchanted kit item is
        // still allowed, with an empty enchantment map.
        Map<String, Integer> maxEnchants = snap.computeIfAbsent(itemId, k -> new HashMap<>());

        class_9304 ench = stack.method_58694(class_9334.field_49633);
        if (ench == null) return;

        for (class_6880<class_1887> entry : ench.method_57534()) {
            String enchId = entry.method_40230().map(k -> k.method_29177().toString()).orElse(null);
            if (enchId == null) continue;
            // Example: two kit swords with sharpness 3 and 5 leave a maximum of 5 for that item
            // id.
            maxEnchants.merge(enchId, ench.method_57536(entry), Integer::max);
        }
    }

    /**
     * Returns true if an inventory injection is detected.
     */
    public static boolean checkInventory(class_3222 player) {
        Map<String, Map<String, Integer>> snapshot = kitSnapshots.get(player.method_5667());
        // No snapshot means snapshotKit was never called, the mode was exempt, or reset cleared
        // it.
        if (snapshot == null) return false;

        // Check hotbar slots (0-8) and offhand
        for (int i = 0; i < 9; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (checkItem(stack, snapshot, player, "slot " + i)) return true;
        }
        class_1799 offhand = player.method_6079();
        return checkItem(offhand, snapshot, player, "offhand");
    }

    private static boolean checkItem(class_1799 stack, Map<String, Map<String, Integer>> snapshot,
                                      class_3222 player, String slotName) {
        if (stack.method_7960()) return false;

        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();

        if (!snapshot.containsKey(itemId)) {
            System.out.printf("[MCPVPR|AntiCheat] InventoryInject on %s — %s in %s not in kit%n",
                    player.method_5477().getString(), itemId, slotName);
            return true;
        }

        Map<String, Integer> allowed = snapshot.get(itemId);
        class_9304 ench = stack.method_58694(class_9334.field_49633);
        // A kit item carrying no enchantment component passes here.
        if (ench == null) return false;

        for (class_6880<class_1887> entry : ench.method_57534()) {
            String enchId = entry.method_40230().map(k -> k.method_29177().toString()).orElse(null);
            if (enchId == null) continue;
            int rawLevel = ench.method_57536(entry);
            // An enchantment missing from the kit record counts as maximum 0, so any level of it
            // flags.
            int maxAllowed = allowed.getOrDefault(enchId, 0);
            if (rawLevel > maxAllowed) {
                System.out.printf("[MCPVPR|AntiCheat] InventoryInject on %s — %s has %s lvl %d (kit max %d) in %s%n",
                        player.method_5477().getString(), itemId, enchId, rawLevel, maxAllowed, slotName);
                return true;
            }
        }
        return false;
    }

    public static void reset(UUID uuid) {
        kitSnapshots.remove(uuid);
    }
}
