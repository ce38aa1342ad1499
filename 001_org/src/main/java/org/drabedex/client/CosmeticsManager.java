package org.drabedex.client;

import anticheat.CosmeticCatalog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_9334;

import org.drabedex.network.SwordCosmeticPayload;

public class CosmeticsManager {
    /**
     * The file holds equipped selections only; ownership and coins come from the shop API.
     */
    private static final File FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "mcpvpranked_cosmetics.json");
    private static final Gson GSON = new Gson();
    /**
     * This is null until the first load, which lets load run lazily exactly once.
     */
    private static Map<String, String> selections = null;
    /**
     * It is volatile because API callbacks replace it from another thread; readers copy it to a
     * local once, so they see one consistent snapshot.
     */
    private static volatile APIClient.CosmeticsData shopData = null;

    private static void load() {
        if (selections != null) return;

        if (FILE.exists()) {
            try (FileReader fr = new FileReader(FILE)) {
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                selections = GSON.fromJson(fr, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A missing file, a file that fails to parse, or a file containing JSON null all start
        // from an empty map.
        if (selections == null) {
            selections = new HashMap<>();
        }
        if (migrateLegacy("sword", "sword_diamond", "sword_netherite")
                | migrateLegacy("axe", "axe_diamond", "axe_netherite")) {
            save();
        }
    }

    /** Moves a legacy single-slot selection into both kit slots; true if a legacy key was found. */
    private static boolean migrateLegacy(String legacy, String diamond, String netherite) {
        if (!selections.containsKey(legacy)) return false;
        String old = selections.remove(legacy);
        // putIfAbsent keeps any kit-slot choice that is already set over the legacy value.
        selections.putIfAbsent(diamond, old);
        selections.putIfAbsent(netherite, old);
        return true;
    }

    private static void save() {
        try (FileWriter fw = new FileWriter(FILE)) {
            GSON.toJson(selections, fw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetch the live shop catalog + wallet from the API for the current
     * session's player. Does nothing without a session.
     */
    public static void refresh() {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_1548() == null) return;
        APIClient.getCosmetics(mc.method_1548().method_1676()).thenAccept(data -> {
            // A null result keeps the last good data instead of clearing it.
            if (data != null) shopData = data;
        });
    }

    public static boolean isShopLoaded() { return shopData != null; }

    public static boolean isOwned(String id) {
        // The plain default is everybody's, before the shop ever loads.
        if ("default".equals(id)) return true;
        APIClient.CosmeticsData d = shopData;
        return d != null && d.owned().contains(id);
    }

    public static int getCoins() {
        APIClient.CosmeticsData d = shopData;
        return d != null ? d.coins() : 0;
    }

    /** The purchase cost from the live catalog, or -1 if the shop isn't loaded or it is not for sale. */
    public static int getPrice(String id) {
        APIClient.CosmeticsData d = shopData;
        if (d == null) return -1;
        for (java.util.Map<String, Integer> category : d.catalog().values()) {
            Integer price = category.get(id);
            // The first category that lists the id supplies the price.
            if (price != null) return price;
        }
        return -1;
    }

    /** Reflect a purchase locally right away instead of waiting on a refetch. */
    public static void noteOwned(String id, int newCoins) {
        APIClient.CosmeticsData d = shopData;
        if (d == null) { refresh(); return; }
        // The copy is made into a new set, so the snapshot other threads may be reading is never
        // changed in place.
        java.util.Set<String> owned = new java.util.HashSet<>(d.owned());
        owned.add(id);
        shopData = new APIClient.CosmeticsData(newCoins, owned, d.catalog(), d.rotation());
    }

    /**
     * Whether this cosmetic is in the current shop rotation. Without any
     * rotation data everything counts as in rotation.
     */
    public static boolean isInRotation(String id) {
        APIClient.CosmeticsData d = shopData;
        if (d == null || d.rotation() == null || d.rotation().isEmpty()) return true;
        for (java.util.List<String> ids : d.rotation().values()) {
            if (ids.contains(id)) return true;
        }
        return false;
    }

    /**
     * The equipped cosmetic for one slot: a valid id that belongs to the slot,
     * or "default" for anything else.
     */
    public static String getSelected(String category) {
        load();
        String id = selections.get(category);
        // Stale, mis-slotted or null stored ids read back as "default" without rewriting the file.
        return (CosmeticCatalog.belongsTo(id, category) && CosmeticCatalog.isValid(id)) ? id : "default";
    }

    /** Equipped weapon for the diamond sword slot. */
    public static String getSelectedSword() { return getSelected("sword_diamond"); }

    /** Write one slot. Anything invalid, not owned or not belonging there becomes the default. */
    public static void setSelected(String category, String id) {
        // Ownership is checked against the current shop data, so equipping before the shop loads
        // only works for "default".
        if (!CosmeticCatalog.isValid(id) || !isOwned(id) || !CosmeticCatalog.belongsTo(id, category)) id = "default";
        load();
        selections.put(category, id);
        save();
        // Every slot write saves the file and sends the full set, so a family equip sends once per
        // slot.
        syncToServer();
    }

    /** Equip a cosmetic into every slot of its category that it belongs to. */
    public static void setSelectedFamily(String id) {
        if (!CosmeticCatalog.isValid(id)) return;
        String category = CosmeticCatalog.category(id);
        for (CosmeticCatalog.CosmeticEntry entry : CosmeticCatalog.entries) {
            // Here each entry id is used as a slot key, and a cosmetic goes into every slot of its
            // category that accepts it.
            if (entry.category().equals(category) && CosmeticCatalog.belongsTo(id, entry.id()))
                setSelected(entry.id(), id);
        }
    }

    /** True if this cosmetic is worn in any slot right now (drives the shop's Equipped state). */
    public static boolean isEquippedAnywhere(String id) {
        for (CosmeticCatalog.CosmeticEntry entry : CosmeticCatalog.entries) {
            if (id.equals(getSelected(entry.id()))) return true;
        }
        return false;
    }

    public static void setSelectedSword(String id) { setSelectedFamily(id); }

    /** Every non-default equipped cosmetic, keyed by slot. */
    public static Map<String, String> getAllSelections() {
        Map<String, String> result = new HashMap<>();
        for (CosmeticCatalog.CosmeticEntry entry : CosmeticCatalog.entries) {
            String id = getSelected(entry.id());
            if (id != null && !"default".equals(id)) result.put(entry.id(), id);
        }
        return result;
    }

    /** The equipped-set wire form: {@code slot=id} pairs joined by commas. */
    public static String selectionsCsv() {
        StringBuilder out = new StringBuilder();
        for (CosmeticCatalog.CosmeticEntry entry : CosmeticCatalog.entries) {
            String id = getSelected(entry.id());
            // Default slots are left out, so an empty string means nothing is equipped.
            if (id == null || "default".equals(id)) continue;
            if (out.length() > 0) out.append(',');
            out.append(entry.id()).append('=').append(id);
        }
        return out.toString();
    }

    /** Send the whole equipped set to the server; true if it was sent. */
    public static boolean syncToServer() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return false;
        // The send is skipped when the server hasn't registered the payload channel; the local
        // save still stands.
        if (!ClientPlayNetworking.canSend(SwordCosmeticPayload.ID)) return false;
        ClientPlayNetworking.send(new SwordCosmeticPayload(selectionsCsv()));
        return true;
    }

    /**
     * The stack shown for a category with a cosmetic applied: a weapon gets
     * the cosmetic's item model, a trim is put on a separate armor piece.
     * A cosmetic that doesn't fit the category gives the plain item.
     */
    public static class_1799 previewStack(String category, String cosmeticId) {
        String family = CosmeticCatalog.baseKind(category);
        class_1799 stack = new class_1799(CosmeticCatalog.itemOf(category).get());
        // A cosmetic from another category falls through to the plain base item.
        if (CosmeticCatalog.isValid(cosmeticId) && !"default".equals(cosmeticId)
                && CosmeticCatalog.category(cosmeticId).equals(family)) {
            if ("trim".equals(family)) {
                // Trims are shown on their own armor piece.
                class_1799 armor = new class_1799(class_1802.field_8058);
                CosmeticCatalog.applyTrim(armor, cosmeticId,
                    CosmeticCatalog.trimMaterials());
                return armor;
            } else {
                stack.method_57379(class_9334.field_54199,
                    CosmeticCatalog.modelItemId(cosmeticId));
            }
        }
        return stack;
    }

    /** Preview stack for a sword cosmetic. */
    public static class_1799 swordPreviewStack(String id) {
        return previewStack("sword", id);
    }
}
