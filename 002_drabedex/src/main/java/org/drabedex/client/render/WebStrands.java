package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

/** Strand geometry shared by the web renderers. */
public final class WebStrands {
    /** The vanilla cobweb texture. */
    public static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/block/cobweb.png");

    private WebStrands() {
    }

    /** A double-sided quad between two points, widened within the XY plane. */
    public static void flat(PoseStack.Pose entry, VertexConsumer buffer, int light, Vector3f from, Vector3f to, float w,
            float a) {
        Vector3f axis = new Vector3f(to).sub(from);
        if (axis.lengthSquared() < 1.0E-9f) {
            return;
        }
        // Perpendicular to the segment within the XY plane; a segment along Z alone normalizes a
        // zero vector.
        Vector3f out = new Vector3f(-axis.y(), axis.x(), 0.0f).normalize().mul(w); // in the XY plane
        quad(entry, buffer, light, from, to, out, a);
    }

    /** Two quads crossed about the segment's own axis, so the strand has volume from every side. */
    public static void crossed(PoseStack.Pose entry, VertexConsumer buffer, int light, Vector3f from, Vector3f to, float w,
            float a) {
        Vector3f axis = new Vector3f(to).sub(from);
        if (axis.lengthSquared() < 1.0E-9f) {
            return;
        }
        axis.normalize();
        // The reference switches to Y when the axis is nearly along Z so the cross product stays
        // nonzero.
        Vector3f ref = Math.abs(axis.z()) > 0.99f ? new Vector3f(0.0f, 1.0f, 0.0f) : new Vector3f(0.0f, 0.0f, 1.0f);
        Vector3f u = new Vector3f(axis).cross(ref).normalize().mul(w);
        // v is perpendicular to both the axis and u, so the two quads cross at right angles.
        Vector3f v = new Vector3f(axis).cross(new Vector3f(u).normalize()).normalize().mul(w);
        quad(entry, buffer, light, from, to, u, a);
        quad(entry, buffer, light, from, to, v, a);
    }

    /** One quad spanning `from`→`to`, its width set by the perpendicular `out`, emitted for both faces. */
    public static void quad(PoseStack.Pose entry, VertexConsumer buffer, int light, Vector3f from, Vector3f to,
            Vector3f out, float a) {
        Vector3f a0 = new Vector3f(from).sub(out);
        Vector3f b0 = new Vector3f(to).sub(out);
        Vector3f b1 = new Vector3f(to).add(out);
        Vector3f a1 = new Vector3f(from).add(out);
        float len = new Vector3f(to).sub(from).length();
        // Texture repeats twice per block of segment length; each segment starts again at v = 0.
        float vLow = 0.0f, vHigh = len * 2.0f; // tiles down the length so the texture keeps its scale
        vertex(entry, buffer, light, a0, 0.0f, vLow, a);
        vertex(entry, buffer, light, b0, 0.0f, vHigh, a);
        vertex(entry, buffer, light, b1, 1.0f, vHigh, a);
        vertex(entry, buffer, light, a1, 1.0f, vLow, a);

        // The same quad in reverse winding, for the back face.
        vertex(entry, buffer, light, a1, 1.0f, vLow, a);
        vertex(entry, buffer, light, b1, 1.0f, vHigh, a);
        vertex(entry, buffer, light, b0, 0.0f, vHigh, a);
        vertex(entry, buffer, light, a0, 0.0f, vLow, a);
    }

    private static void vertex(PoseStack.Pose entry, VertexConsumer buffer, int light, Vector3f pos, float u, float v,
            float a) {
        buffer.addVertex(entry, pos.x(), pos.y(), pos.z())
                .setColor(1.0f, 1.0f, 1.0f, a)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(entry, 0.0f, 0.0f, 1.0f);
    }

    /** A deterministic hash to jitter the fibers. */
    public static float ragged(int seed, int index) {
        // The integer math wraps on overflow, which is part of the hash.
        int h = seed * 374761393 + index * 668265263;
        h = (h ^ (h >> 13)) * 1274126177;
        // Keeps the low 16 bits, 0 to 65535, then maps them to -1 up to just under 1.
        return (float) ((h ^ (h >> 16)) & 0xFFFF) / 32768.0f - 1.0f; // [-1, 1)
    }
}
