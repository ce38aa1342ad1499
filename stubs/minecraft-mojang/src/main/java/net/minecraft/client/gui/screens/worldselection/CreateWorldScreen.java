// Stand-in for Minecraft's CreateWorldScreen: the new-world screen with its game rules.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final WorldCreationUiState uiState = new WorldCreationUiState();

    public CreateWorldScreen() {
        super(Component.translatable("selectWorld.create"));
    }

    public WorldCreationUiState getUiState() { return uiState; }

    /** The game tab of the new-world screen. */
    static class GameTab extends GridLayoutTab {
        GameTab(CreateWorldScreen parent) {
            super(Component.translatable("createWorld.tab.game.title"));
        }
    }
}
