// Stand-in for Minecraft's InteractionResult: the outcome of a use.
package net.minecraft.world;

public interface InteractionResult {
    InteractionResult SUCCESS = new Outcome("SUCCESS", true);
    InteractionResult SUCCESS_SERVER = new Outcome("SUCCESS_SERVER", true);
    InteractionResult CONSUME = new Outcome("CONSUME", true);
    InteractionResult FAIL = new Outcome("FAIL", false);
    InteractionResult PASS = new Outcome("PASS", false);

    record Outcome(String name, boolean consumes) implements InteractionResult {
        @Override public String toString() { return name; }
    }
}
