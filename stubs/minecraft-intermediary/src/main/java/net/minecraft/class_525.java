// Stand-in for Minecraft's create-world screen: it holds the world creator the player fills in.
package net.minecraft;

public class class_525 extends class_437 {
    private final class_8100 field_42172 = new class_8100();
    private final Runnable onClosed;

    private class_525(Runnable onClosed) {
        super(class_2561.method_43471("selectWorld.create"));
        this.onClosed = onClosed;
    }

    /** Opens the screen on the client; onClosed runs when it is left without creating a world. */
    public static void method_31130(class_310 client, Runnable onClosed) {
        client.method_1507(new class_525(onClosed));
    }
}
