// Stand-in for Fabric API's attack callback, fired when a player attacks an entity; a result other than PASS ends
// the handling (FAIL cancels the attack).
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_239;

public interface AttackEntityCallback {
    Event<AttackEntityCallback> EVENT = new Event<>();

    class_1269 interact(class_1657 player, class_3218 world, class_1268 hand, class_1297 entity, class_239 hitResult);
}
