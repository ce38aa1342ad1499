/*
 * Builds a four-part boot mesh and draws it with the player's leg poses. create() adds a base and
 * an overlay cube per foot to one root and bakes it against a 64x64 texture. Each cube covers only
 * the lower part of its leg. render() copies each leg pose onto that foot's base and overlay, then
 * draws the whole root in one call.
 */
package org.drabedex.client.suit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * A separate mesh for the boots slot: a base and an overlay cube per foot, covering the lower
 * part of each leg and posed from the player's leg poses at render time.
 */
public final class BootsModel {
	/**
	 * Cube extents in model units; the cube runs from y 8 to y 12 below its pivot, so it covers
	 * only the bottom of the leg.
	 */
	private static final float BOOT_TOP = 8.0f;
	private static final float BOOT_HEIGHT = 4.0f;
	private static final float LEG_WIDTH = 4.0f;
	private static final float LEG_DEPTH = 4.0f;

	/**
	 * Baked root holding the four named children; rendering it draws all of them.
	 */
	private final ModelPart root;
	private final ModelPart rightBoot;
	private final ModelPart leftBoot;
	private final ModelPart rightOverlay;
	private final ModelPart leftOverlay;

	private BootsModel(ModelPart root) {
		this.root = root;
		// Child names must match the names passed to addBoot in create(), or the lookup fails.
		this.rightBoot = root.getChild("right_boot");
		this.leftBoot = root.getChild("left_boot");
		this.rightOverlay = root.getChild("right_boot_overlay");
		this.leftOverlay = root.getChild("left_boot_overlay");
	}

	/**
	 * The overlay dilation is normally larger than the base one, so the overlay shell sits just
	 * outside the base cube.
	 */
	public static BootsModel create(float dilation, float overlayDilation) {
		MeshDefinition data = new MeshDefinition();
		PartDefinition root = data.getRoot();
		addBoot(root, "right_boot", 0, 24, dilation, -1.9f);
		addBoot(root, "left_boot", 16, 56, dilation, 1.9f);
		addBoot(root, "right_boot_overlay", 0, 40, overlayDilation, -1.9f);
		addBoot(root, "left_boot_overlay", 0, 56, overlayDilation, 1.9f);
		// Texture size 64x64 must match the offsets given above, because UVs are computed against
		// it.
		return new BootsModel(LayerDefinition.create(data, 64, 64).bakeRoot());
	}

	/**
	 * The cube is centred on the pivot in x and z (-2 to 2 for width 4), and each part has its own
	 * texture offset.
	 */
	private static void addBoot(PartDefinition root, String name, int u, int v, float dilation, float pivotX) {
		// The offset pose given here only holds until render() loads a leg pose over it.
		root.addOrReplaceChild(name, CubeListBuilder.create().texOffs(u, v)
						.addBox(-LEG_WIDTH / 2.0f, BOOT_TOP, -LEG_DEPTH / 2.0f, LEG_WIDTH, BOOT_HEIGHT, LEG_DEPTH, new CubeDeformation(dilation)),
				PartPose.offset(pivotX, 12.0f, 0.0f));
	}

	/** Renders both boots at the given leg poses. */
	public void render(PartPose rightLeg, PartPose leftLeg, PoseStack matrices, VertexConsumer vertices,
					   int light, int overlay) {
		// Base and overlay of a foot take the same leg pose, so the overlay stays aligned with the
		// base as the leg swings.
		rightBoot.loadPose(rightLeg);
		leftBoot.loadPose(leftLeg);
		rightOverlay.loadPose(rightLeg);
		leftOverlay.loadPose(leftLeg);
		// Poses must be loaded before this call; otherwise the boots are drawn with whatever pose
		// the previous render left.
		root.render(matrices, vertices, light, overlay);
	}
}
