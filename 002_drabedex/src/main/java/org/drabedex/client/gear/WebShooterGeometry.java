package org.drabedex.client.gear;

/**
 * The web shooter's mesh data, used by {@link WebShooterModel} to build it.
 */
public final class WebShooterGeometry {
    public static final int TEXTURE_WIDTH = 64;

    public static final int TEXTURE_HEIGHT = 64;

    /**
     * The parts, each in model pixels:
     * {@code out, thickness, y, length, z, width, u, v, bay}.
     *
     * <p>{@code out} is the offset outward from the device's inner face.
     * {@code bay} assigns a part to one of the toggleable bays, {@code -1}
     * for the always-visible device body.</p>
     */
    static final float[][] PARTS = {
            {0.0F, 0.3667F, 3.9667F, 4.5F, -0.2F, 0.4F, 0, 0, -1},
            {0.0F, 0.4667F, 3.6667F, 0.3667F, -0.4F, 0.8F, 23, 0, -1},
            {0.0F, 0.5F, 4.8F, 0.6667F, -0.28F, 0.56F, 19, 0, -1},
            {0.0F, 0.5333F, 7.2333F, 0.4333F, -0.32F, 0.64F, 27, 0, -1},
            {0.0667F, 0.3333F, 8.4667F, 0.7F, -0.1733F, 0.3467F, 31, 0, -1},
            {0.0333F, 0.4F, 9.1667F, 0.4F, -0.28F, 0.56F, 34, 0, -1},
            {0.0F, 0.3333F, 3.7667F, 2.2667F, -1.4F, 1.12F, 11, 0, 0},
            {0.0F, 0.3333F, 3.7667F, 2.2667F, 0.28F, 1.12F, 15, 0, 1},
            {0.0F, 0.3333F, 6.1333F, 2.2667F, -1.4F, 1.12F, 3, 0, 2},
            {0.0F, 0.3333F, 6.1333F, 2.2667F, 0.28F, 1.12F, 7, 0, 3},
    };

    private WebShooterGeometry() {
    }
}
