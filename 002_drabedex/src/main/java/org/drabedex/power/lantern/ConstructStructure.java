/*
 * Holds a construct's shape as a sparse voxel grid of packed cell and palette longs, plus its
 * behaviour rule, and converts it for storage (CODEC) and for the network (STREAM_CODEC). Cell
 * lookups binary-search the cells list, so they rely on it being sorted ascending with one entry
 * per cell. sanitised() establishes that, together with clamped sizes, a trimmed name and a
 * palette of block ids only. pack, cellOf and paletteOf convert between a cell index, a palette
 * index and the stored long, while index and contentBounds convert between coordinates and a cell
 * index. Neither codec clamps what it reads; enforcing the bounds is left to sanitised().
 */
package org.drabedex.power.lantern;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The shape of a construct: a sparse voxel grid.
 *
 * <pre>
 * grid    sizeX x sizeY x sizeZ
 * cells   a sparse, sorted, packed list:
 *         packed = cellIndex << 12 | paletteIndex
 *         cellIndex = (y * sizeZ + z) * sizeX + x
 * palette block ids
 * </pre>
 *
 * @param name     player supplied, sanitised on entry
 */
public record ConstructStructure(UUID id, String name, Form form, int sizeX, int sizeY, int sizeZ,
                                 List<String> palette, List<Long> cells,
                                 List<String> behaviours, String trigger, int delaySeconds) {

    public static final int VOXEL_SIZE = 16;

    /**
     * This is the largest edge sanitised() allows, 64. A grid therefore has at most 64 * 64 * 64 =
     * 262144 cells, and a cell index of up to 262143 fits in the bits above the palette index.
     */
    public static final int MAX_SIZE = VOXEL_SIZE * 4;

    /**
     * The low 12 bits of a packed long hold the palette index, which gives MAX_PALETTE = 4096
     * entries and PALETTE_MASK = 4095.
     */
    private static final int PALETTE_BITS = 12;
    private static final int PALETTE_MASK = (1 << PALETTE_BITS) - 1;
    public static final int MAX_PALETTE = 1 << PALETTE_BITS;

    /**
     * This cap on stored cells is enforced both by sanitised() and by the list limit in
     * STREAM_CODEC.
     */
    public static final int MAX_CELLS = 32_768;

    public static final int MAX_NAME_LENGTH = 24;

    /** The default material, also used in place of palette entries that aren't blocks. */
    public static final String MATERIAL = "hero:construct_light";

    /** A palette consisting solely of one of these is remapped to {@link #MATERIAL}. */
    private static final List<String> LEGACY_MATERIALS =
            List.of("minecraft:glass", "minecraft:barrier");

    /**
     * behaviours, trigger and delay_seconds are optional, so data without them decodes as a
     * construct with no behaviour, the ALWAYS trigger and zero delay. The form is stored as its
     * lowercase id and read back through Form.byId.
     */
    public static final Codec<ConstructStructure> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(ConstructStructure::id),
            Codec.STRING.fieldOf("name").forGetter(ConstructStructure::name),
            Codec.STRING.fieldOf("form").forGetter(structure -> structure.form().id()),
            Codec.INT.fieldOf("size_x").forGetter(ConstructStructure::sizeX),
            Codec.INT.fieldOf("size_y").forGetter(ConstructStructure::sizeY),
            Codec.INT.fieldOf("size_z").forGetter(ConstructStructure::sizeZ),
            Codec.STRING.listOf().fieldOf("palette").forGetter(ConstructStructure::palette),
            Codec.LONG.listOf().fieldOf("cells").forGetter(ConstructStructure::cells),
            Codec.STRING.listOf().optionalFieldOf("behaviours", List.of())
                    .forGetter(ConstructStructure::behaviours),
            Codec.STRING.optionalFieldOf("trigger", ConstructTrigger.ALWAYS.id())
                    .forGetter(ConstructStructure::trigger),
            Codec.INT.optionalFieldOf("delay_seconds", 0)
                    .forGetter(ConstructStructure::delaySeconds)
    ).apply(instance, ConstructStructure::decoded));

    /**
     * The buffer carries no field names, so the read order in decode must mirror the write order
     * in encode exactly. Each codec sets a read limit: names up to 24, forms 16, palette ids 128,
     * behaviour and trigger ids 32, with at most 4096 palette entries, 32768 cells and 16
     * behaviours.
     */
    public static final StreamCodec<ByteBuf, ConstructStructure> STREAM_CODEC =
            new StreamCodec<>() {
                private static final StreamCodec<ByteBuf, String> NAME =
                        ByteBufCodecs.stringUtf8(MAX_NAME_LENGTH);
                private static final StreamCodec<ByteBuf, String> FORM = ByteBufCodecs.stringUtf8(16);

                private static final StreamCodec<ByteBuf, List<String>> PALETTE =
                        ByteBufCodecs.stringUtf8(128).apply(ByteBufCodecs.list(MAX_PALETTE));
                private static final StreamCodec<ByteBuf, List<Long>> CELLS =
                        ByteBufCodecs.VAR_LONG.apply(ByteBufCodecs.list(MAX_CELLS));
                private static final StreamCodec<ByteBuf, List<String>> BEHAVIOURS =
                        ByteBufCodecs.stringUtf8(32).apply(ByteBufCodecs.list(16));
                private static final StreamCodec<ByteBuf, String> TRIGGER =
                        ByteBufCodecs.stringUtf8(32);

                @Override
                public ConstructStructure decode(ByteBuf buf) {
                    UUID decodedId = UUIDUtil.STREAM_CODEC.decode(buf);
                    String decodedName = NAME.decode(buf);
                    String decodedForm = FORM.decode(buf);
                    int sizeX = ByteBufCodecs.VAR_INT.decode(buf);
                    int sizeY = ByteBufCodecs.VAR_INT.decode(buf);
                    int sizeZ = ByteBufCodecs.VAR_INT.decode(buf);
                    List<String> decodedPalette = PALETTE.decode(buf);
                    List<Long> cells = CELLS.decode(buf);
                    List<String> behaviours = BEHAVIOURS.decode(buf);
                    String trigger = TRIGGER.decode(buf);
                    int delay = ByteBufCodecs.VAR_INT.decode(buf);
                    // An unknown form id becomes HELD here, and the other values are passed on as
                    // read.
                    return new ConstructStructure(decodedId, decodedName, Form.byId(decodedForm),
                            sizeX, sizeY, sizeZ, decodedPalette, cells, behaviours, trigger,
                            delay);
                }

                @Override
                public void encode(ByteBuf buf, ConstructStructure value) {
                    UUIDUtil.STREAM_CODEC.encode(buf, value.id());
                    NAME.encode(buf, value.name());
                    FORM.encode(buf, value.form().id());
                    ByteBufCodecs.VAR_INT.encode(buf, value.sizeX());
                    ByteBufCodecs.VAR_INT.encode(buf, value.sizeY());
                    ByteBufCodecs.VAR_INT.encode(buf, value.sizeZ());
                    PALETTE.encode(buf, value.palette());
                    CELLS.encode(buf, value.cells());
                    BEHAVIOURS.encode(buf, value.behaviours());
                    TRIGGER.encode(buf, value.trigger());
                    ByteBufCodecs.VAR_INT.encode(buf, value.delaySeconds());
                }
            };

    /** A construct that carries no behaviour. */
    public ConstructStructure(UUID id, String name, Form form, int sizeX, int sizeY, int sizeZ,
                              List<String> palette, List<Long> cells) {
        this(id, name, form, sizeX, sizeY, sizeZ, palette, cells, List.of(),
                ConstructTrigger.ALWAYS.id(), 0);
    }

    /** The behaviour + trigger + timer a builder authored on this construct. */
    public ConstructStructure withRule(List<String> behaviours, ConstructTrigger trigger,
                                       int delaySeconds) {
        // Returns a copy with the new rule. The behaviour ids pass through
        // ConstructBehaviour.sanitised and the trigger is stored by its id.
        return new ConstructStructure(id, name, form, sizeX, sizeY, sizeZ, palette, cells,
                ConstructBehaviour.sanitised(behaviours), trigger.id(), delaySeconds);
    }

    public ConstructTrigger triggerOf() {
        // A trigger string that is null or unrecognised resolves to ALWAYS.
        return ConstructTrigger.byId(trigger);
    }

    /**
     * The whole rule packed into one int - see {@link ConstructBehaviour#packRule}.
     */
    public int packedRule() {
        return ConstructBehaviour.packRule(behaviours, triggerOf(), delaySeconds);
    }

    public static ConstructStructure empty(String name) {
        // Builds a new construct with a random id, a HELD grid of 16 cells on each edge, the
        // single default material and no cells.
        return new ConstructStructure(UUID.randomUUID(), name, Form.HELD,
                VOXEL_SIZE, VOXEL_SIZE, VOXEL_SIZE, List.of(MATERIAL), List.of());
    }

    /** Builds a structure from the fields read by {@link #CODEC}. */
    private static ConstructStructure decoded(UUID id, String name, String form,
                                              int sizeX, int sizeY, int sizeZ,
                                              List<String> palette, List<Long> cells,
                                              List<String> behaviours, String trigger, int delaySeconds) {
        return new ConstructStructure(id, name, Form.byId(form), sizeX, sizeY, sizeZ, palette, cells,
                behaviours, trigger, delaySeconds);
    }

    public static long pack(int cellIndex, int paletteIndex) {
        // For example, cell 306 with palette index 5 packs to 306 * 4096 + 5 = 1253381. The mask
        // keeps a palette index above 4095 from spilling into the cell bits.
        return (long) cellIndex << PALETTE_BITS | (paletteIndex & PALETTE_MASK);
    }

    public static int cellOf(long packed) {
        return (int) (packed >>> PALETTE_BITS);
    }

    public static int paletteOf(long packed) {
        return (int) (packed & PALETTE_MASK);
    }

    public boolean inBounds(int x, int y, int z) {
        return x >= 0 && y >= 0 && z >= 0 && x < sizeX && y < sizeY && z < sizeZ;
    }

    public int index(int x, int y, int z) {
        // x varies fastest, then z, then y. In a grid of 16 on each edge, (x=2, y=1, z=3) gives
        // (1*16+3)*16+2 = 306.
        return (y * sizeZ + z) * sizeX + x;
    }

    /** Palette index occupying a cell, or {@code -1} if it is air or out of bounds. */
    public int paletteIndexAt(int x, int y, int z) {
        if (!inBounds(x, y, z)) {
            return -1;
        }

        int target = index(x, y, z);
        // pack(target, 0) is the smallest long that any entry for this cell can have. With cells
        // sorted ascending, the result, or the insertion point decoded from a negative result, is
        // the first entry at or after this cell.
        int position = Collections.binarySearch(cells, pack(target, 0));
        int at = position >= 0 ? position : -position - 1;

        // A position past the end means every stored entry belongs to an earlier cell.
        if (at >= cells.size()) {
            return -1;
        }

        long packed = cells.get(at);
        // The entry found may belong to a later cell, in which case the target cell is air.
        return cellOf(packed) == target ? paletteOf(packed) : -1;
    }

    public boolean filled(int x, int y, int z) {
        return paletteIndexAt(x, y, z) >= 0;
    }

    /** The id of the block occupying a cell, or {@code null} if it is air. */
    public String blockAt(int x, int y, int z) {
        int entry = paletteIndexAt(x, y, z);
        // A palette index with no matching palette entry also yields null.
        return entry >= 0 && entry < palette.size() ? palette.get(entry) : null;
    }

    public int filledCount() {
        // This counts list entries, which equals the number of distinct filled cells once
        // sanitised() has removed duplicates.
        return cells.size();
    }

    /**
     * Min and max occupied cell on each axis, {@code {minX, minY, minZ, maxX, maxY, maxZ}}, or
     * {@code null} if no cell is filled.
     */
    public int[] contentBounds() {
        if (cells.isEmpty()) {
            return null;
        }

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;

        // This reverses index(): for 306 in a grid of 16 on each edge, x = 306 % 16 = 2, rest =
        // 19, z = 19 % 16 = 3 and y = 19 / 16 = 1.
        for (long packed : cells) {
            int cell = cellOf(packed);
            int x = cell % sizeX;
            int rest = cell / sizeX;
            int z = rest % sizeZ;
            int y = rest / sizeZ;

            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
            minZ = Math.min(minZ, z);
            maxZ = Math.max(maxZ, z);
        }

        return new int[] {minX, minY, minZ, maxX, maxY, maxZ};
    }

    public boolean isEmpty() {
        return cells.isEmpty();
    }

    /** The block a palette id names, or {@code null} for an id that isn't a block. */
    public static Block blockFor(String id) {
        // Ids over 128 characters are rejected, the same length limit STREAM_CODEC uses for
        // palette entries.
        if (id == null || id.isEmpty() || id.length() > 128) {
            return null;
        }

        Identifier key = Identifier.tryParse(id);

        if (key == null || !BuiltInRegistries.BLOCK.containsKey(key)) {
            return null;
        }

        Block block = BuiltInRegistries.BLOCK.getValue(key);
        // Air is treated as not a block, so a palette id that names air is replaced with MATERIAL
        // by sanitised().
        return block == Blocks.AIR ? null : block;
    }

    /** Forces a structure into the shape every code path is allowed to assume: in bounds, no duplicate cells, sorted, valid size/name. */
    public ConstructStructure sanitised() {
        // The name is trimmed, then cut to 24 characters, and a blank result becomes "Construct".
        String safeName = name == null ? "" : name.trim();

        if (safeName.length() > MAX_NAME_LENGTH) {
            safeName = safeName.substring(0, MAX_NAME_LENGTH);
        }

        if (safeName.isEmpty()) {
            safeName = "Construct";
        }

        // Each edge is clamped to the range 1 to 64, so x * y * z below is never zero.
        int x = Math.max(1, Math.min(MAX_SIZE, sizeX));
        int y = Math.max(1, Math.min(MAX_SIZE, sizeY));
        int z = Math.max(1, Math.min(MAX_SIZE, sizeZ));

        List<String> safePalette = new ArrayList<>();

        // The recursive call rebuilds with the palette [MATERIAL], which is not a legacy entry. It
        // therefore recurses only once, and that second pass sanitises every other field.
        if (palette.size() == 1 && LEGACY_MATERIALS.contains(palette.get(0))) {
            // A legacy single-material palette is remapped to MATERIAL.
            return new ConstructStructure(id == null ? UUID.randomUUID() : id, name, form,
                    sizeX, sizeY, sizeZ, List.of(MATERIAL), cells, behaviours, trigger, delaySeconds)
                    .sanitised();
        }

        // Ids that are not blocks are replaced rather than dropped, so each palette index that is
        // kept still points at the same slot. Entries past 4096 are cut off.
        for (String id : palette) {
            if (safePalette.size() >= MAX_PALETTE) {
                break;
            }

            // Ids that aren't blocks fall back to MATERIAL.
            safePalette.add(blockFor(id) == null ? MATERIAL : id);
        }

        // Adding MATERIAL to an empty palette guarantees that palette index 0 always exists.
        if (safePalette.isEmpty()) {
            safePalette.add(MATERIAL);
        }

        List<String> safeBehaviours = ConstructBehaviour.sanitised(behaviours);
        // The delay is clamped to the range 0 to ConstructTrigger.MAX_DELAY, and the trigger is
        // normalised so that unknown ids become the ALWAYS id.
        int safeDelay = Math.max(0, Math.min(ConstructTrigger.MAX_DELAY, delaySeconds));
        String safeTrigger = ConstructTrigger.byId(trigger).id();

        List<Long> sorted = new ArrayList<>(cells);
        // Sorting by the packed long orders entries by cell index first and palette index second.
        // Entries for one cell therefore sit together, with the lowest palette index first.
        Collections.sort(sorted);

        List<Long> safeCells = new ArrayList<>();
        // -1 means nothing has been kept yet, since a kept cell is never negative.
        long previous = -1L;

        for (long cell : sorted) {
            if (safeCells.size() >= MAX_CELLS) {
                break;
            }

            int target = cellOf(cell);
            int entry = paletteOf(cell);

            // This drops negative longs, cell indices at or past the cell count of the clamped
            // grid, and palette indices with no palette slot.
            if (cell < 0 || target >= x * y * z || entry >= safePalette.size()) {
                continue;
            }

            // Only the first entry of a cell, the one with the lowest palette index, is kept.
            // Later duplicates are skipped.
            if (previous >= 0 && cellOf(previous) == target) {
                continue;
            }

            safeCells.add(cell);
            previous = cell;
        }

        // List.copyOf makes the palette and cells unmodifiable. A null id gets a random one and a
        // null form becomes HELD.
        return new ConstructStructure(id == null ? UUID.randomUUID() : id, safeName,
                form == null ? Form.HELD : form, x, y, z, List.copyOf(safePalette),
                List.copyOf(safeCells), safeBehaviours, safeTrigger, safeDelay);
    }

    public enum Form {
        HELD,
        BUILT;

        public String id() {
            // The ids are "held" and "built", which is what CODEC and STREAM_CODEC write.
            return name().toLowerCase(Locale.ROOT);
        }

        public static Form byId(String id) {
            for (Form form : values()) {
                if (form.id().equals(id)) {
                    return form;
                }
            }

            // A null or unknown id falls back to HELD.
            return HELD;
        }
    }
}
