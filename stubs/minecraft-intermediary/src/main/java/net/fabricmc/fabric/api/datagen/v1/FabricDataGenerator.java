// Stand-in for Fabric API's data generator: the packs a data generation run fills.
package net.fabricmc.fabric.api.datagen.v1;

import java.util.ArrayList;
import java.util.List;

public class FabricDataGenerator {
    private final List<Pack> packs = new ArrayList<>();

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    /** A pack of generated data; providers would be added to it. */
    public static class Pack {
    }
}
