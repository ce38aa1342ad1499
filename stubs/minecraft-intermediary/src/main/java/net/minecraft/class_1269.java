// Stand-in for Minecraft's action result: what a use or attack handler answers.
package net.minecraft;

public final class class_1269 {
    /** Nothing done here: let the next handler or the game go on. */
    public static final class_1269 field_5811 = new class_1269("PASS", false);
    /** Done: the action is taken. */
    public static final class_1269 field_5812 = new class_1269("SUCCESS", true);
    /** Refused: the action is cancelled. */
    public static final class_1269 field_5814 = new class_1269("FAIL", false);

    private final String name;
    private final boolean accepted;

    private class_1269(String name, boolean accepted) {
        this.name = name;
        this.accepted = accepted;
    }

    public boolean method_23665() {
        return accepted;
    }

    @Override
    public String toString() {
        return name;
    }
}
