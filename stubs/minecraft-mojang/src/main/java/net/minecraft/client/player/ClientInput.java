// Stand-in for Minecraft's ClientInput: the movement the player is pressing.
package net.minecraft.client.player;

import net.minecraft.world.phys.Vec2;

public class ClientInput {
    private Vec2 moveVector = Vec2.ZERO;

    public Vec2 getMoveVector() { return moveVector; }
}
