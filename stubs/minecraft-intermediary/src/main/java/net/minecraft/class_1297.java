// Stand-in for Minecraft's entity: the base of everything in a world, known by its UUID and a numeric id; it keeps
// its world, position, velocity, rotation, fall distance and movement flags.
package net.minecraft;

import java.util.Set;
import java.util.UUID;

public abstract class class_1297 {
    private static int nextId = 1;

    private final UUID uuid;
    private int id = nextId++;
    private final class_1299<?> type;
    protected class_3218 world;
    private double x, y, z;
    private class_243 velocity = new class_243(0, 0, 0);
    private float yaw, pitch;
    private boolean onGround = true;
    private boolean sneaking, sprinting;
    private boolean removed;
    private int fireTicks;
    /** How far the entity has fallen since it last stood on the ground. */
    public double field_6017;

    protected class_1297(UUID uuid) {
        this(uuid, class_1299.OTHER);
    }

    protected class_1297(UUID uuid, class_1299<?> type) {
        this.uuid = uuid;
        this.type = type;
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public int method_5628() {
        return id;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    /**
     * This is literal text of the translation key, such as "entity.minecraft.player". Minecraft
     * gives translatable text, or a custom name.
     */
    public class_2561 method_5477() {
        return class_2561.method_43470(method_5864().toString());
    }

    public class_3218 method_73183() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /** The entity's height. */
    public float method_17682() {
        return 1.8f;
    }

    /** The position of its eyes. */
    public class_243 method_33571() {
        return new class_243(x, y + method_17682() * 0.85, z);
    }

    /** The block it stands in. */
    public class_2338 method_24515() {
        return class_2338.ofFloored(x, y, z);
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    /** The direction it looks in, as a unit vector. */
    public class_243 method_5828(float tickDelta) {
        double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
        double horizontal = Math.cos(pitchRad);
        return new class_243(-Math.sin(yawRad) * horizontal, -Math.sin(pitchRad), Math.cos(yawRad) * horizontal);
    }

    /** The squared distance to another entity. */
    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_24828() {
        return onGround;
    }

    /** Whether the block it stands in holds a fluid (the stand-in's blocks hold none). */
    public boolean method_5799() {
        return world != null && !world.method_8320(method_24515()).method_26227().method_15769();
    }

    public boolean method_5715() {
        return sneaking;
    }

    public boolean method_5624() {
        return sprinting;
    }

    /** Puts out a fire on it. */
    public void method_5646() {
        fireTicks = 0;
    }

    public class_243 velocity() {
        return velocity;
    }

    public void method_18800(double vx, double vy, double vz) {
        velocity = new class_243(vx, vy, vz);
    }

    /** Moves it to a position in its world. */
    public void method_5859(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves it to a position and rotation in a world (taking it there if it is another one). */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<?> relative, float yaw, float pitch, boolean resetCamera) {
        if (world != this.world) {
            if (this.world != null) this.world.removeEntity(this);
            world.method_8649(this);
        }
        method_5859(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
        return true;
    }

    /** Sets its rotation (for the host: a client's look). */
    public void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** Turns it by a cursor movement: 0.15 degrees a unit, the pitch kept within 90 degrees up or down. */
    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        setRotation(yaw + (float) cursorDeltaX * 0.15f, Math.max(-90, Math.min(90, pitch + (float) cursorDeltaY * 0.15f)));
    }

    /** Sets its movement flags (for the host: what a client reports). */
    public void setMovement(boolean onGround, boolean sneaking, boolean sprinting) {
        this.onGround = onGround;
        this.sneaking = sneaking;
        this.sprinting = sprinting;
    }

    /** The sources of damage it can deal or take. */
    public DamageSources method_48923() {
        return DamageSources.INSTANCE;
    }

    /** Removes it from its world for good. */
    public void method_31472() {
        removed = true;
        if (world != null) world.removeEntity(this);
    }

    public boolean method_31481() {
        return removed;
    }

    /** Plays a sound at it; nothing is heard here. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
    }

    /** The ticks it has existed. */
    public int field_6012;
    /** Its position and rotation a tick ago (what drawing interpolates from). */
    public double field_6014, field_6036, field_5969;
    public float field_5982, field_6004;
    /** Whether it moves through blocks. */
    public boolean field_5960;
    private boolean invisible, noGravity;

    public void method_5838(int id) {
        this.id = id;
    }

    public void method_5814(double x, double y, double z) {
        method_5859(x, y, z);
    }

    /** Places it at a position and rotation, with the previous ones the same (no interpolation). */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5859(x, y, z);
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
        setRotation(yaw, pitch);
        field_5982 = yaw;
        field_6004 = pitch;
    }

    public void method_36456(float yaw) {
        setRotation(yaw, method_36455());
    }

    public void method_36457(float pitch) {
        setRotation(method_36454(), pitch);
    }

    public void method_18799(class_243 velocity) {
        method_18800(velocity.field_1352, velocity.field_1351, velocity.field_1350);
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean method_5767() {
        return invisible;
    }

    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** The name shown for it. */
    public class_2561 method_5476() {
        return method_5477();
    }

    /** Whether its name is shown above it. */
    public boolean method_5733() {
        return false;
    }

    /** The height of its eyes above its feet when standing. */
    public float method_5751() {
        return method_17682() * 0.85f;
    }

    /** Why an entity leaves its world. */
    public enum class_5529 {
        /** Taken away without dying. */
        field_26999
    }

    /** Runs one tick of it (plain entities do nothing). */
    public void tick() {
    }
}
