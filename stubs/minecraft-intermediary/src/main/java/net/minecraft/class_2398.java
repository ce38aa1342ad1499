// Stand-in for Minecraft's particle types: the ones 001 shows.
package net.minecraft;

public final class class_2398 {
    /** The explosion emitter. */
    public static final class_2394 field_11221 = new class_2394() {
    };

    private class_2398() {
    }
}
