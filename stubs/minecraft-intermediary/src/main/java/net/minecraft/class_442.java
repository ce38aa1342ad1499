// Stand-in for Minecraft's title screen: its multiplayer and quit buttons, its logo and splash text.
package net.minecraft;

public class class_442 extends class_437 {
    private final class_8020 logoDrawer = new class_8020();
    private final class_8519 splashText = new class_8519();

    public class_442() {
        super(class_2561.method_43471("narrator.screen.title"));
    }

    @Override
    protected void method_25426() {
        int x = field_22789 / 2 - 100, y = field_22790 / 4 + 48;
        // Only the multiplayer and quit buttons are added; Minecraft's title screen also has
        // singleplayer, options and other buttons.
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.multiplayer"), button -> field_22787.method_1507(new class_500(this)))
                .method_46434(x, y + 24, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.quit"), button -> field_22787.method_1592())
                .method_46434(x + 102, y + 84, 98, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        logoDrawer.method_48210(context, field_22789, 1.0f, 30);
        splashText.method_51453(context, field_22789, field_22793, 1.0f);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        return super.method_25402(click, doubled);
    }
}
