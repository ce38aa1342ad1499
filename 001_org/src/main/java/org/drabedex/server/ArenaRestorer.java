/*
 * Rebuilds an arena by pasting a stored structure template from the "mcpvpranked" namespace,
 * large_arena or small_arena depending on arena size. The paste corner is the ArenaManager centre
 * shifted by -30, -15 and -30.
 */
package org.drabedex.server;

import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3485;
import net.minecraft.class_3492;
import net.minecraft.class_3499;

public class ArenaRestorer {

    public static void restoreP2PArena(class_3218 world, boolean isLargeKit) {
        class_3485 manager = world.method_14183();
        String templateName = isLargeKit ? "large_arena" : "small_arena";
        
        // A missing template makes this return without any message, unlike restoreArena, which
        // logs the missing id.
        Optional<class_3499> templateOpt = manager.method_15094(class_2960.method_60655("mcpvpranked", templateName));
        if (templateOpt.isEmpty()) return;

        ArenaManager.Arena center = ArenaManager.getP2PArenaCenter();
        class_2338 cornerPos = new class_2338(center.cx - 30, center.cy - 15, center.cz - 30);

        class_3492 placementData = new class_3492().method_15133(true).method_15131(false);
        templateOpt.get().method_15172(world, cornerPos, cornerPos, placementData, world.method_8409(), 2);
    }

    public static void restoreArena(class_3218 world, String arenaId) {
        class_3485 manager = world.method_14183();
        
        // Expects ids like "Large-3": "Large" anywhere selects the large template, and the second
        // dash-separated piece must be an integer, otherwise split indexing or parseInt throws.
        boolean isLarge = arenaId.contains("Large");
        String templateName = isLarge ? "large_arena" : "small_arena";
        
        class_2960 structureId = class_2960.method_60655("mcpvpranked", templateName);
        Optional<class_3499> templateOpt = manager.method_15094(structureId);

        if (templateOpt.isPresent()) {
            class_3499 template = templateOpt.get();
            
            String[] splitId = arenaId.split("-");
            int idNum = Integer.parseInt(splitId[1]); 
            
            // "Crystal" and "Sword" only steer getArenaCenter to the large or small table; for
            // example "Large-3" gives centre (121, 5, -1952) and corner (91, -10, -1982).
            ArenaManager.Arena center = isLarge ? ArenaManager.getArenaCenter("Crystal", idNum) : ArenaManager.getArenaCenter("Sword", idNum);
            
            int cornerX = center.cx - 30;
            int cornerY = center.cy - 15;
            int cornerZ = center.cz - 30;
            class_2338 cornerPos = new class_2338(cornerX, cornerY, cornerZ);

            class_3492 placementData = new class_3492()
                    .method_15133(true)
                    .method_15131(false);

            template.method_15172(world, cornerPos, cornerPos, placementData, world.method_8409(), 2);
        } else {
            System.out.println("[Duels] ERROR: Missing pristine structure file for: " + structureId);
        }
    }
}
