/*
 * Draws a rotatable preview into a GUI rectangle, in one of three modes: a lone item, a posed
 * player model holding the item in its right hand, or a player model wearing four trimmed armor
 * pieces. Callers build an immutable State through its factories, which also derive the clip
 * bounds, and the Renderer casts each incoming state back to State and picks a path by mode. The
 * hand and armor paths need a player model; without one the item path runs. Both model paths write
 * angles into the shared model parts before drawing, so each sets every part it relies on. The
 * armor renderer and armor models are static caches shared by all Renderer instances.
 */
package org.drabedex.client;

import anticheat.CosmeticCatalog;

import net.minecraft.class_10034;
import net.minecraft.class_10186;
import net.minecraft.class_10191;
import net.minecraft.class_10197;
import net.minecraft.class_10444;
import net.minecraft.class_1059;
import net.minecraft.class_10725;
import net.minecraft.class_11239;
import net.minecraft.class_11256;
import net.minecraft.class_11661;
import net.minecraft.class_11677;
import net.minecraft.class_11684;
import net.minecraft.class_1306;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5602;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_7225;
import net.minecraft.class_7833;
import net.minecraft.class_8030;
import net.minecraft.class_898;

public final class SwordShowcase {
    private SwordShowcase() {
    }

    /**
     * Read by Renderer.render to choose a path; MODE_HAND and MODE_ARMOR only apply when the state
     * carries a player model, otherwise the item path runs.
     */
    public static final int MODE_ITEM = 0, MODE_HAND = 1, MODE_ARMOR = 2;

    /**
     * Immutable snapshot of one preview: what to show, the model and skin, view angles, the screen
     * rectangle x1,y1 to x2,y2 with its scale, and the clip area. The comp_ overrides hand these
     * values to the base class.
     */
    public record State(class_10444 itemState,
                        class_591 playerModel,
                        class_2960 skinTexture,
                        int mode,
                        float yaw, float pitch,
                        int x1, int y1, int x2, int y2,
                        float scale,
                        String armorTrimId,
                        class_8030 scissorArea,
                        class_8030 bounds) implements class_11256 {
        /**
         * For item and hand previews: the trim stays null, and bounds come from the rectangle and
         * scissor area through the interface helper, so callers never compute them.
         */
        public static State of(class_10444 itemState, class_591 playerModel, class_2960 skinTexture,
                               int mode, float yaw, float pitch, int x1, int y1, int x2, int y2,
                               float scale, class_8030 scissorArea) {
            return new State(itemState, playerModel, skinTexture, mode, yaw, pitch, x1, y1, x2, y2,
                    scale, null, scissorArea, class_11256.method_71535(x1, y1, x2, y2, scissorArea));
        }

        /**
         * Mode is fixed to MODE_ARMOR and no item state is stored; the armor path reads only the
         * model, skin and trim.
         */
        public static State ofArmor(class_591 playerModel, class_2960 skinTexture, String armorTrimId,
                                    float yaw, float pitch, int x1, int y1, int x2, int y2,
                                    float scale, class_8030 scissorArea) {
            return new State(null, playerModel, skinTexture, MODE_ARMOR, yaw, pitch, x1, y1, x2, y2,
                    scale, armorTrimId, scissorArea, class_11256.method_71535(x1, y1, x2, y2, scissorArea));
        }

        @Override
        public int comp_4122() {
            return x1;
        }

        @Override
        public int comp_4123() {
            return y1;
        }

        @Override
        public int comp_4124() {
            return x2;
        }

        @Override
        public int comp_4125() {
            return y2;
        }

        @Override
        public float comp_4133() {
            return scale;
        }

        @Override
        public class_8030 comp_4128() {
            return scissorArea;
        }

        @Override
        public class_8030 comp_4274() {
            return bounds;
        }
    }

    public static class Renderer extends class_11239<State> {
        private static final int FULL_LIGHT = 15728880;
        /**
         * Applied after both rotations, so the shift follows the rotated axes rather than the
         * screen's.
         */
        private static final float MODEL_Y_OFFSET = -0.68F;

        /**
         * Lazily built on the first armor render and then reused by every Renderer instance for
         * the life of the class.
         */
        private static class_10197 equipmentRenderer;
        private static class_11677<class_572<class_10034>> armorModels;

        public Renderer(class_4597.class_4598 vertexConsumers) {
            super(vertexConsumers);
        }

        @Override
        public Class<State> method_70903() {
            return State.class;
        }

        @Override
        protected String method_70906() {
            return "mcpvpr sword showcase";
        }

        /**
         * Half the image size, so a 128-pixel image gives 64.
         */
        @Override
        protected float method_70907(int imageSize, int scaleFactor) {
            return imageSize / 2.0F;
        }

        /**
         * The cast holds because method_70903 declares State as the only handled type.
         */
        @Override
        protected void method_70905(class_11256 state, class_4587 matrices) {
            render((State) state, matrices);
        }

