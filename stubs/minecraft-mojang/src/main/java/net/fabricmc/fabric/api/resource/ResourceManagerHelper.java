// Stand-in for Fabric API's ResourceManagerHelper: the reload listeners of a pack type.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.packs.PackType;

public final class ResourceManagerHelper {
    private static final Map<PackType, ResourceManagerHelper> HELPERS = new EnumMap<>(PackType.class);
    private final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

    private ResourceManagerHelper() {}

    public static ResourceManagerHelper get(PackType type) { return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper()); }
    /**
     * Duplicates are added here; Fabric API skips, with a warning, a listener whose id is already
     * registered.
     */
    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) { listeners.add(listener); }
    public List<SimpleSynchronousResourceReloadListener> listeners() { return listeners; }
}
