// Stand-in for Fabric API's FabricDataGenerator: collects the packs a mod generates.
package net.fabricmc.fabric.api.datagen.v1;

import java.util.ArrayList;
import java.util.List;

public final class FabricDataGenerator {
    private final List<Pack> packs = new ArrayList<>();

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    public List<Pack> packs() { return packs; }

    /** A generated pack (no providers run here). */
    public static final class Pack {
    }
}
