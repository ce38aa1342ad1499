// Stand-in for Minecraft's AvatarRenderState: a player's state for a frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState extends HumanoidRenderState {
    public int id;
    public PlayerSkin skin = PlayerSkin.DEFAULT;
    public boolean showHat = true;
    public boolean showJacket = true;
    public boolean showLeftPants = true;
    public boolean showRightPants = true;
    public float fallFlyingTimeInTicks;
    public float capeFlap;
    public float capeLean;
    public float capeLean2;
    public boolean showRightSleeve = true;
    public boolean showLeftSleeve = true;
    public boolean isSpectator;
}
