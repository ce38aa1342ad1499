// Stand-in for Minecraft's living entity: health, absorption, status effects, equipment by slot, and the item in
// use.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    private float health = 20.0f;
    private float absorption;
    private final Map<class_6880<StatusEffect>, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private boolean usingItem, blocking, fallFlying;

    /** How far its limbs swing, for drawing. */
    public final LimbAnimator field_42108 = new LimbAnimator();
    /** Ticks left of the red flash after a hit, and its length. */
    public int field_6235, field_6254;
    /** Its head and body yaw a tick ago. */
    public float field_6259, field_6220;
    private float headYaw, bodyYaw;
    private class_1268 swingingHand;

    protected class_1309(UUID uuid) {
        super(uuid);
    }

    protected class_1309(UUID uuid, class_1299<?> type) {
        super(uuid, type);
    }

    /** Swings the arm of that hand. */
    public void method_6104(class_1268 hand) {
        swingingHand = hand;
    }

    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    public void method_5636(float bodyYaw) {
        this.bodyYaw = bodyYaw;
    }

    /** Updates the limb swing from how far it moved (living entities do it each tick). */
    protected void method_48565(float distance) {
        field_42108.method_48568(Math.min(distance * 4.0f, 1.0f), 0.4f, 1.0f);
    }

    /** The limb swing: its speed eases toward the target speed. */
    public static class LimbAnimator {
        private float speed;

        public void method_48568(float targetSpeed, float multiplier, float scale) {
            speed += (targetSpeed * scale - speed) * multiplier;
        }
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0, Math.min(health, method_6063()));
    }

    /**
     * Always 20 here. Minecraft reads the max health attribute.
     */
    public float method_6063() {
        return 20.0f;
    }

    public float method_6067() {
        return absorption;
    }

    /** Adds a status effect (replacing one of the same kind). */
    public boolean method_6092(class_1293 effect) {
        effects.put(effect.effect(), effect);
        if (effect.effect() == class_1294.field_5898) absorption = Math.max(absorption, 4.0f * (effect.method_5578() + 1));
        return true;
    }

    public boolean method_6059(class_6880<StatusEffect> effect) {
        return effects.containsKey(effect);
    }

    public class_1293 method_6112(class_6880<StatusEffect> effect) {
        return effects.get(effect);
    }

    /** Removes every status effect. */
    public boolean method_6012() {
        boolean any = !effects.isEmpty();
        effects.clear();
        absorption = 0;
        return any;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    /** The value of an attribute (the stand-in knows the defaults only). */
    public double method_45325(class_6880<EntityAttribute> attribute) {
        return attribute.comp_349().defaultValue();
    }

    public boolean method_6115() {
        return usingItem;
    }

    public boolean method_6039() {
        return blocking;
    }

    public boolean method_6128() {
        return fallFlying;
    }

    /** Whether the block it stands in is climbable, as a ladder or vine is. */
    public boolean method_6101() {
        return world != null && world.method_8320(method_24515()).method_26164(class_3481.field_22414);
    }

    /** Pushes it away from (x, z) with a strength. */
    public void method_6005(double strength, double x, double z) {
        double length = Math.sqrt(x * x + z * z);
        if (length < 1.0E-5) return;
        class_243 v = velocity();
        // The upward push applies even in the air here. Minecraft lifts the entity only when it is
        // on the ground.
        method_18800(v.field_1352 / 2 - x / length * strength, Math.min(0.4, v.field_1351 / 2 + strength), v.field_1350 / 2 - z / length * strength);
    }

    /**
     * For the host: the entity takes damage. The allow-damage listeners may refuse it; absorption takes it first;
     * a lethal hit asks the allow-death listeners, then a held totem of undying is used up instead of dying;
     * otherwise the entity dies and the after-death listeners run. Returns whether the damage was taken.
     */
    public boolean damage(class_1282 source, float amount) {
        for (ServerLivingEntityEvents.AllowDamage listener : ServerLivingEntityEvents.ALLOW_DAMAGE.listeners()) {
            if (!listener.allowDamage(this, source, amount)) return false;
        }
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        health -= amount - absorbed;
        if (health > 0) return true;
        for (ServerLivingEntityEvents.AllowDeath listener : ServerLivingEntityEvents.ALLOW_DEATH.listeners()) {
            if (!listener.allowDeath(this, source, amount)) {
                health = 1.0f;
                return true;
            }
        }
        for (class_1268 hand : class_1268.values()) {
            class_1799 held = method_5998(hand);
            if (held.method_31574(class_1802.field_8288)) {
                held.method_7934(1);
                health = 1.0f;
                // Minecraft also grants regeneration, absorption and fire resistance after a
                // totem. Here the effects are only cleared.
                method_6012();
                if (this instanceof class_3222 player) player.field_13987.method_14364(new TotemPop());
                return true;
            }
        }
        health = 0;
        for (ServerLivingEntityEvents.AfterDeath listener : ServerLivingEntityEvents.AFTER_DEATH.listeners()) {
            listener.afterDeath(this, source);
        }
        return true;
    }

    @Override
    public void tick() {
        effects.values().removeIf(effect -> !effect.tick());
    }
}
