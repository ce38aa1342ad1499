// Stand-in for Minecraft's Frustum: what the camera can see (everything, here).
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    public boolean isVisible(AABB box) { return true; }
}
