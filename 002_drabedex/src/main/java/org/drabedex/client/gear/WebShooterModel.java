package org.drabedex.client.gear;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The web shooter, baked from {@link WebShooterGeometry}: a fixed device body
 * plus four bays shown or hidden from the worn data bits.
 */
public final class WebShooterModel implements GearModel {
    /**
     * The x offset of the device's inner face from the arm's origin, in model
     * pixels.
     */
    private static final float INNER_FACE = 1.0F;

    private final ModelPart shooter;
    /**
     * There are four bays, matching the lowest four bits of the worn data.
     */
    private final ModelPart[] bays = new ModelPart[4];
    private final boolean rightArm;

    private WebShooterModel(ModelPart shooter, boolean rightArm) {
        this.shooter = shooter;
        this.rightArm = rightArm;

        // This lookup relies on create having added every bay child, including empty ones.
        for (int bay = 0; bay < bays.length; bay++) {
            bays[bay] = shooter.getChild(bayName(bay));
        }
    }

    private static String bayName(int bay) {
        return "bay_" + bay;
    }

    public static WebShooterModel create(boolean rightArm) {
        MeshDefinition data = new MeshDefinition();

        CubeListBuilder device = CubeListBuilder.create();
        CubeListBuilder[] bayBoxes = new CubeListBuilder[4];

        for (float[] p : WebShooterGeometry.PARTS) {
            float out = p[0];
            float thick = p[1];
            float y = p[2];
            float length = p[3];
            float z = p[4];
            float width = p[5];

            // Mirror the x placement for the left arm.
            float x = rightArm ? INNER_FACE + out : -(INNER_FACE + out + thick);
            // The bay index is stored as a float. Any value of 4 or more overflows bayBoxes, and
            // any negative value goes to the device body.
            int bay = (int) p[8];
            CubeListBuilder into = device;

            if (bay >= 0) {
                if (bayBoxes[bay] == null) {
                    bayBoxes[bay] = CubeListBuilder.create();
                }

                into = bayBoxes[bay];
            }

            // The box arguments are ordered x, y, z, then sizes along x, y and z. Thickness runs
            // along x and width along z.
            into.texOffs((int) p[6], (int) p[7]).addBox(x, y, z, thick, length, width);
        }

        PartDefinition shooter = data.getRoot().addOrReplaceChild("shooter", device, PartPose.ZERO);

        for (int bay = 0; bay < bayBoxes.length; bay++) {
            // Always present so the baked model can look up every bay, empty
            // where no part belongs to it.
            shooter.addOrReplaceChild(bayName(bay), bayBoxes[bay] == null ? CubeListBuilder.create() : bayBoxes[bay], PartPose.ZERO);
        }

        // Only the shooter child is kept. Its bay children carry the per-part visibility.
        ModelPart part = LayerDefinition.create(data, WebShooterGeometry.TEXTURE_WIDTH, WebShooterGeometry.TEXTURE_HEIGHT).bakeRoot().getChild("shooter");

        return new WebShooterModel(part, rightArm);
    }

    @Override
    public void render(PartPose rightArmPose, PartPose leftArmPose, int wornData, PoseStack matrices, VertexConsumer vertices, int light, int overlay) {
        // Follow the pose of the arm the device is built for.
        shooter.loadPose(rightArm ? rightArmPose : leftArmPose);

        for (int bay = 0; bay < bays.length; bay++) {
            // Bit n controls bay n. For example, wornData 5 (binary 0101) shows bays 0 and 2.
            bays[bay].visible = (wornData & (1 << bay)) != 0;
        }

        shooter.render(matrices, vertices, light, overlay);
    }
}
