package org.drabedex.client.gui;

import org.joml.Matrix3x2f;

/**
 * The construct editor's projection - the mapping between a machine-space voxel and a screen point.
 * <em>Machine space</em> is the structure's own coordinates in blocks. The view orbits by yaw and pitch and
 * zooms in pixels per block.
 *
 * <p>Picking cannot be a screen-to-cell divide - a tilted grid has no such inverse - so a face is found along
 * the view ray instead ({@link #rayOrigin}, {@link #rayDirection}). {@link #rebuild()} fills the three
 * orthonormal basis vectors from the angles and everything else reads them.
 */
public final class VoxelView {

    /** Pitch clamp - the view never goes past looking straight down/up. */
    private static final float MAX_PITCH = (float) Math.toRadians(89);
    /**
     * Zoom range in pixels per block; zoomBy and fitTo both clamp into it, so a fit on a very
     * large or very small grid stops at these bounds.
     */
    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 26f;

    /**
     * The starting yaw and pitch; pitch here is within the MAX_PITCH clamp that orbit applies.
     */
    private float yaw = (float) Math.toRadians(35);
    private float pitch = (float) Math.toRadians(24);
    /** Pixels per block. */
    private float zoom = 11f;
    /** Pixel position of the model's centre. */
    private float centreX, centreY;

    /** The grid's size in blocks - the geometry is centred on this. */
    private int sizeX = 16, sizeY = 16, sizeZ = 16;
    /** The Y the view turns about; moved by {@link #setBounds} and {@link #fitTo}. */
    private float pivotY = (16 - 1) * 0.5f;

    // The camera basis in model space.
    private float ux, uy, uz;   // screen right
    private float vx, vy, vz;   // screen up (screen y is negated when projecting)
    private float wx, wy, wz;   // depth - positive is towards the viewer

    /**
     * The basis is built from the starting angles here, since projection reads the basis fields
     * and they would otherwise all be zero.
     */
    public VoxelView() {
        rebuild();
    }

    public void setCentre(float x, float y) {
        this.centreX = x;
        this.centreY = y;
    }

    /**
     * Updates the grid size. Re-pivots when it has changed; the zoom is left alone.
     */
    public void setBounds(int sizeX, int sizeY, int sizeZ) {
        // An unchanged size returns early, so a pivot that fitTo moved is kept across repeated
        // calls with the same grid.
        if (sizeX == this.sizeX && sizeY == this.sizeY && sizeZ == this.sizeZ) {
            return;
        }
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        // For example a height of 16 pivots at 7.5, the middle of cells 0 to 15.
        this.pivotY = (sizeY - 1) * 0.5f;
    }

    public float zoom() {
        return zoom;
    }

    public void orbit(float dYaw, float dPitch) {
        this.yaw += dYaw;
        // Yaw is not wrapped and grows without bound; pitch is clamped to plus or minus 89 degrees
        // so the up vector never flips.
        this.pitch = Math.max(-MAX_PITCH, Math.min(MAX_PITCH, pitch + dPitch));
        rebuild();
    }

