package org.drabedex.power.lantern;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The construct loaded in each of {@link #SLOTS} slots, held as id strings.
 *
 * <p>A slot holds either an item id or one of the player's own captured
 * structures, the latter as {@code STRUCTURE_PREFIX} followed by its UUID.</p>
 */
public record ConstructLoadout(List<String> slots) {

    public static final int SLOTS = 5;

    /** Nothing loaded: a fresh Lantern, or a slot emptied on purpose. */
    public static final String EMPTY_SLOT = "";

    /**
     * Prefix marking a slot id as a captured structure rather than an item.
     */
    private static final String STRUCTURE_PREFIX = "hero:structure/";

    /**
     * The longest slot id accepted, and the string limit on the wire.
     */
    private static final int MAX_ID_LENGTH = 128;

    public static final ConstructLoadout EMPTY =
            new ConstructLoadout(Collections.nCopies(SLOTS, EMPTY_SLOT));

    public static final Codec<ConstructLoadout> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.listOf().fieldOf("slots").forGetter(ConstructLoadout::slots)
    ).apply(instance, ConstructLoadout::new));

    public static final StreamCodec<ByteBuf, ConstructLoadout> STREAM_CODEC =
            ByteBufCodecs.stringUtf8(MAX_ID_LENGTH).apply(ByteBufCodecs.list(SLOTS))
                    .map(ConstructLoadout::new, ConstructLoadout::slots);

    /**
     * The Item in this slot, or null for an out-of-range or empty slot, an
     * unknown id, or a slot filled with one of the player's structures.
     */
    public Item inSlot(int slot) {
        if (slot < 0 || slot >= slots.size()) {
            return null;
        }
        return itemFor(slots.get(slot));
    }

    /**
     * The captured structure in this slot, or null where the slot holds an
     * item, nothing, or an id that is not a valid structure id.
     */
    public UUID structureInSlot(int slot) {
        return slot < 0 || slot >= slots.size() ? null : structureIdOf(slots.get(slot));
    }

    /** The structure a slot id holds, if it is one at all. Null otherwise. */
    public static UUID structureIdOf(String id) {
        if (id == null || !id.startsWith(STRUCTURE_PREFIX)) {
            return null;
        }
        try {
            // fromString also accepts some non-canonical forms, which sanitised rewrites into the
            // canonical text.
            return UUID.fromString(id.substring(STRUCTURE_PREFIX.length()));
        } catch (IllegalArgumentException malformed) {
            return null;
        }
    }

    /** The slot text for one captured structure. */
    public static String idOf(UUID structure) {
        return STRUCTURE_PREFIX + structure;
    }

    public ConstructLoadout with(int slot, Item item) {
        return withId(slot, item == null ? EMPTY_SLOT : idOf(item));
    }

    /**
     * Put one of the player's captured structures in a slot, replacing whatever
     * was there.
     */
    public ConstructLoadout withStructure(int slot, UUID structure) {
        return withId(slot, structure == null ? EMPTY_SLOT : idOf(structure));
    }

    private ConstructLoadout withId(int slot, String id) {
        List<String> changed = new ArrayList<>(slots);
        // Pad first: assigning straight into a short list would throw.
        while (changed.size() < SLOTS) {
            changed.add(EMPTY_SLOT);
        }
        // An out-of-range slot changes nothing, but the returned copy is still padded.
        if (slot >= 0 && slot < SLOTS) {
            changed.set(slot, id);
        }
        return new ConstructLoadout(List.copyOf(changed));
    }

    /**
     * Drop any id that no longer names a known item and return a record that is
     * exactly {@link #SLOTS} long.
     *
     * <p>Valid captured-structure ids are kept, rewritten in their canonical
     * form.</p>
     */
    public ConstructLoadout sanitised() {
        List<String> clean = new ArrayList<>(SLOTS);
        for (int slot = 0; slot < SLOTS; slot++) {
            // Slots beyond a short list read as empty, and entries beyond SLOTS are dropped.
            String id = slot < slots.size() ? slots.get(slot) : EMPTY_SLOT;
            UUID structure = structureIdOf(id);
            if (structure != null) {
                clean.add(idOf(structure));
                continue;
            }
            Item item = itemFor(id);
            clean.add(item == null ? EMPTY_SLOT : idOf(item));
        }
        return new ConstructLoadout(List.copyOf(clean));
    }

    public static String idOf(Item item) {
        return BuiltInRegistries.ITEM.getKey(item).toString();
    }

    /**
     * Resolve a slot id to an item: a legacy {@link ConstructType} id first,
     * then the item registry.
     *
     * <p>Null for a null, empty or over-long id, an unknown id, or air.</p>
     */
    public static Item itemFor(String id) {
        if (id == null || id.isEmpty() || id.length() > MAX_ID_LENGTH) {
            return null;
        }
        // Legacy ids are checked before the registry, so a legacy name wins over an item with the
        // same key.
        ConstructType legacy = ConstructType.byId(id);
        if (legacy != null) {
            return legacy.shape();
        }
        Identifier key = Identifier.tryParse(id);
        if (key == null || !BuiltInRegistries.ITEM.containsKey(key)) {
            return null;
        }
        Item item = BuiltInRegistries.ITEM.getValue(key);
        // Air counts as empty, so choosing air clears the slot rather than loading an invisible
        // construct.
        return item == Items.AIR ? null : item;
    }
}
