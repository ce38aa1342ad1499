// Stand-in for Minecraft's ResourceManager: finds resources under assets/ on the classpath.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);

    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);
}
