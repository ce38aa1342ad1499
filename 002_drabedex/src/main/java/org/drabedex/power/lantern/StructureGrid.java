package org.drabedex.power.lantern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Mutable working copy of a {@link ConstructStructure}, for the in-world designer.
 *
 * <p>The saved form ({@link ConstructStructure}) is a sparse packed <em>list</em>, which is
 * right for the wire and for disk but wrong for a builder: every block placed means
 * searching the list, every erase rebuilding it. So the designer edits this: a direct
 * grid indexed {@code (y * sizeZ + z) * sizeX + x}, O(1) per cell, convertible both ways
 * at the edges of a session.</p>
 */
public final class StructureGrid {

    private final int sizeX, sizeY, sizeZ;

    /** {@code 0} = empty, otherwise {@code 1 + palette index}. */
    private final int[] cells;

    private final List<String> palette;

    private StructureGrid(int sizeX, int sizeY, int sizeZ, List<String> palette) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        // One int per cell; the default 16³ grid takes 4096 ints, all 0 meaning empty.
        this.cells = new int[sizeX * sizeY * sizeZ];
        this.palette = new ArrayList<>(palette);
    }

    /** An empty 16³ grid with the default block pre-loaded in the palette. */
    public static StructureGrid blank() {
        return new StructureGrid(16, 16, 16, List.of("hero:construct_light"));
    }

    /** A grid loaded from a saved structure for further editing. */
    public static StructureGrid of(ConstructStructure structure) {
        ConstructStructure clean = structure.sanitised();
        StructureGrid grid = new StructureGrid(clean.sizeX(), clean.sizeY(), clean.sizeZ(),
                clean.palette());
        for (long packed : clean.cells()) {
            int cell = ConstructStructure.cellOf(packed);
            // Out-of-range cells in the saved list are skipped, not thrown on, so a grid of
            // mismatched size still loads.
            if (cell >= 0 && cell < grid.cells.length) {
                grid.cells[cell] = ConstructStructure.paletteOf(packed) + 1;
            }
        }
        return grid;
    }

    public int sizeX() {
        return sizeX;
    }

    public int sizeY() {
        return sizeY;
    }

    public int sizeZ() {
        return sizeZ;
    }

    public List<String> palette() {
        return List.copyOf(palette);
    }

    // ── Cells ───────────────────────────────────────────────────────────────────

    public boolean inBounds(int x, int y, int z) {
        return x >= 0 && y >= 0 && z >= 0 && x < sizeX && y < sizeY && z < sizeZ;
    }

    private int index(int x, int y, int z) {
        // x varies fastest, then z, then y; on a 16³ grid cell (1, 2, 3) has index (2*16+3)*16+1 =
        // 561. This must match ConstructStructure.cellOf/pack.
        return (y * sizeZ + z) * sizeX + x;
    }

    /** Palette index at the cell, or {@code -1} for empty/out of bounds. */
    public int get(int x, int y, int z) {
        if (!inBounds(x, y, z)) return -1;
        // Empty cells store 0, so subtracting 1 yields -1 as the empty marker.
        return cells[index(x, y, z)] - 1;
    }

    public boolean filled(int x, int y, int z) {
        return get(x, y, z) >= 0;
    }

    /** Block id at the cell, or {@code null} when empty or unresolvable. */
    public String blockAt(int x, int y, int z) {
        int palette = get(x, y, z);
        return palette >= 0 && palette < this.palette.size() ? this.palette.get(palette) : null;
    }

    public void set(int x, int y, int z, int paletteIndex) {
        // Invalid coordinates or palette indices are ignored silently rather than failing.
        if (!inBounds(x, y, z) || paletteIndex < 0 || paletteIndex >= palette.size()) return;
        cells[index(x, y, z)] = paletteIndex + 1;
    }

    public void clear(int x, int y, int z) {
        if (inBounds(x, y, z)) cells[index(x, y, z)] = 0;
    }

    public void clearAll() {
        Arrays.fill(cells, 0);
    }

    // ── Palette ─────────────────────────────────────────────────────────────────

    /** Index of the block id in the palette, adding it if the palette has room; {@code -1}
     * when full or when the id is not a real resolvable block. */
    public int paletteFor(String blockId) {
        int existing = palette.indexOf(blockId);
        if (existing >= 0) return existing;
        // 4096 caps the palette; an unknown block id is rejected before it is added.
        if (palette.size() >= 4096
                || ConstructStructure.blockFor(blockId) == null) {
            return -1;
        }
        palette.add(blockId);
        return palette.size() - 1;
    }

    // ── Bounds ──────────────────────────────────────────────────────────────────

    /** Height of the contents: one above the highest filled layer, or {@code 0} when empty. */
    public int highestFilled() {
        for (int y = sizeY - 1; y >= 0; y--) {
            for (int z = 0; z < sizeZ; z++) {
                for (int x = 0; x < sizeX; x++) {
                    if (cells[index(x, y, z)] != 0) return y + 1;
                }
            }
        }
        return 0;
    }

    /** Number of filled cells. */
    public int filledCount() {
        int n = 0;
        for (int cell : cells) if (cell != 0) n++;
        return n;
    }

    /**
     * Builds the immutable structure the rest of the system consumes. Trimmed to the marked
     * cells' palette — an id no longer used is dropped, so the saved form never lists a block
     * it does not place.
     */
    public ConstructStructure toStructure(UUID id, String name, ConstructStructure.Form form,
            List<String> behaviours, ConstructTrigger trigger, int delaySeconds) {
        // Remap to a palette of only what is used, in order of first appearance.
        int[] remap = new int[palette.size()];
        Arrays.fill(remap, -1);
        List<String> used = new ArrayList<>();
        List<Long> packed = new ArrayList<>();
        for (int cell = 0; cell < cells.length; cell++) {
            int old = cells[cell] - 1;
            // Stale entries pointing past the palette are dropped from the saved form.
            if (old < 0 || old >= remap.length) continue;
            if (remap[old] < 0) {
                remap[old] = used.size();
                used.add(palette.get(old));
            }
            packed.add(ConstructStructure.pack(cell, remap[old]));
        }
        // An all-empty grid still saves a one-entry palette, so the saved palette is never empty.
        if (used.isEmpty()) used.add("hero:construct_light");
        return new ConstructStructure(id, name, form, sizeX, sizeY, sizeZ,
                List.copyOf(used), List.copyOf(packed),
                ConstructBehaviour.sanitised(behaviours),
                trigger.id(), delaySeconds);
    }
}
