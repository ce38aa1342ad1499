/*
 * Carries a net's heading angles, its 0 to 1 spread and its geometry seed from extraction to
 * submission.
 */
package org.drabedex.client.render;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class WebNetRenderState extends EntityRenderState {

    public float travelYaw;

    public float travelPitch;

    public float spread;

    public int seed;
}
