// Stand-in for Minecraft's LevelRenderState: what the level renderer knows for a frame.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
