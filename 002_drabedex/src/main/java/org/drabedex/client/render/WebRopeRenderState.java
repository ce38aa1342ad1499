package org.drabedex.client.render;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.phys.Vec3;

public class WebRopeRenderState extends EntityRenderState {
    /** Offset from the rope entity to the hand, or the rope's span when strung. */
    public Vec3 toHand = Vec3.ZERO;
    /** How far the strand sags; zero when taut. */
    public float slack;
    /** The entity id, seeding the wrap phase and hair scatter so they hold still between frames. */
    public int strandSeed;
    /** Packed light at each sample point along the strand, from the entity end to the hand end. */
    public int[] lights = new int[0];
    /** Whether the rope is strung across its span rather than held to the hand. */
    public boolean strung;
}
