package org.drabedex.client.gear;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;
import org.drabedex.equipment.HeroSlot;

/**
 * The client registry of gear {@link GearModel models}, building each on first
 * use and caching it per model kind, slot and arm model, shared by every wearer.
 */
public final class GearModels {
    /**
     * The web shooter model id.
     */
    public static final Identifier WEB_SHOOTER = Identifier.fromNamespaceAndPath("hero", "web_shooter");

    private static final Map<Key, GearModel> MODELS = new HashMap<>();

    private GearModels() {
    }

    /**
     * Returns the model of the given kind for the slot and arm model, or
     * {@code null} for a kind without an implementation.
     */
    public static @Nullable GearModel get(Identifier model, HeroSlot slot, boolean slim) {
        // Web shooter is the only kind that has a model. Any other id returns null and is never
        // cached.
        if (!WEB_SHOOTER.equals(model)) {
            return null;
        }

        // The slim flag is part of the key, but the web shooter build ignores it, so the slim and
        // wide entries are separate but identical models.
        return MODELS.computeIfAbsent(new Key(model, slot, slim),
                key -> WebShooterModel.create(key.slot() == HeroSlot.RIGHT_HAND));
    }

    /**
     * The cache key: model kind, slot and arm model.
     */
    private record Key(Identifier model, HeroSlot slot, boolean slim) {
    }
}
