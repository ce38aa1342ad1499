// Stand-in for Minecraft's WalkAnimationState: how far and fast the limbs swing.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    public float speed() { return speed; }
    public float position() { return position; }
    public void update(float movement, float factor) {
        speed += (Math.min(movement * 4.0F, 1.0F) - speed) * factor;
        position += speed;
    }
}
