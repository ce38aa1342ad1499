// Stand-in for Fabric API's ServerLivingEntityEvents.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    public static final Event<AllowDeath> ALLOW_DEATH = Event.create(l -> (entity, source, amount) -> {
        for (AllowDeath x : l) if (!x.allowDeath(entity, source, amount)) return false;
        return true;
    });
    public static final Event<AfterDeath> AFTER_DEATH = Event.create(l -> (entity, source) -> l.forEach(x -> x.afterDeath(entity, source)));

    private ServerLivingEntityEvents() {}

    public interface AllowDeath { boolean allowDeath(LivingEntity entity, DamageSource source, float amount); }
    public interface AfterDeath { void afterDeath(LivingEntity entity, DamageSource source); }
}
