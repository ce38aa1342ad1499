// Stand-in for Minecraft's TextureAtlasSprite: a sprite's place on its atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final Identifier name;

    public TextureAtlasSprite(Identifier name) {
        this.name = name;
    }

    public Identifier name() { return name; }
    public Identifier atlasLocation() { return TextureAtlas.LOCATION_BLOCKS; }
    public float getU0() { return 0.0F; }
    public float getU1() { return 1.0F; }
    public float getV0() { return 0.0F; }
    public float getV1() { return 1.0F; }
    public float getU(float f) { return f; }
    public float getV(float f) { return f; }
}
