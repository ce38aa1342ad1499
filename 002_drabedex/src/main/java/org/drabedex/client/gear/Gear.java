package org.drabedex.client.gear;

import net.minecraft.resources.Identifier;

/**
 * A loaded gear item's render handles, baked from a {@link GearDefinition}.
 *
 * @see GearLoader
 */
public final class Gear {
    private final Identifier model;
    private final Identifier texture;

    private Gear(Identifier model, Identifier texture) {
        this.model = model;
        this.texture = texture;
    }

    /**
     * Bakes a loaded definition into a gear, resolving the texture location the
     * renderer binds.
     */
    public static Gear of(GearDefinition definition) {
        // The definition stores the texture without its folder or extension. For example,
        // hero:gear/web gives hero:textures/gear/web.png.
        Identifier texture = definition.texture();

        return new Gear(definition.model(),
                Identifier.fromNamespaceAndPath(texture.getNamespace(), "textures/" + texture.getPath() + ".png"));
    }

    /**
     * The {@link GearModels model kind} to build.
     */
    public Identifier model() {
        return model;
    }

    /**
     * The fully resolved texture to bind.
     */
    public Identifier texture() {
        return texture;
    }
}
