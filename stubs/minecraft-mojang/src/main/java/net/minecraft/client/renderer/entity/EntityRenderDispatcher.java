// Stand-in for Minecraft's EntityRenderDispatcher: the renderers of the entity types, made from their providers.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import org.jetbrains.annotations.Nullable;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new LinkedHashMap<>();
    private final Map<Boolean, AvatarRenderer<AbstractClientPlayer>> playerRenderers = new HashMap<>();
    public @Nullable Camera camera;
    public @Nullable Options options;

    public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(AbstractClientPlayer player) {
        return playerRenderer(player.getSkin().model() == PlayerModelType.SLIM);
    }

    public AvatarRenderer<AbstractClientPlayer> playerRenderer(boolean slim) {
        // Made on first request for each skin model, each with its own resolver and font;
        // Minecraft builds them on resource reload.
        return playerRenderers.computeIfAbsent(slim, s -> new AvatarRenderer<>(new EntityRendererProvider.Context(this, new ItemModelResolver(), new Font()), s));
    }


    public Map<EntityType<?>, EntityRenderer<?, ?>> renderers() { return renderers; }

}
