/*
 * Adds web and pin fields to every living entity's render state so renderers can read them through
 * the WebbedRenderState and PinnedRenderState interfaces. The fields are plain storage: setters
 * write them unchanged, and nothing here resets them.
 */
package org.drabedex.mixin.client;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.drabedex.client.render.PinnedRenderState;
import org.drabedex.client.render.WebbedRenderState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(LivingEntityRenderState.class)
public class LivingEntityRenderStateMixin implements WebbedRenderState, PinnedRenderState {
    @Unique private int hero$webbedParts;
    @Unique private boolean hero$pinned;
    /**
     * Starts at -1 rather than 0 until a facing is set.
     */
    @Unique private int hero$pinFacing = -1;

    @Override public int hero$getWebbedParts() { return this.hero$webbedParts; }
    @Override public void hero$setWebbedParts(int parts) { this.hero$webbedParts = parts; }
    @Override public boolean hero$isPinned() { return this.hero$pinned; }
    @Override public void hero$setPinned(boolean pinned) { this.hero$pinned = pinned; }
    @Override public int hero$getPinFacing() { return this.hero$pinFacing; }
    @Override public void hero$setPinFacing(int facing) { this.hero$pinFacing = facing; }
}
