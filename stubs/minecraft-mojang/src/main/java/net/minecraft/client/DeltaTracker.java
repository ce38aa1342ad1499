// Stand-in for Minecraft's DeltaTracker: the partial tick of the frame being drawn.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** A tracker that always answers the same. */
    record Fixed(float partial) implements DeltaTracker {
        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partial; }
    }
}
