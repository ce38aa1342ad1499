/*
 * Shifts the vanilla camera at the tail of two vanilla methods, after their own placement is done.
 * For a detached camera on a player that DrillClient reports as chasing, the position is redone:
 * first up from the eye, then back along the view, with each leg clipped to blocks by hero$reach.
 * For a first-person camera on a hanging player, the rotation is rolled half a turn and the
 * direction vectors are rebuilt to match.
 */
package org.drabedex.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.drabedex.client.power.DrillClient;
import org.drabedex.equipment.HeroAttachments;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pulls the detached camera up and back while chasing the drill, and turns the
 * first-person view upside down while the player hangs.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {
    @Shadow @Final private static Vector3fc FORWARDS;
    @Shadow @Final private static Vector3fc UP;
    @Shadow @Final private static Vector3fc LEFT;
    @Shadow @Final private Quaternionf rotation;
    @Shadow @Final private Vector3f forwards;
    @Shadow @Final private Vector3f up;
    @Shadow @Final private Vector3f left;
    @Shadow private boolean detached;
    @Shadow private @Nullable Entity entity;
    @Shadow private Level level;

    @Shadow protected abstract void setPosition(Vec3 pos);

    /** Seats the third-person camera above the eye and behind it, kept out of blocks. */
    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void hero$chaseDrill(float tickProgress, CallbackInfo ci) {
        if (!this.detached || !(this.entity instanceof Player avatar) || !DrillClient.chasing(avatar)) return;
        Vec3 eye = avatar.getEyePosition(tickProgress);
        Vec3 raised = this.hero$reach(eye, eye.add(0.0, 3.5, 0.0));
        // Six blocks opposite the current view direction, starting from the raised point rather
        // than from the eye.
        Vec3 shoulder = raised.subtract(this.forwards.x() * 6.0, this.forwards.y() * 6.0, this.forwards.z() * 6.0);
        this.setPosition(this.hero$reach(raised, shoulder));
    }

    /** Walk the camera back along the chord to the last clean point — terrain can't pull it inside itself. */
    @Unique
    private Vec3 hero$reach(Vec3 from, Vec3 to) {
        BlockHitResult hit = this.level.clip(new ClipContext(from, to, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, this.entity));
        if (hit.getType() == HitResult.Type.MISS) return to;
        Vec3 way = to.subtract(from);
        double length = way.length();
        // Stops 0.3 short of the hit and never goes behind from. Example: from the eye to 3.5 up,
        // a ceiling hit 2.0 away gives stop 1.7, so the result is from plus way scaled by 1.7/3.5,
        // which is 1.7 above the eye.
        double stop = Math.max(0.0, hit.getLocation().distanceTo(from) - 0.3);
        // A near-zero chord would divide by almost nothing, so the start point is returned
        // instead.
        return length < 1.0E-6 ? from : from.add(way.scale(stop / length));
    }

    @Inject(method = "update", at = @At("TAIL"))
    private void hero$rollWhenHanging(DeltaTracker deltaTracker, CallbackInfo ci) {
        if (this.detached || !(this.entity instanceof Player avatar)) return;
        if (!avatar.getAttachedOrElse(HeroAttachments.HANGING, false)) return;

        // Half a turn about the view axis turns the picture upside down.
        this.rotation.rotateZ((float) Math.PI);
        // The forwards, up and left vectors are derived from rotation and are not changed by
        // rotateZ. They are rebuilt here so anything reading them sees the rolled view.
        this.rebuildPlanes();
    }

    @Unique
    private void rebuildPlanes() {
        FORWARDS.rotate(this.rotation, this.forwards);
        UP.rotate(this.rotation, this.up);
        LEFT.rotate(this.rotation, this.left);
    }
}
