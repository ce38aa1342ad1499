// Stand-in for Minecraft's fluid state (callers never name this type): the stand-in's blocks hold no fluid.
package net.minecraft;

public final class FluidState {
    static final FluidState EMPTY = new FluidState();

    private FluidState() {
    }

    public boolean method_15769() {
        return this == EMPTY;
    }
}
