// Stand-in for Minecraft's multiplayer screen: a button back to the screen it came from.
package net.minecraft;

public class class_500 extends class_437 {
    private final class_437 parent;

    public class_500(class_437 parent) {
        super(class_2561.method_43471("multiplayer.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.back"), button -> field_22787.method_1507(parent))
                .method_46434(field_22789 / 2 + 80, field_22790 - 28, 75, 20).method_46431());
    }
}
