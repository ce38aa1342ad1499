// Stand-in for Minecraft's ClientAsset: a client texture by id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public final class ClientAsset {
    private ClientAsset() {}

    public record Texture(Identifier id) {
        public Identifier texturePath() { return id.withPrefix("textures/").withSuffix(".png"); }
    }
}
