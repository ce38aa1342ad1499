// Stand-in for Minecraft's PlayerSkin: a skin's textures and arm model.
package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;

public record PlayerSkin(ClientAsset.Texture body, PlayerModelType model) {
    public static final PlayerSkin DEFAULT = new PlayerSkin(new ClientAsset.Texture(Identifier.withDefaultNamespace("entity/player/wide/steve")), PlayerModelType.WIDE);
}
