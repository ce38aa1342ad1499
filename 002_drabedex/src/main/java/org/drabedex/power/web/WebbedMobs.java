package org.drabedex.power.web;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.jetbrains.annotations.Nullable;
import org.drabedex.equipment.HeroAttachments;

/**
 * Which mobs have been webbed, and what being webbed does to them.
 */
public final class WebbedMobs {

    private WebbedMobs() {}

    /**
     * Mobs that fight webbing instead of standing in it.
     *
     * <p>They are held for far less. See {@link #BREAKER_HOLD_TICKS}.
     */
    public static final TagKey<EntityType<?>> BREAKERS = TagKey.create(Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("hero", "web_breaker"));

    /** How long a webbed part holds, in ticks. */
    public static final int HOLD_TICKS = 400;

    /** …and how long it holds on a breaker. */
    public static final int BREAKER_HOLD_TICKS = 60;

    private static final Identifier ROOTED = Identifier.fromNamespaceAndPath("hero", "webbed_feet");
    private static final AttributeModifier ROOT_MODIFIER =
            new AttributeModifier(ROOTED, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    // ----- reading and applying state -----

    @Nullable
    public static WebbedState get(LivingEntity entity) {
        WebbedState state = entity.getAttached(HeroAttachments.WEBBED);
        // A state with no parts or no time left is reported as null, so callers need only a null
        // check.
        return state == null || state.isEmpty() ? null : state;
    }

    public static boolean isWebbed(LivingEntity entity, WebPart part) {
        WebbedState state = get(entity);
        return state != null && state.has(part);
    }

    public static boolean isBreaker(LivingEntity entity) {
        return entity.getType().builtInRegistryHolder().is(BREAKERS);
    }

    /** Web one part, topping the timer up to the full hold. */
    public static void web(LivingEntity entity, WebPart part) {
        int hold = isBreaker(entity) ? BREAKER_HOLD_TICKS : HOLD_TICKS;
        WebbedState current = entity.getAttached(HeroAttachments.WEBBED);
        WebbedState next = current == null
                ? new WebbedState(part.bit(), hold)
                : current.with(part, hold);
        entity.setAttached(HeroAttachments.WEBBED, next);
    }

    /** The bits of every {@link WebPart} together. */
    private static final int EVERY_PART = java.util.Arrays.stream(WebPart.values())
            .mapToInt(WebPart::bit).reduce(0, (a, b) -> a | b);

    /**
     * Web every part at once; the timer keeps whichever is longer, what was
     * left or {@code hold}.
     */
    public static void webWhole(LivingEntity entity, int hold) {
        WebbedState current = entity.getAttached(HeroAttachments.WEBBED);
        // The old parts are kept together with every part, and the timer never drops below what
        // was already left.
        int parts = current == null ? EVERY_PART : current.parts() | EVERY_PART;
        int remaining = current == null ? hold : Math.max(current.remaining(), hold);
        WebbedState next = new WebbedState(parts, remaining);
        entity.setAttached(HeroAttachments.WEBBED, next);
    }

    /** One tick for a webbed mob. */
    public static void tick(LivingEntity entity) {
        WebbedState state = entity.getAttached(HeroAttachments.WEBBED);
        if (state == null) return;
        // A state that has run out is only cleared here, on the tick after it reaches zero, and
        // freeing it plays the break sound.
        if (state.isEmpty()) { free(entity); return; }

        WebbedState next = state.ticked();
        entity.setAttached(HeroAttachments.WEBBED, next);
        // Effects use the state from before this tick, so a mob stays rooted on the tick its timer
        // hits zero.
        applyEffects(entity, state);

        if (isBreaker(entity)) struggle(entity);
    }

    /**
     * Webbed feet root the mob through a movement-speed modifier; webbed eyes
     * make it drop its target.
     */
    private static void applyEffects(LivingEntity entity, WebbedState state) {
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            boolean rooted = state.has(WebPart.FEET);
            // The modifier is added only when missing, since adding a second modifier with the
            // same id would throw.
            if (rooted && !speed.hasModifier(ROOTED)) {
                speed.addTransientModifier(ROOT_MODIFIER);
            } else if (!rooted && speed.hasModifier(ROOTED)) {
                speed.removeModifier(ROOTED);
            }
        }
        if (state.has(WebPart.EYES) && entity instanceof Mob mob && mob.getTarget() != null) {
            // It cannot see, so it forgets what it was after.
            mob.setTarget(null);
        }
    }

    /** A breaker, working the webbing off itself. */
    private static void struggle(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel world)) return;
        if (entity.tickCount % 8 != 0) return;
        world.sendParticles(ParticleTypes.ITEM_COBWEB,
                entity.getX(), entity.getY(0.6), entity.getZ(), 3, 0.3, 0.3, 0.3, 0.02);
    }

    /** Remove all webbing and the rooting modifier. */
    public static void free(LivingEntity entity) {
        entity.removeAttached(HeroAttachments.WEBBED);
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null && speed.hasModifier(ROOTED)) speed.removeModifier(ROOTED);
        if (entity.level() instanceof ServerLevel world) {
            world.playSound(null, entity.blockPosition(), SoundEvents.WOOL_BREAK,
                    SoundSource.NEUTRAL, 0.5F, 1.4F);
        }
    }

}
