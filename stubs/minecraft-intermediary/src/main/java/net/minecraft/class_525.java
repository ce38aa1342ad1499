// Stand-in for Minecraft's create-world screen: it holds the world creator the player fills in; its create button
// makes the world (saves/<world name>) and joins it, its cancel button leaves.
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

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43471("selectWorld.create"), button -> method_2736())
                .method_46434(field_22789 / 2 - 155, field_22790 - 28, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), button -> {
            field_22787.method_1507(null);
            onClosed.run();
        }).method_46434(field_22789 / 2 + 5, field_22790 - 28, 150, 20).method_46431());
    }

    /** Creates the world and joins it; the screen closes. */
    void method_2736() {
        field_22787.method_1507(null);
        field_22787.method_41735().method_57784(field_42172.worldName(), () -> { });
    }
}
