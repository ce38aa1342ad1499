// Stand-in for Minecraft's SpecialModelRenderer: an item model drawn by code.
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;
import java.util.function.Consumer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3fc;

public interface SpecialModelRenderer<T> {
    void submit(@Nullable T argument, PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, boolean foil, int outline);

    void getExtents(Consumer<Vector3fc> consumer);

    @Nullable T extractArgument(ItemStack stack);

    /** A renderer before baking, as read from an item model file. */
    interface Unbaked<T> {
        @Nullable SpecialModelRenderer<T> bake(BakingContext context);

        MapCodec<? extends Unbaked<T>> type();
    }

    /** What baking has at hand. */
    interface BakingContext {
    }
}