        protected void render(State state, class_4587 matrices) {
            if (state.mode() == MODE_ARMOR && state.playerModel() != null) {
                renderArmorBody(state, matrices);
            } else if (state.mode() == MODE_HAND && state.playerModel() != null) {
                renderInHand(state, matrices);
            } else {
                renderItem(state, matrices);
            }
        }

        /**
         * Builds the equipment renderer once, from an atlas fetched through the client's
         * method_1561 object, and returns the same instance on later calls.
         */
        private static class_10197 equipmentRenderer(class_310 minecraft) {
            if (equipmentRenderer == null) {
                class_898 er = minecraft.method_1561();
                class_1059 atlas = er.field_61796.method_73025(class_10725.field_56379);
                equipmentRenderer = new class_10197(er.field_55290, atlas);
            }
            return equipmentRenderer;
        }

        /**
         * Creates the armor model set once from the client's loaded model data, with each model
         * built by the class_572 constructor.
         */
        private static class_11677<class_572<class_10034>> armorModels(class_310 minecraft) {
            if (armorModels == null) {
                armorModels = class_11677.method_72961(class_5602.field_61701, minecraft.method_31974(),
                        f -> new class_572<>(f));
            }
            return armorModels;
        }

        /**
         * A fresh one-item stack is made on each call, so a trim applied here never touches a
         * shared stack; a null trimId gives the plain item.
         */
        private static class_1799 trimmed(class_1792 item, String trimId, class_7225.class_7874 registries) {
            class_1799 stack = new class_1799(item);
            if (trimId != null) {
                CosmeticCatalog.applyTrim(stack, trimId, registries);
            }
            return stack;
        }

        private void renderArmorBody(State state, class_4587 matrices) {
            class_310 minecraft = class_310.method_1551();
            class_591 playerModel = state.playerModel();

            matrices.method_22903();
            // Pitch is clamped to ±30 degrees, so 45 renders at 30 and -50 at -30; yaw is not
            // clamped.
            matrices.method_22907(class_7833.field_40714.rotationDegrees(Math.max(-30.0F, Math.min(30.0F, state.pitch()))));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(state.yaw()));
            matrices.method_46416(0.0F, MODEL_Y_OFFSET, 0.0F);
            minecraft.field_1773.method_71114().method_71034(class_308.class_11274.field_60029);

            // The model may still hold angles from an earlier hand pose, so every part is zeroed
            // before drawing.
            standPose(playerModel);

            playerModel.method_60879(matrices,
                    field_59933.method_73477(playerModel.method_23500(state.skinTexture())),
                    FULL_LIGHT, class_4608.field_21444);
            // Flushes the body before the armor pass, which writes through a separate buffer set
            // fetched below.
            field_59933.method_22993();

            // Any failure while building or drawing armor is swallowed: the body stays drawn, and
            // the pop after this block still runs, keeping the matrix stack balanced.
            try {
                class_10197 equipment = equipmentRenderer(minecraft);
                class_11677<class_572<class_10034>> models = armorModels(minecraft);
                class_10034 equipmentState = new class_10034();

                // Without a loaded world, fall back to the catalog's own registry lookup
                class_7225.class_7874 registries = minecraft.field_1687 != null
                        ? minecraft.field_1687.method_30349()
                        : CosmeticCatalog.defaultRegistries();
                String trimId = state.armorTrimId();

                class_11684 buffers = minecraft.field_1773.method_72911();
                class_11661 vc = buffers.method_73003();

                // Four pieces share one model set and one equipment state, each drawn from its own
                // trimmed stack; the third passes a different layer constant and a different model
                // from the set.
                equipment.method_64077(class_10186.class_10190.field_54125, class_10191.field_54138,
                        (class_3879) models.comp_4542(), equipmentState, trimmed(class_1802.field_8805, trimId, registries),
                        matrices, vc, FULL_LIGHT, class_4608.field_21444);
                equipment.method_64077(class_10186.class_10190.field_54125, class_10191.field_54138,
                        (class_3879) models.comp_4543(), equipmentState, trimmed(class_1802.field_8058, trimId, registries),
                        matrices, vc, FULL_LIGHT, class_4608.field_21444);
                equipment.method_64077(class_10186.class_10190.field_54126, class_10191.field_54138,
                        (class_3879) models.comp_4544(), equipmentState, trimmed(class_1802.field_8348, trimId, registries),
                        matrices, vc, FULL_LIGHT, class_4608.field_21444);
                equipment.method_64077(class_10186.class_10190.field_54125, class_10191.field_54138,
                        (class_3879) models.comp_4545(), equipmentState, trimmed(class_1802.field_8285, trimId, registries),
                        matrices, vc, FULL_LIGHT, class_4608.field_21444);

                // Submits the armor geometry before the transform is popped.
                buffers.method_73002();
            } catch (Exception ignored) {
            }

            matrices.method_22909();
        }

