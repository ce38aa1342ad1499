// Stand-in for Minecraft's Camera: where the view is; follows the entity it is aligned with.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class Camera {
    private static final Vector3fc FORWARDS = new Vector3f(0.0F, 0.0F, -1.0F);
    private static final Vector3fc UP = new Vector3f(0.0F, 1.0F, 0.0F);
    private static final Vector3fc LEFT = new Vector3f(-1.0F, 0.0F, 0.0F);
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(FORWARDS);
    private final Vector3f up = new Vector3f(UP);
    private final Vector3f left = new Vector3f(LEFT);
    private boolean detached;
    private @Nullable Entity entity;
    private Level level;
    private Vec3 position = Vec3.ZERO;

    public void update(DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        this.entity = mc.getCameraEntity();
        this.level = mc.level;
        this.detached = !mc.options.getCameraType().isFirstPerson();
        alignWithEntity(deltaTracker.getGameTimeDeltaPartialTick(true));
    }

    /**
     * fov is ignored and the directions are fixed; Minecraft derives the near plane from the
     * camera's rotation, fov and window aspect.
     */
    public NearPlane getNearPlane(float fov) { return new NearPlane(position, new Vec3(0, 0, 1), new Vec3(-1, 0, 0), new Vec3(0, 1, 0)); }

    /** The near plane of the view: its centre and its side and up directions. */
    public record NearPlane(Vec3 forward, Vec3 f, Vec3 left, Vec3 up) {
        public Vec3 getPointOnPlane(float x, float y) { return f.add(up.scale(y)).subtract(left.scale(x)); }
    }

    private void alignWithEntity(float partialTick) {
        // Only the position follows the entity here; Minecraft also turns the camera to the
        // entity's view rotation.
        if (entity != null) setPosition(entity.getEyePosition(partialTick));
    }

    protected void setPosition(Vec3 pos) { this.position = pos; }
    public Vec3 position() { return position; }
    public @Nullable Entity entity() { return entity; }
    public Quaternionf rotation() { return rotation; }
}
