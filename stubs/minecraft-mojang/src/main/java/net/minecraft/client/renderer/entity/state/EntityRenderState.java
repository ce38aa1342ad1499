// Stand-in for Minecraft's EntityRenderState: what a renderer knows of an entity for a frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.EntityType;
import org.jetbrains.annotations.Nullable;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public int ageInTicks;
    public float partialTick;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public boolean isInvisible;
    public int lightCoords = LightCoordsUtil.FULL_BRIGHT;
    public @Nullable EntityType<?> entityType;
    public int outlineColor;
}
