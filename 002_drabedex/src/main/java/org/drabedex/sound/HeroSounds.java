/*
 * Creates and registers five variable-range sound events under the hero namespace when the class
 * loads. initialize only logs, and calling it is what makes that load happen.
 */
package org.drabedex.sound;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

import org.drabedex.Hero;

/** Sound events shared by hero abilities. */
public final class HeroSounds {
    public static final SoundEvent WEB_SHOOTER = register("web_shooter");
    public static final SoundEvent WEB_PROJECTILE = register("web_projectile");
    public static final SoundEvent TENSE_WEB = register("tense_web");
    public static final SoundEvent RING_PRESS = register("ring_press");
    public static final SoundEvent LANTERN_WHIR = register("lantern_whir");

    private HeroSounds() {}

    /**
     * The registry key and the event's own location share one identifier.
     */
    private static SoundEvent register(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("hero", path);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    public static void initialize() {
        Hero.LOGGER.info("[Hero] Registered hero sounds.");
    }
}
