// Stand-in for Fabric loader's mod metadata: the mod's id (from its fabric.mod.json).
package net.fabricmc.loader.api.metadata;

public interface ModMetadata {
    String getId();
}
