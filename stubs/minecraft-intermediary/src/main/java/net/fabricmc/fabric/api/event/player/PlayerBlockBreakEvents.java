// Stand-in for Fabric API's block break events: before a player breaks a block (false cancels it) and after.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = new Event<>();
    public static final Event<After> AFTER = new Event<>();

    private PlayerBlockBreakEvents() {
    }

    public interface Before {
        boolean beforeBlockBreak(class_3218 world, class_1657 player, class_2338 pos, class_2680 state, Object blockEntity);
    }

    public interface After {
        void afterBlockBreak(class_3218 world, class_1657 player, class_2338 pos, class_2680 state, Object blockEntity);
    }
}
