// Stand-in for Minecraft's ModelLayers: the vanilla layers the stand-in renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation PLAYER = new ModelLayerLocation(Identifier.withDefaultNamespace("player"), "main");
    public static final ModelLayerLocation PLAYER_SLIM = new ModelLayerLocation(Identifier.withDefaultNamespace("player_slim"), "main");
    public static final ModelLayerLocation SPIDER = new ModelLayerLocation(Identifier.withDefaultNamespace("spider"), "main");

    private ModelLayers() {}

    public static ModelPart bake(ModelLayerLocation layer) {
        // Every layer, SPIDER too, bakes the player mesh; Minecraft bakes each layer's own
        // definition.
        return LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, layer == PLAYER_SLIM), 64, 64).bakeRoot();
    }
}
