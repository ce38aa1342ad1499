// Stand-in for blaze3d's PoseStack: a stack of transforms (kept, though nothing is drawn).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() { poses.addLast(last().copy()); }
    public void popPose() { poses.removeLast(); }
    public Pose last() { return poses.getLast(); }
    public boolean isEmpty() { return poses.size() == 1; }
    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }
    public void translate(Vec3 v) { translate(v.x, v.y, v.z); }
    /**
     * Scales only the pose matrix, whereas blaze3d's scale also changes the normal matrix.
     */
    public void scale(float x, float y, float z) { last().pose.scale(x, y, z); }
    public void mulPose(Quaternionfc rotation) { last().pose.rotate(rotation); last().normal.rotate(rotation); }
    /**
     * Here too the normal matrix is left unchanged, unlike blaze3d's.
     */
    public void mulPose(Matrix4f matrix) { last().pose.mul(matrix); }

    /** One transform: position and normal matrices. */
    public record Pose(Matrix4f pose, Matrix3f normal) {
        public void set(Pose other) { pose.set(other.pose); normal.set(other.normal); }
        public Pose copy() { return new Pose(new Matrix4f(pose), new Matrix3f(normal)); }
    }
}
