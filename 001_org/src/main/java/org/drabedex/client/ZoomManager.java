package org.drabedex.client;

import net.minecraft.class_310;

/**
 * ZoomManager
 *
 * While the zoom keybind is held, the field of view is multiplied by
 * {@link #ZOOM_FOV_MULTIPLIER} and the smooth-camera option is enabled; on release the
 * smooth-camera option is restored to whatever the player had it at.
 */
public final class ZoomManager {

    /** FOV multiplier while zoom is active. */
    private static final float ZOOM_FOV_MULTIPLIER = 0.23f;

    /**
     * Only tick() writes this field, and it reflects the state applied at the last change.
     */
    private static boolean zooming = false;

    /** The player's smooth-camera setting at the moment zoom was pressed, restored on release. */
    private static boolean smoothCameraBefore = false;

    private ZoomManager() {}

    /**
     * Polls the keybind and applies/removes the zoom + smooth camera together.
     * Meant to be called once per client tick.
     */
    public static void tick(class_310 client) {
        // Zoom also drops when no player is present, which restores smooth camera on leaving a
        // world.
        boolean want = MCPVPRClient.zoomKeyBinding != null
                && MCPVPRClient.zoomKeyBinding.method_1434()
                && client.field_1724 != null;

        // Acting only on changes means smooth camera is captured once on press and not overwritten
        // on later ticks.
        if (want == zooming) return;

        if (want) {
            smoothCameraBefore = client.field_1690.field_1914;
            client.field_1690.field_1914 = true;
        } else {
            client.field_1690.field_1914 = smoothCameraBefore;
        }
        zooming = want;
    }

    /** 1.0 = no change (normal FOV), {@link #ZOOM_FOV_MULTIPLIER} = zoomed. */
    public static float fovMultiplier() {
        return zooming ? ZOOM_FOV_MULTIPLIER : 1.0f;
    }
}
