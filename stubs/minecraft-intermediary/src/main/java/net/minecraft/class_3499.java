// Stand-in for Minecraft's structure template: the blocks of a saved structure (read from its gzipped NBT file:
// a palette of block names and blocks with a position and a palette index), placed into a world at an offset.
package net.minecraft;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class class_3499 {
    private record Placed(int x, int y, int z, class_2680 state) {
    }

    private final List<Placed> blocks;

    private class_3499(List<Placed> blocks) {
        this.blocks = blocks;
    }

    /** Places every block of the template with its corner at pos. */
    public boolean method_15172(class_3218 world, class_2338 pos, class_2338 pivot, class_3492 placement, RandomSource random, int flags) {
        for (Placed block : blocks) {
            // Pivot, placement and random are ignored, so no rotation, mirroring, processors,
            // entities or block entities apply, unlike Minecraft's template, which honours the
            // placement data.
            world.method_8652(pos.method_10069(block.x, block.y, block.z), block.state, flags);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    static class_3499 read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(new GZIPInputStream(in));
        if (data.readByte() != 10) throw new IOException("not a compound");
        data.readUTF();
        Map<String, Object> root = (Map<String, Object>) readPayload(data, 10);
        List<class_2680> palette = new ArrayList<>();
        for (Object entry : (List<Object>) root.getOrDefault("palette", List.of())) {
            String name = (String) ((Map<String, Object>) entry).get("Name");
            // Takes each palette entry's default block state and drops its Properties, so placed
            // blocks keep no orientation or other state, unlike Minecraft, which restores them.
            palette.add(class_7923.field_41175.method_63535(class_2960.method_12829(name)).method_9564());
        }
        List<Placed> blocks = new ArrayList<>();
        for (Object entry : (List<Object>) root.getOrDefault("blocks", List.of())) {
            Map<String, Object> block = (Map<String, Object>) entry;
            int[] pos = listToInts((List<Object>) block.get("pos"));
            blocks.add(new Placed(pos[0], pos[1], pos[2], palette.get((Integer) block.get("state"))));
        }
        return new class_3499(blocks);
    }

    private static int[] listToInts(List<Object> list) {
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = (Integer) list.get(i);
        return out;
    }

    /** Reads one NBT payload of the given tag type as plain Java values. */
    private static Object readPayload(DataInputStream in, int type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 2: return in.readShort();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 7: { byte[] b = new byte[in.readInt()]; in.readFully(b); return b; }
            case 8: return in.readUTF();
            case 9: {
                int elementType = in.readByte();
                int length = in.readInt();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < length; i++) list.add(readPayload(in, elementType));
                return list;
            }
            case 10: {
                Map<String, Object> compound = new LinkedHashMap<>();
                for (int t; (t = in.readByte()) != 0; ) compound.put(in.readUTF(), readPayload(in, t));
                return compound;
            }
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return a; }
            case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return a; }
            default: throw new IOException("unknown NBT tag type " + type);
        }
    }
}
