package org.drabedex.power.lantern;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The ready-made structures behind the curated construct types that {@link ConstructType} marks as
 * built. Each is made of construct light and carries its type's rule.
 *
 * <p>Ids are name-based UUIDs of the type id, so client and server arrive at the same id without
 * ever sending the shape.</p>
 */
public final class CuratedShapes {
    private static final Map<ConstructType, ConstructStructure> BY_TYPE = new EnumMap<>(ConstructType.class);
    /**
     * Both maps are filled once in the static block and only read after that.
     */
    private static final Map<UUID, ConstructStructure> BY_ID = new HashMap<>();

    static {
        for (ConstructType type : ConstructType.values()) {
            // Held types get no structure, so of() returns null for them.
            if (type.form() != ConstructStructure.Form.BUILT) continue;
            ConstructStructure shape = build(type);
            // A built type with no case in build is skipped, and both lookups then return null for
            // it.
            if (shape == null) continue;
            BY_TYPE.put(type, shape);
            BY_ID.put(shape.id(), shape);
        }
    }

    private CuratedShapes() {}

    /** The curated structure with this id, or null when the id is not a curated one. */
    public static ConstructStructure byId(UUID id) {
        return id == null ? null : BY_ID.get(id);
    }

    /** The built structure of a curated type, or null for a held type. */
    public static ConstructStructure of(ConstructType type) {
        return type == null ? null : BY_TYPE.get(type);
    }

    /** The id a curated type's structure has on every side. */
    private static UUID idOf(ConstructType type) {
        // A name-based UUID of this fixed string, so the same type id always gives the same id.
        // Changing the prefix changes every curated id.
        return UUID.nameUUIDFromBytes(("hero:curated/" + type.id()).getBytes(StandardCharsets.UTF_8));
    }

    private static ConstructStructure build(ConstructType type) {
        // Cell counts: the anvil has 6 + 2 + 6 = 14. The cage has 9 + 8 + 8 + 9 = 34, its middle
        // layers open only at the centre. The wall has 15.
        return switch (type) {
            // A heavy block: full top and bottom, a narrow waist.
            case ANVIL -> shape(type, 3, 3, 2, (x, y, z) -> y != 1 || x == 1);
            // Room for one standing player or mob: floor, roof and bars all round.
            case CAGE -> shape(type, 3, 4, 3, (x, y, z) -> y == 0 || y == 3 || x != 1 || z != 1);
            // A flat stretch of wall, five across and three high.
            case WALL -> shape(type, 5, 3, 1, (x, y, z) -> true);
            // Any other type has no curated shape and is left out of both maps.
            default -> null;
        };
    }

    @FunctionalInterface
    private interface Filled {
        boolean at(int x, int y, int z);
    }

    private static ConstructStructure shape(ConstructType type, int sizeX, int sizeY, int sizeZ, Filled filled) {
        List<Long> cells = new ArrayList<>();
        // Walked in index order (y, then z, then x), so the packed cells come out sorted.
        for (int y = 0; y < sizeY; y++) {
            for (int z = 0; z < sizeZ; z++) {
                for (int x = 0; x < sizeX; x++) {
                    if (filled.at(x, y, z)) {
                        // The index of x, y, z in a grid of sizeX × sizeZ layers. In the cage, (1,
                        // 1, 0) is (1·3 + 0)·3 + 1 = 10.
                        cells.add(ConstructStructure.pack((y * sizeZ + z) * sizeX + x, 0));
                    }
                }
            }
        }
        // Upper-cases the id's first letter, so "cage" gives "Cage"; the id must not be empty.
        String name = type.id().substring(0, 1).toUpperCase(Locale.ROOT) + type.id().substring(1);
        return new ConstructStructure(idOf(type), name, ConstructStructure.Form.BUILT, sizeX, sizeY, sizeZ,
                List.of(ConstructStructure.MATERIAL), List.copyOf(cells), type.behaviours(),
                type.trigger().id(), type.delaySeconds());
    }
}
