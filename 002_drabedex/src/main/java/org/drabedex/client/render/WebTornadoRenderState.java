/*
 * Per-frame funnel radius, height, spin in degrees and jitter seed for the tornado renderer.
 */
package org.drabedex.client.render;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class WebTornadoRenderState extends EntityRenderState {
    public float radius;
    public float height;
    public float spin;
    public int seed;
}
