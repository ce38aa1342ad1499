// Stand-in for Minecraft's Gui: the open screen and the HUD.
package net.minecraft.client.gui;

import java.util.function.Consumer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class Gui {
    public final Hud hud = new Hud();
    private @Nullable Screen screen;

    public @Nullable Screen screen() { return screen; }
    public void setScreen(@Nullable Screen screen) { this.screen = screen; }

    /** The HUD's overlay line (the action bar). */
    public static class Hud {
        public Consumer<Component> overlayListener = message -> {};

        public void setOverlayMessage(Component message, boolean animate) {
            overlayListener.accept(message);
        }
    }
}
