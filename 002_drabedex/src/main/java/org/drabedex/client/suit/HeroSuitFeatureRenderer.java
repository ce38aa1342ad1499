package org.drabedex.client.suit;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;

import org.drabedex.client.render.HeroWornRenderState;
import org.drabedex.equipment.HeroSlot;

/**
 * Renders worn suit pieces on the player. Rides the vanilla player model: only the body parts
 * belonging to the piece's slot are shown, and they are drawn twice - once as the base layer
 * and once as the overlay layer. Boots use a dedicated mesh ({@link BootsModel}) posed from
 * the parent model's legs.
 */
public class HeroSuitFeatureRenderer extends RenderLayer<AvatarRenderState, PlayerModel> {
	public HeroSuitFeatureRenderer(RenderLayerParent<AvatarRenderState, PlayerModel> context) {
		super(context);
	}

	@Override
	public void submit(PoseStack matrices, SubmitNodeCollector collector, int light,
					   AvatarRenderState state, float limbAngle, float limbDistance) {
		// Only states that carry worn items can be rendered; other avatar states are skipped
		// silently.
		if (state.isInvisible || !(state instanceof HeroWornRenderState wornState)) return;

		// A missing skin counts as wide, so the wide texture and arm model are used.
		boolean slim = state.skin != null && state.skin.model() == PlayerModelType.SLIM;
		for (HeroSlot slot : HeroSlot.values()) {
			if (slot.getGroup() != HeroSlot.Group.SUIT) continue;
			// An unequipped slot or an unknown suit id yields null, and that piece is just not
			// drawn.
			Suit suit = SuitLoader.get(wornState.hero$getWorn(slot));
			if (suit == null) continue;
			renderPiece(slot, suit, slim, matrices, collector, light, state);
		}
	}

	private void renderPiece(HeroSlot slot, Suit suit, boolean slim, PoseStack matrices,
							 SubmitNodeCollector collector, int light, AvatarRenderState state) {
		Identifier texture = suit.texture(slim);
		RenderType layer = RenderTypes.entityTranslucent(texture);

		if (slot == HeroSlot.BOOTS) {
			// The boots overlay is always 0.05 larger than the base so it sits outside it without
			// z-fighting.
			BootsModel boots = SuitModels.boots(suit.bootsDilation(), suit.bootsDilation() + 0.05f);
			// Leg poses are captured now, not inside the lambda, because the parent model may be
			// re-posed before the deferred geometry runs.
			PartPose rightLeg = getParentModel().rightLeg.storePose();
			PartPose leftLeg = getParentModel().leftLeg.storePose();
			collector.submitCustomGeometry(matrices, layer,
					(pose, buffer) -> boots.render(rightLeg, leftLeg, stackOf(pose), buffer, light, OverlayTexture.NO_OVERLAY));
			return;
		}

		// Both passes use the same texture; only the dilation differs, so the overlay layer
		// encloses the base layer.
		renderPass(SuitModels.player(suit.dilation(), slim), slot, false, matrices, collector, layer, light, state);
		renderPass(SuitModels.player(suit.overlayDilation(), slim), slot, true, matrices, collector, layer, light, state);
	}

	private static void renderPass(PlayerModel model, HeroSlot slot, boolean overlayPass,
								   PoseStack matrices, SubmitNodeCollector collector, RenderType layer,
								   int light, AvatarRenderState state) {
		// Animation and visibility are applied inside the callback because the cached model is
		// shared across players and passes, and its state must be set right before drawing.
		collector.submitCustomGeometry(matrices, layer, (pose, buffer) -> {
			model.setupAnim(state);
			applyVisibility(model, slot, overlayPass);
			model.renderToBuffer(stackOf(pose), buffer, light, OverlayTexture.NO_OVERLAY, -1);
		});
	}

	private static void applyVisibility(PlayerModel model, HeroSlot slot, boolean overlayPass) {
		// Start from nothing so no stale flags survive from a previous draw.
		model.allParts().forEach(part -> {
			part.visible = false;
			part.skipDraw = false;
		});
		// The root must stay visible, or none of its children are drawn.
		model.root().visible = true;

		switch (slot) {
			case MASK -> {
				if (overlayPass) {
					showOnly(model.head, model.hat);
				} else {
					model.head.visible = true;
				}
			}
			case SHIRT -> {
				if (overlayPass) {
					showOnly(model.body, model.jacket);
					showOnly(model.rightArm, model.rightSleeve);
					showOnly(model.leftArm, model.leftSleeve);
				} else {
					model.body.visible = true;
					model.rightArm.visible = true;
					model.leftArm.visible = true;
				}
			}
			case PANTS -> {
				if (overlayPass) {
					showOnly(model.rightLeg, model.rightPants);
					showOnly(model.leftLeg, model.leftPants);
				} else {
					model.rightLeg.visible = true;
					model.leftLeg.visible = true;
				}
			}
			// BOOTS never reaches here: it renders via BootsModel.
		}
	}

	/**
	 * Shows only the overlay child: the parent stays visible so its children are rendered, but
	 * is marked skipDraw so its own cube is not drawn.
	 */
	private static void showOnly(ModelPart parent, ModelPart overlay) {
		parent.visible = true;
		parent.skipDraw = true;
		overlay.visible = true;
	}

	/**
	 * The submitted pose is wrapped in a fresh stack so model rendering, which expects a stack,
	 * draws at that pose.
	 */
	private static PoseStack stackOf(PoseStack.Pose pose) {
		PoseStack stack = new PoseStack();
		stack.last().set(pose);
		return stack;
	}
}
