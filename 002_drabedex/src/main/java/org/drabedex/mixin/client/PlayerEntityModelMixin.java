/*
 * Adds hero poses to the player model after vanilla setupAnim has posed it. Arm and leg angles are
 * overwritten in a fixed order: battery hold, web aim, web swing, hanging, flight, web aim again,
 * then the pin spread. Each later step therefore wins over earlier ones for the parts it sets.
 */
package org.drabedex.mixin.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.drabedex.client.render.CarryPose;
import org.drabedex.client.render.FlightPose;
import org.drabedex.client.render.HangPose;
import org.drabedex.client.render.HeroWornRenderState;
import org.drabedex.client.render.PinPose;
import org.drabedex.client.render.SwingPose;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public abstract class PlayerEntityModelMixin extends HumanoidModel<AvatarRenderState> {
    private PlayerEntityModelMixin(ModelPart root) {
        super(root);
    }

    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;)V", at = @At("TAIL"))
    private void hero$aimWebArms(AvatarRenderState state, CallbackInfo ci) {
        // Runs for every render state, worn or not.
        CarryPose.holdUp(state, this.rightArm, this.leftArm);

        if (state instanceof HeroWornRenderState worn) {
            this.hero$aim(worn, false);
            this.hero$aim(worn, true);
            // A NaN pitch means that arm is not aimed, so each flag tells SwingPose whether that
            // arm has an aim.
            SwingPose.apply(this.rightArm, this.leftArm, this.rightLeg, this.leftLeg,
                    worn.hero$getWebTilt(),
                    !Float.isNaN(worn.hero$getWebArmPitch(false)),
                    !Float.isNaN(worn.hero$getWebArmPitch(true)));
            if (worn.hero$isHanging()) HangPose.apply(this.rightArm, this.leftArm, this.rightLeg, this.leftLeg, worn.hero$getInvertedTilt());
            FlightPose.apply(this.rightArm, this.leftArm, this.rightLeg, this.leftLeg, worn.hero$getFlightTicks(), worn.hero$getFlightSpeed());
            // Aim again so the web arms keep their angles over the poses above.
            this.hero$aim(worn, false);
            this.hero$aim(worn, true);
        }

        // Runs last, so a pinned player's spread overrides every pose above.
        if (PinPose.isPinned(state)) PinPose.spread(this.rightArm, this.leftArm, this.rightLeg, this.leftLeg);
    }

    @Unique
    private void hero$aim(HeroWornRenderState worn, boolean left) {
        float pitch = worn.hero$getWebArmPitch(left);
        // NaN leaves the arm as posed so far.
        if (Float.isNaN(pitch)) return;

        ModelPart arm = left ? this.leftArm : this.rightArm;
        // Only pitch and yaw are set; the arm's roll keeps whatever the earlier poses gave it.
        arm.xRot = pitch;
        arm.yRot = worn.hero$getWebArmYaw(left);
    }
}