        /**
         * Zeroes the head, both arms, both legs and the body. Legs and body are looked up by name
         * inside a try, so if one lookup throws, the parts after it keep their old angles and no
         * error escapes.
         */
        private static void standPose(class_591 playerModel) {
            resetPart(playerModel.method_2838(), 0.0F, 0.0F);
            resetPart(playerModel.method_2808(class_1306.field_6183), 0.0F, 0.0F);
            resetPart(playerModel.method_2808(class_1306.field_6182), 0.0F, 0.0F);
            try {
                class_630 root = playerModel.method_63512();
                resetPart(root.method_32086("right_leg"), 0.0F, 0.0F);
                resetPart(root.method_32086("left_leg"), 0.0F, 0.0F);
                resetPart(root.method_32086("body"), 0.0F, 0.0F);
            } catch (Exception ignored) {
            }
        }

        /**
         * Chooses between two lighting setups by a flag on the item state. The hand path also
         * calls it after drawing the body, so the held item gets item lighting instead of body
         * lighting.
         */
        private void setItemLights(State state) {
            class_308.class_11274 side = state.itemState().method_65608()
                    ? class_308.class_11274.field_60027
                    : class_308.class_11274.field_60026;
            class_310.method_1551().field_1773.method_71114().method_71034(side);
        }

        private void renderItem(State state, class_4587 matrices) {
            class_11684 buffers = class_310.method_1551().field_1773.method_72911();
            setItemLights(state);

            matrices.method_22903();
            // X and Y are flipped before the rotations, so pitch and yaw act in the flipped space;
            // unlike the model paths, pitch is not clamped here.
            matrices.method_22905(-1.0F, -1.0F, 1.0F);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(state.pitch()));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(state.yaw()));
            state.itemState().method_65604(matrices, buffers.method_73003(), FULL_LIGHT, class_4608.field_21444, 0);
            // Flushes the item before its transform is popped.
            buffers.method_73002();
            matrices.method_22909();
        }

        private void renderInHand(State state, class_4587 matrices) {
            class_310 minecraft = class_310.method_1551();
            class_591 playerModel = state.playerModel();

            matrices.method_22903();
            matrices.method_22907(class_7833.field_40714.rotationDegrees(Math.max(-30.0F, Math.min(30.0F, state.pitch()))));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(state.yaw()));
            matrices.method_46416(0.0F, MODEL_Y_OFFSET, 0.0F);
            minecraft.field_1773.method_71114().method_71034(class_308.class_11274.field_60029);

            // The holding pose must be set here, because the right arm's transform is applied to
            // the item below.
            pose(playerModel);
            playerModel.method_60879(matrices,
                    field_59933.method_73477(playerModel.method_23500(state.skinTexture())),
                    FULL_LIGHT, class_4608.field_21444);
            field_59933.method_22993();

            class_11684 buffers = minecraft.field_1773.method_72911();
            setItemLights(state);
            // The second push nests the item transform inside the model transform; the two pops at
            // the end undo both in order.
            matrices.method_22903();
            // Starts from the right arm's current transform, then fixed rotations and an offset
            // move the item from the arm's origin into the hand.
            playerModel.method_2808(class_1306.field_6183).method_22703(matrices);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(-90.0F));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
            matrices.method_46416(0.0625F, 0.125F, -0.625F);
            state.itemState().method_65604(matrices, buffers.method_73003(), FULL_LIGHT, class_4608.field_21444, 0);
            buffers.method_73002();
            matrices.method_22909();
            matrices.method_22909();
        }

        /**
         * Sets fixed angles: head pitch 0.1; right arm pitch -0.85 and yaw -0.1; left arm pitch
         * 0.12 and roll -0.05; then the legs.
         */
        private static void pose(class_591 playerModel) {
            resetPart(playerModel.method_2838(), 0.1F, 0.0F);
            class_630 rightArm = playerModel.method_2808(class_1306.field_6183);
            rightArm.field_3654 = -0.85F;
            rightArm.field_3675 = -0.1F;
            rightArm.field_3674 = 0.0F;
            class_630 leftArm = playerModel.method_2808(class_1306.field_6182);
            leftArm.field_3654 = 0.12F;
            leftArm.field_3675 = 0.0F;
            leftArm.field_3674 = -0.05F;
            setLegs(playerModel);
        }

        /**
         * Pitch and yaw come from the arguments, and the third angle is always zeroed; a null part
         * is skipped.
         */
        private static void resetPart(class_630 modelPart, float pitch, float yaw) {
            if (modelPart != null) {
                modelPart.field_3654 = pitch;
                modelPart.field_3675 = yaw;
                modelPart.field_3674 = 0.0F;
            }
        }

        /**
         * Turns the legs by 0.08 in opposite directions and zeroes the body. As in standPose, a
         * lookup that throws silently skips the resets after it.
         */
        private static void setLegs(class_591 playerModel) {
            try {
                class_630 root = playerModel.method_63512();
                resetPart(root.method_32086("right_leg"), -0.08F, 0.0F);
                resetPart(root.method_32086("left_leg"), 0.08F, 0.0F);
                resetPart(root.method_32086("body"), 0.0F, 0.0F);
            } catch (Exception ignored) {
            }
        }
    }
}
