// Stand-in for Fabric API's LevelRenderContext: what a level render listener gets.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public interface LevelRenderContext {
    SubmitNodeCollector submitNodeCollector();
    LevelRenderState levelState();
}
