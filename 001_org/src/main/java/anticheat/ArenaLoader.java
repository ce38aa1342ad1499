/*
 * Places a stored arena structure template into a server world, choosing the large or small
 * template under the mcpvpranked namespace. Both methods put the template's corner 30 blocks below
 * the anchor on X and Z and 15 below it on Y. pasteArena anchors on the registry center, while
 * pasteArenaFor parses a slot from the world name and anchors on that slot's registered layout.
 */
package anticheat;

import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3485;
import net.minecraft.class_3492;
import net.minecraft.class_3499;

public class ArenaLoader {

    public static void pasteArena(class_3218 world, boolean isLargeArena) {
        Optional<class_3499> optionalTemplate = world.method_14183().method_15094(
            class_2960.method_60655("mcpvpranked", isLargeArena ? "large_arena" : "small_arena")
        );

        // With no template, nothing is placed and nothing is logged, unlike pasteArenaFor.
        if (optionalTemplate.isEmpty()) {
            return;
        }

        ArenaRegistry.ArenaPos center = ArenaRegistry.getCenter();
        class_2338 loadPos = new class_2338(center.posX - 30, center.posY - 15, center.posZ - 30);

        class_3492 placementData = new class_3492()
            .method_15133(true)
            .method_15131(false);

        optionalTemplate.get().method_15172(world, loadPos, loadPos, placementData, world.method_8409(), 2);
    }

    public static void pasteArenaFor(class_3218 world, String worldName) {
        class_3485 manager = world.method_14183();
        boolean isLarge = worldName.contains("Large");
        class_2960 id = class_2960.method_60655("mcpvpranked", isLarge ? "large_arena" : "small_arena");
        
        Optional<class_3499> optional = manager.method_15094(id);
        
        if (optional.isPresent()) {
            class_3499 template = optional.get();
            // The world name needs a number after its first hyphen: "Large-2" gives slot 2 and the
            // large layout (31, -54, -956), so the template corner is (1, -69, -986).
            int slot = Integer.parseInt(worldName.split("-")[1]);
            // Other worlds use the Sword layout, which is not a large kit and so reads the
            // small-arena table.
            ArenaRegistry.ArenaPos pos = isLarge ? 
                ArenaRegistry.getArenaLayout("Crystal", slot) : 
                ArenaRegistry.getArenaLayout("Sword", slot);
            
            int startX = pos.posX - 30;
            int startY = pos.posY - 15;
            int startZ = pos.posZ - 30;
            class_2338 offset = new class_2338(startX, startY, startZ);
            
            template.method_15172(world, offset, offset, new class_3492().method_15133(true).method_15131(false), world.method_8409(), 2);
        } else {
            System.out.println("[Duels] ERROR: Missing pristine structure file for: " + id);
        }
    }
}
