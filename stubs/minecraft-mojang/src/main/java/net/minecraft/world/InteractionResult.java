// Stand-in for Minecraft's InteractionResult: the outcome of a use.
package net.minecraft.world;

/**
 * These are bare named outcomes here. Minecraft's results also carry swing and item details.
 */
public interface InteractionResult {
    InteractionResult SUCCESS = new Outcome("SUCCESS");
    InteractionResult FAIL = new Outcome("FAIL");
    InteractionResult PASS = new Outcome("PASS");

    record Outcome(String name) implements InteractionResult {
        @Override public String toString() { return name; }
    }
}
