// Stand-in for Minecraft's TextureAtlasSprite: a sprite's place on its atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final Identifier name;

    public TextureAtlasSprite(Identifier name) {
        this.name = name;
    }

    public Identifier name() { return name; }
    /**
     * Always the block atlas; Minecraft gives the sprite's own atlas.
     */
    public Identifier atlasLocation() { return TextureAtlas.LOCATION_BLOCKS; }
}
