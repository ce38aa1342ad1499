// Stand-in for Minecraft's PlayerModel: the humanoid model of a player.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    public final ModelPart leftSleeve;
    public final ModelPart rightSleeve;
    public final ModelPart leftPants;
    public final ModelPart rightPants;
    public final ModelPart jacket;
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
        this.leftSleeve = leftArm.getChild("left_sleeve");
        this.rightSleeve = rightArm.getChild("right_sleeve");
        this.leftPants = leftLeg.getChild("left_pants");
        this.rightPants = rightLeg.getChild("right_pants");
        this.jacket = body.getChild("jacket");
    }

    public static MeshDefinition createMesh(CubeDeformation deformation, boolean slim) {
        MeshDefinition mesh = HumanoidModel.createMesh(deformation, 0.0F);
        PartDefinition root = mesh.getRoot();
        CubeDeformation outer = deformation.extend(0.25F);
        // With slim, only the sleeves narrow to 3; the arms stay 4 wide pivoted at y 2, while
        // Minecraft uses 3-wide arms pivoted at y 2.5.
        root.getChild("left_arm").addOrReplaceChild("left_sleeve", CubeListBuilder.create().addBox(-1, -2, -2, slim ? 3 : 4, 12, 4, outer), PartPose.ZERO);
        root.getChild("right_arm").addOrReplaceChild("right_sleeve", CubeListBuilder.create().addBox(slim ? -2 : -3, -2, -2, slim ? 3 : 4, 12, 4, outer), PartPose.ZERO);
        root.getChild("left_leg").addOrReplaceChild("left_pants", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, outer), PartPose.ZERO);
        root.getChild("right_leg").addOrReplaceChild("right_pants", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, outer), PartPose.ZERO);
        root.getChild("body").addOrReplaceChild("jacket", CubeListBuilder.create().addBox(-4, 0, -2, 8, 12, 4, outer), PartPose.ZERO);
        return mesh;
    }

    @Override
    public void setupAnim(AvatarRenderState state) {
        // Only resets poses; Minecraft's also shows or hides the hat and outer layers.
        super.setupAnim(state);
    }
}
