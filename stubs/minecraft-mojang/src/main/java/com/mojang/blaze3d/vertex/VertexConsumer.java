// Stand-in for blaze3d's VertexConsumer: takes vertices (the stand-ins drop them).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);
    VertexConsumer setColor(int r, int g, int b, int a);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setOverlay(int overlay);
    VertexConsumer setLight(int light);
    VertexConsumer setNormal(float x, float y, float z);

    /**
     * This overload and the next two ignore the pose or matrix and add the raw coordinates,
     * whereas blaze3d transforms them first.
     */
    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) { return addVertex(x, y, z); }
    default VertexConsumer addVertex(PoseStack.Pose pose, Vector3f v) { return addVertex(v.x(), v.y(), v.z()); }
    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) { return addVertex(x, y, z); }
    default VertexConsumer setColor(float r, float g, float b, float a) { return setColor((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255)); }
    default VertexConsumer setColor(int argb) { return setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24); }
    /**
     * The pose is ignored here as well, unlike blaze3d, which transforms the normal by it.
     */
    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return setNormal(x, y, z); }

    /** A consumer that drops every vertex. */
    VertexConsumer NOWHERE = new VertexConsumer() {
        @Override public VertexConsumer addVertex(float x, float y, float z) { return this; }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setOverlay(int overlay) { return this; }
        @Override public VertexConsumer setLight(int light) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
    };
}
