// Stand-in for Minecraft's game menu (pause) screen: back to the game, and the quit button that leaves the world for
// the title screen.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43471("menu.game"));
        this.showMenu = showMenu;
    }

    @Override
    protected void method_25426() {
        if (showMenu) method_20543();
    }

    /** Adds the menu's buttons. */
    private void method_20543() {
        // There are only two buttons here. Minecraft's menu also has options, advancements and
        // statistics.
        int x = field_22789 / 2 - 102;
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.returnToGame"), button -> field_22787.method_1507(null))
                .method_46434(x, field_22790 / 4 + 8, 204, 20).method_46431());
        String quit = field_22787.method_1576() != null ? "menu.returnToMenu" : "menu.disconnect";
        method_37063(class_4185.method_46430(class_2561.method_43471(quit), button -> field_22787.leaveWorld())
                .method_46434(x, field_22790 / 4 + 104, 204, 20).method_46431());
    }
}
