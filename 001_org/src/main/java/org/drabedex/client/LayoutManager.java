/*
 * Keeps per-kit inventory layouts, which are arrays of item ID strings keyed by kit, in a JSON
 * file in the Fabric config directory. It sends the whole map to the server as a SyncKitsPayload
 * and rearranges the player's inventory to match a stored layout. attemptInitialSync, pushLayouts,
 * fetchLayoutForEditor and sortInventory reload the file first through load, which also drops
 * entries that fail validateLayout and rewrites the file. saveLayout checks a cooldown, a
 * 15-second save window, validation and a no-change test before it persists and pushes.
 * sortInventory waits 600 ms on a separate thread, then runs performSort through client.execute.
 */
package org.drabedex.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_7923;

import org.drabedex.network.SyncKitsPayload;

/**
 * All state is static and shared by every caller, so the layout map, the spam counters and the
 * sync flag are process-wide.
 */
public class LayoutManager {

    /**
     * Both save and load use this one file, and save rewrites all of it.
     */
    private static final File FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(),
            "mcpvpranked_layouts.json");
    private static final Gson GSON = new Gson();
    /**
     * Maps a kit key to item IDs indexed as performSort expects: 0-8, 9-35 and 36.
     */
    private static Map<String, String[]> layouts = new HashMap<>();

    // Spam Protection
    private static long rateLimitCooldownUntil = 0;
    /**
     * Start, in epoch milliseconds, of the current 15-second window that savesInCurrentWindow
     * counts against.
     */
    private static long currentSpamWindowStart = 0;
    /**
     * Counts only saves that passed validation and actually changed the stored layout.
     */
    private static int savesInCurrentWindow = 0;

    // Session Safety
    private static boolean hasSyncedThisSession = false;

    /**
     * Passes when the kit has no entries in defaultKitSlotCounts. Otherwise any item missing from
     * that map has a limit of 0, so a single copy fails. For example, a limit of 2 for an item
     * with three copies gives 3 > 2 and returns false.
     */
    private static boolean validateLayout(String kitKey, String[] items) {
        // If the kit doesn't have a strict item rule, allow everything
        Map<String, Integer> allowed = KitEditorScreen.defaultKitSlotCounts(kitKey);
        if (allowed.isEmpty()) return true;
        
        Map<String, Integer> counts = new HashMap<>();
        for (String itemId : items) {
            // Null and air slots are empty and never count against the limits.
            if (itemId == null || itemId.equals("minecraft:air")) continue;
            counts.put(itemId, counts.getOrDefault(itemId, 0) + 1);
        }
        // Fail if any item count strictly exceeds the maximum allowed limit for this kit
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            int max = allowed.getOrDefault(entry.getKey(), 0);
            if (entry.getValue() > max) return false;
        }
        return true;
    }

    public static void load() {
        if (FILE.exists()) {
            try (FileReader reader = new FileReader(FILE)) {
                Type type = new TypeToken<Map<String, String[]>>() {
                }.getType();
                // If parsing throws, layouts keeps its previous contents. An empty file yields
                // null, which is replaced just below.
                layouts = GSON.fromJson(reader, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (layouts == null)
            layouts = new HashMap<>();

        boolean modified = false;
        // The iterator is needed so entries can be removed while looping, without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, String[]>> iter = layouts.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String[]> entry = iter.next();
            if (!validateLayout(entry.getKey(), entry.getValue())) {
                iter.remove();
                modified = true;
            }
        }
        if (modified) {
            // Rewrites the file only when something was dropped, so the invalid entries do not
            // come back on the next load.
            save();
        }
    }

    public static void save() {
        try (FileWriter writer = new FileWriter(FILE)) {
            GSON.toJson(layouts, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --- SESSION SYNC ---
    public static void attemptInitialSync() {
        // Sends at most once until resetSyncState clears the flag, and only while field_1724 is
        // non-null.
        if (!hasSyncedThisSession && class_310.method_1551().field_1724 != null) {
            load();
            String json = GSON.toJson(layouts);
            ClientPlayNetworking.send(new SyncKitsPayload(json));
            hasSyncedThisSession = true;
        }
    }

    /**
     * Returns false without sending when the client or field_1724 is missing or the
     * SyncKitsPayload channel cannot send. Otherwise it reloads and pushes the full map.
     */
    public static boolean pushLayouts() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null)
            return false;
        if (!ClientPlayNetworking.canSend(SyncKitsPayload.ID))
            return false;
        load();
        ClientPlayNetworking.send(new SyncKitsPayload(GSON.toJson(layouts)));
        hasSyncedThisSession = true;
        return true;
    }

    public static void resetSyncState() {
        hasSyncedThisSession = false;
    }

    public static void fetchLayoutForEditor(String id, Consumer<String[]> callback) {
        load();
        // Passes null to the callback when no layout is stored for id.
        callback.accept(layouts.get(id));
    }

    // --- SAVING ---
    public static String saveLayout(String id, String[] items) {
        long now = System.currentTimeMillis();

        // 1. Rate Limit Check
        if (now < rateLimitCooldownUntil) {
            // Integer division truncates, so 9500 ms left reads "Wait 9s".
            return "Rate limited! Wait " + ((rateLimitCooldownUntil - now) / 1000) + "s.";
        }

        // 2. Spam Window Logic
        if (now - currentSpamWindowStart > 15000) {
            currentSpamWindowStart = now;
            savesInCurrentWindow = 0;
        }
        
        // 3. Strict Limits Enforcement
        if (!validateLayout(id, items)) {
            // An invalid layout deletes the stored entry instead of keeping the old one, then
            // persists and pushes the reduced map.
            layouts.remove(id);
            save();
            if (class_310.method_1551().field_1724 != null) {
                String json = GSON.toJson(layouts);
                ClientPlayNetworking.send(new SyncKitsPayload(json));
            }
            return "Invalid items! Layout reset to default.";
        }

        // 4. Identical Check
        boolean isDifferent = false;
        String[] existing = layouts.get(id);
        // A length mismatch counts as a change without comparing elements. Objects.equals treats
        // null slots as equal to each other.
        if (existing == null || existing.length != items.length) {
            isDifferent = true;
        } else {
            for (int i = 0; i < items.length; i++) {
                if (!Objects.equals(existing[i], items[i])) {
                    isDifferent = true;
                    break;
                }
            }
        }

        if (!isDifferent) {
            return "Layout is already saved!";
        }

        // Passed checks, increment spam counter
        savesInCurrentWindow++;
        // The sixth changed save within one window is refused and starts a 15-second cooldown.
        // That save is not stored.
        if (savesInCurrentWindow > 5) {
            rateLimitCooldownUntil = now + 15000;
            return "Rate limited! Wait 15s.";
        }

        // 5. Commit Save
        layouts.put(id, items.clone());
        save();

        // Push to server immediately
        if (class_310.method_1551().field_1724 != null) {
            String json = GSON.toJson(layouts);
            ClientPlayNetworking.send(new SyncKitsPayload(json));
        }
        return "Saved & Synced " + id + " Layout!";
    }

    public static String[] getLayout(String id) {
        // Reads the in-memory map without reloading, and returns the stored array itself.
        return layouts.get(id);
    }

    public static void sortInventory(class_310 client, String id) {
        attemptInitialSync();
        load();
        // The layout is read before the delay, so the sort uses this snapshot even if the map
        // changes during the wait.
        String[] targetLayout = layouts.get(id);

        // If there is NO layout saved yet, DO NOT sort.
        if (targetLayout == null || client.field_1724 == null || client.field_1761 == null) {
            return;
        }

        new Thread(() -> {
            try {
                // An interrupt or any other exception here is swallowed, and no sort happens.
                Thread.sleep(600); // Delay before sorting
                client.execute(() -> performSort(client, targetLayout));
            } catch (Exception ignored) {
            }
        }).start();
    }

    private static void performSort(class_310 client, String[] layout) {
        // 0-8 hotbar, 9-35 main grid, 36 is OFFHAND
        int sortLimit = Math.min(layout.length, 37); // Checks everything up to the OFFHAND slot

        for (int i = 0; i < sortLimit; i++) {
            String targetId = layout[i];
            if (targetId == null || targetId.equals("minecraft:air"))
                continue;

            class_1799 currentSlot = (i == 36)
                    ? client.field_1724.method_6079()
                    : client.field_1724.method_31548().method_5438(i);
            String currentId = class_7923.field_41178.method_10221(currentSlot.method_7909()).toString();

            if (!currentId.equals(targetId)) {
                // The search also covers indices already placed, but an earlier slot whose layout
                // asks for this same item is left where it is.
                for (int j = 0; j < 37; j++) {
                    if (j == i)
                        continue;
                    if (j < i && targetId.equals(layout[j]))
                        continue;

                    class_1799 searchStack = (j == 36)
                            ? client.field_1724.method_6079()
                            : client.field_1724.method_31548().method_5438(j);
                    String searchId = class_7923.field_41178.method_10221(searchStack.method_7909()).toString();

                    if (searchId.equals(targetId)) {
                        // Translate internal indices (0-36) to player screen handler slots
                        // Offhand is 45 in the player inventory screen handler layout
                        int sI = (i == 36) ? 45 : (i < 9 ? i + 36 : i);
                        int sJ = (j == 36) ? 45 : (j < 9 ? j + 36 : j);
                        int syncId = client.field_1724.field_7498.field_7763;
                        // Clicks slot sI, then sJ, then sI again under the screen handler's sync
                        // ID. Only the first match found is used for each target slot.
                        client.field_1761.method_2906(syncId, sI, 0, class_1713.field_7790, client.field_1724);
                        client.field_1761.method_2906(syncId, sJ, 0, class_1713.field_7790, client.field_1724);
                        client.field_1761.method_2906(syncId, sI, 0, class_1713.field_7790, client.field_1724);
                        break;
                    }
                }
            }
        }
    }
}
