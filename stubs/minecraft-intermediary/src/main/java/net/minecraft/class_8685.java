// Stand-in for Minecraft's skin textures of a player: the body texture and the arm model; nothing is rendered,
// so it holds no images, only the texture's identifier.
package net.minecraft;

public record class_8685(Texture comp_1626, class_7920 comp_1629) {
    /** A skin texture, known by its identifier. */
    public record Texture(class_2960 comp_3626) {
    }
}
