package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.drabedex.item.HeroComponents;
import org.drabedex.power.lantern.ConstructStructure;
import org.drabedex.power.lantern.StructureGrid;

/**
 * Renders a Lantern construct item from the structure stored on the stack. The structure's
 * {@link StructureGrid} occupancy drives a translucent shell emitted by {@link ConstructShell#emit},
 * recentred and scaled to fit a ±0.46 cube before submitting, so it occupies the same footprint in
 * hand and in the inventory GUI. Empty or missing structures draw nothing.
 */
public class ConstructSpecialRenderer implements SpecialModelRenderer<ConstructStructure> {
    /** Fill fraction of the item's ±0.46 cube box. 0.92 ≈ full envelope with ~4 % margin. */
    private static final float FILL = 0.92f;

    /** Base opacity of the shell. Lower = more transparent. */
    private static final float ALPHA = 0.88f;

    /** LRU cache of structures → baked grids, capped at 16 entries. */
    private static final Map<ConstructStructure, StructureGrid> GRIDS =
            new LinkedHashMap<>(16, 0.75f, true) {
                // Access-ordered LinkedHashMap, so each lookup moves the entry to the tail and the
                // least recently drawn structure is evicted first.
                @Override
                protected boolean removeEldestEntry(Map.Entry<ConstructStructure, StructureGrid> eldest) {
                    // Called after each insert; dropping the eldest once the size reaches 17 keeps
                    // at most 16 baked grids.
                    return size() > 16;
                }
            };

    @Override
    public ConstructStructure extractArgument(ItemStack stack) {
        return stack.get(HeroComponents.CONSTRUCT_SHAPE);
    }

    @Override
    public void submit(
            ConstructStructure structure,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int light,
            int overlay,
            boolean glint,
            int outlineColor) {
        // Null covers stacks without a construct shape component, since extractArgument returns
        // whatever the stack holds.
        if (structure == null || structure.isEmpty()) return;

        // Recenter + scale to fit the item's ±0.46 cube.
        int[] bb = structure.contentBounds();
        // A non-empty structure can still report no content bounds; nothing to fit, so nothing is
        // drawn.
        if (bb == null) return;
        // Keyed by the structure value, so equal structures on different stacks share one baked
        // grid.
        StructureGrid grid = GRIDS.computeIfAbsent(structure, StructureGrid::of);

        // Bounds are inclusive min/max cells {minX,minY,minZ,maxX,maxY,maxZ}, hence the +1; cells
        // 2..5 span 4.
        int bx = bb[3] - bb[0] + 1;
        int by = bb[4] - bb[1] + 1;
        int bz = bb[5] - bb[2] + 1;
        int maxDim = Math.max(bx, Math.max(by, bz));
        // Scaling by the largest side keeps the aspect ratio; a 4-cell longest side gives s = 0.92
        // / 4 = 0.23.
        float s = FILL / (float) maxDim;

        // Animation time in seconds, wrapped to one day; partialTick keeps the motion smooth
        // between ticks.
        Minecraft mc = Minecraft.getInstance();
        // Wrapping game time at 24000 before adding the partial tick keeps the float small enough
        // to stay precise; without a level the animation holds at 0.
        float timeSec = mc.level == null
                ? 0f
                : (mc.level.getGameTime() % 24_000L + mc.getDeltaTracker().getGameTimeDeltaPartialTick(false)) / 20f;

        poseStack.pushPose();
        poseStack.scale(s, s, s);
        // Runs after the scale in pose order, so it shifts in cell units: the box centre (min +
        // max + 1) / 2 lands on the origin, e.g. cells 2..5 centre on 4.
        poseStack.translate(-(bb[0] + bb[3] + 1) * 0.5f, -(bb[1] + bb[4] + 1) * 0.5f, -(bb[2] + bb[5] + 1) * 0.5f);

        // Texture and emitted geometry use the same timeSec so the shell's animation stays in step
        // with its texture.
        collector.submitCustomGeometry(
                poseStack,
                RenderTypes.entityTranslucent(ConstructShell.texture(timeSec)),
                (pose, vc) -> ConstructShell.emit(pose, vc, grid, 0, ALPHA, timeSec));
        // Balances the push above so the caller's pose is unchanged.
        poseStack.popPose();
    }

    @Override
    public void getExtents(Consumer<Vector3fc> consumer) {
        // A generous cube — the item sits within ±0.46 centred on the model, and shaped builds
        // are pose-scaled to fit the same footprint, so this conservative box covers both.
        float h = 0.46f;
        // Emits the eight corners of the ±0.46 cube, matching the FILL-scaled footprint.
        for (int x = -1; x <= 1; x += 2)
            for (int y = -1; y <= 1; y += 2)
                for (int z = -1; z <= 1; z += 2) consumer.accept(new Vector3f(x * h, y * h, z * h));
    }

    /** Unbaked form of this renderer, with a unit codec. */
    public record Unbaked() implements SpecialModelRenderer.Unbaked<ConstructStructure> {
        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());

        @Override
        public SpecialModelRenderer<ConstructStructure> bake(SpecialModelRenderer.BakingContext context) {
            return new ConstructSpecialRenderer();
        }

        @Override
        public MapCodec<? extends SpecialModelRenderer.Unbaked<ConstructStructure>> type() {
            return MAP_CODEC;
        }
    }
}
