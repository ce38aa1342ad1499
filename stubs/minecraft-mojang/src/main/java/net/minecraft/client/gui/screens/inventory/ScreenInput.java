// How a client-side slot click, and the closing of a menu, reach the server's copy of the menu (set by the launcher).
package net.minecraft.client.gui.screens.inventory;

import java.util.function.Consumer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public final class ScreenInput {
    private static SlotClickSink sink = (menu, index, button, type) -> {};
    private static Consumer<AbstractContainerMenu> closeSink = menu -> {};

    private ScreenInput() {}

    public static void setSink(SlotClickSink newSink) { sink = newSink; }
    public static void setCloseSink(Consumer<AbstractContainerMenu> newSink) { closeSink = newSink; }
    public static void closed(AbstractContainerMenu menu) { closeSink.accept(menu); }

    static void slotClicked(AbstractContainerMenu menu, int index, int button, ClickType type) {
        sink.clicked(menu, index, button, type);
    }

    /** Receives slot clicks. */
    @FunctionalInterface
    public interface SlotClickSink {
        void clicked(AbstractContainerMenu menu, int index, int button, ClickType type);
    }
}
