// Stand-in for Minecraft's screen handler: the slots of an open container, known to the server by a sync id.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
    public final int field_7763;
    public final List<class_1735> field_7761 = new ArrayList<>();

    protected class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }
}
