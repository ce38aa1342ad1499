// Stand-in for Minecraft's ClientInput: the movement the player is pressing (from the client's movement keys).
package net.minecraft.client.player;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.world.phys.Vec2;

public class ClientInput {
    /** Sideways (left is positive) and forward (forward is positive), as the movement keys are down. */
    public Vec2 getMoveVector() {
        Options options = Minecraft.getInstance().options;
        // Reads the keys on every call; Minecraft returns the vector set at its last input tick.
        return new Vec2(axis(options.keyLeft, options.keyRight), axis(options.keyUp, options.keyDown));
    }

    private static float axis(KeyMapping positive, KeyMapping negative) {
        return (positive.isDown() ? 1.0F : 0.0F) - (negative.isDown() ? 1.0F : 0.0F);
    }
}
