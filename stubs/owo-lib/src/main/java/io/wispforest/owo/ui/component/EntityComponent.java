// Stand-in for owo-lib's entity component; 003 uses only its renderable player (a player model built from a
// profile, with skin textures), which it draws itself.
package io.wispforest.owo.ui.component;

import com.mojang.authlib.GameProfile;

import io.wispforest.owo.ui.base.BaseUIComponent;
import io.wispforest.owo.ui.core.OwoUIGraphics;

import net.minecraft.class_1297;
import net.minecraft.class_746;
import net.minecraft.class_1068;
import net.minecraft.class_8685;

public class EntityComponent<E extends class_1297> extends BaseUIComponent {
    protected final E entity;

    protected EntityComponent(E entity) {
        this.entity = entity;
    }

    public static RenderablePlayerEntity createRenderablePlayer(GameProfile profile) {
        return new RenderablePlayerEntity(profile);
    }

    /**
     * Draws nothing here; owo-lib's entity component renders its entity.
     */
    @Override
    public void draw(OwoUIGraphics graphics, int mouseX, int mouseY, float partialTicks, float delta) {
    }

    /** A client-side player that exists only to be drawn, with the default skin until it is given another. */
    public static class RenderablePlayerEntity extends class_746 {
        protected final class_8685 skinTextures;

        protected RenderablePlayerEntity(GameProfile profile) {
            super(profile);
            this.skinTextures = class_1068.method_4648(profile.id());
        }
    }
}