    public void zoomBy(float amount) {
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + amount));
    }

    /**
     * Fits the zoom so the model, up to the given height, fills the view, measuring the model's corners along
     * the view's own screen axes so the fit holds whatever the yaw and pitch are. Also moves the pivot to the
     * middle of that height.
     *
     * @param maxCut the highest level to fit to, clamped to 1..sizeY
     */
    public void fitTo(float viewW, float viewH, int maxCut) {
        float halfW = 0, halfH = 0;
        // A maxCut of 0 or below still fits one level, and one above the grid fits the whole
        // height.
        int h = Math.max(1, Math.min(sizeY, maxCut));
        this.pivotY = (h - 1) * 0.5f;
        for (int i = 0; i <= 1; i++) {
            for (int j = 0; j <= 1; j++) {
                for (int k = 0; k <= 1; k++) {
                    float x = centredX(i == 0 ? 0 : sizeX);
                    // The low corner is taken at -1 rather than 0, so the fit box reaches one
                    // level below the bottom of the grid.
                    float y = centredY(j == 0 ? -1 : h);
                    float z = centredZ(k == 0 ? 0 : sizeZ);
                    // Measure along the screen axes themselves - still in blocks, still before the zoom is applied.
                    halfW = Math.max(halfW, Math.abs(x * ux + y * uy + z * uz));
                    halfH = Math.max(halfH, Math.abs(x * vx + y * vy + z * vz));
                }
            }
        }
        // The 0.001 floor keeps a zero extent from dividing by zero.
        float fit = Math.min(viewW / (2 * Math.max(halfW, 0.001f)), viewH / (2 * Math.max(halfH, 0.001f)));
        // Ten percent under the exact fit; for example a 200-pixel view over an 8-block half-width
        // gives 12.5, then 11.25.
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fit * 0.9f));  // a touch of margin, so corners aren't under the border
    }

    /** Rebuilds the camera basis from the yaw and pitch. */
    private void rebuild() {
        // The basis is orthonormal: u is horizontal, v and w are tilted by pitch, and each pair
        // has a zero dot product.
        float cy = (float) Math.cos(yaw), sy = (float) Math.sin(yaw);
        float cp = (float) Math.cos(pitch), sp = (float) Math.sin(pitch);

        // Depth, screen-up and screen-right vectors in model space.
        wx = sy * cp;   wy = sp;        wz = cy * cp;
        vx = -sy * sp;  vy = cp;        vz = -cy * sp;
        ux = cy;        uy = 0;         uz = -sy;
    }

    // --- projection -------------------------------------------------------------------------------

    // The model is centred on x/z and on the pivot's height.
    private float halfX() { return sizeX * 0.5f; }
    /**
     * Height is centred on the pivot, not on half of sizeY, so fitTo can lower the turning point
     * to a cut level.
     */
    private float halfY() { return pivotY; }
    private float halfZ() { return sizeZ * 0.5f; }

    private float centredX(float x) {
        return x - halfX();
    }

    private float centredY(float y) {
        return y - halfY();
    }

    private float centredZ(float z) {
        return z - halfZ();
    }

    private float project(float x, float y, float z, boolean horizontal) {
        x = centredX(x);
        y = centredY(y);
        z = centredZ(z);
        // Screen y grows downward, so the up component is negated.
        return horizontal ? (x * ux + y * uy + z * uz) * zoom : -(x * vx + y * vy + z * vz) * zoom;
    }

    /** Screen x of a model point's corner {@code (x, y, z)} - integer corners, in blocks. */
    public float sx(float x, float y, float z) {
        return centreX + project(x, y, z, true);
    }

    /** Screen y of a model point's corner {@code (x, y, z)} - int corners, in blocks. */
    public float sy(float x, float y, float z) {
        return centreY + project(x, y, z, false);
    }

    /**
     * How many pixels a movement of {@code (dx, dy, dz)} blocks covers on the screen. That length depends on
     * the angle (an axis along the view line spans none).
     */
    public float projectedLength(float dx, float dy, float dz) {
        float x = (dx * ux + dy * uy + dz * uz) * zoom;
        float y = (dx * vx + dy * vy + dz * vz) * zoom;
        // For example, at pitch 0 a step along depth gives zero on both axes and so spans no
        // pixels.
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Depth of a model point - larger is towards the viewer, so it can be sorted painter's-first. */
    public float depth(float x, float y, float z) {
        return centredX(x) * wx + centredY(y) * wy + centredZ(z) * wz;
    }

    /** Whether a face with this outward normal is towards the viewer. */
    public boolean faces(int nx, int ny, int nz) {
        // Zero, an edge-on face, counts as facing away.
        return nx * wx + ny * wy + nz * wz > 0;
    }

    /**
     * Builds a 2D affine transform that maps a unit quad in face-local UV space [0,1]x[0,1]
     * to a quad on the 3D face, specified by an origin and two edge vectors.
     *
     * @param ox  face origin x in machine space
     * @param oy  face origin y
     * @param oz  face origin z
     * @param uux u-axis x component in machine space
     * @param uuy u-axis y
     * @param uuz u-axis z
     * @param vvx v-axis x in machine space
     * @param vvy v-axis y
     * @param vvz v-axis z
     */
    public Matrix3x2f faceTransform(float ox, float oy, float oz,
                                     float uux, float uuy, float uuz,
                                     float vvx, float vvy, float vvz) {
        // The face corners are projected once through sx and sy, so the transform uses the same
        // centre, pivot and zoom as the rest of the drawing.
        float baseX = sx(ox, oy, oz);
        float baseY = sy(ox, oy, oz);
        float ax = sx(ox + uux, oy + uuy, oz + uuz) - baseX;
        float ay = sy(ox + uux, oy + uuy, oz + uuz) - baseY;
        float bx = sx(ox + vvx, oy + vvy, oz + vvz) - baseX;
        float by = sy(ox + vvx, oy + vvy, oz + vvz) - baseY;
        // Columns: the u-axis on screen, the v-axis on screen, then the origin in screen space.
        return new Matrix3x2f(ax, ay, bx, by, baseX, baseY);
    }

    /**
     * A point far out on the viewer's side along the view ray through a screen pixel - the start of the pick
     * ray. The direction is constant (see {@link #rayDirection}), so the ray never needs normalising.
     */
    public float[] rayOrigin(double mouseX, double mouseY) {
        // This inverts the screen part of the projection: the pixel offset over zoom, with y
        // negated back to up.
        float screenX = (float) (mouseX - centreX) / zoom;
        float screenY = -(float) (mouseY - centreY) / zoom;
        // Twice the largest grid dimension keeps the start past every cell on the viewer's side.
        float reach = Math.max(sizeX, Math.max(sizeY, sizeZ)) * 2f;
        return new float[] {
                screenX * ux + screenY * vx + reach * wx + halfX(),
                screenX * uy + screenY * vy + reach * wy + halfY(),
                screenX * uz + screenY * vz + reach * wz + halfZ()
        };
    }

    /** The view ray's direction - towards the model, along depth. */
    public float[] rayDirection() {
        // This vector is unit length because w is built from an orthonormal basis.
        return new float[] {-wx, -wy, -wz};
    }
}
