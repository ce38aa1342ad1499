// Stand-in for Minecraft's WorldCreationUiState: the settings of the world being made.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.world.level.gamerules.GameRules;

public class WorldCreationUiState {
    private GameRules gameRules = new GameRules();

    public GameRules getGameRules() { return gameRules; }
    public void setGameRules(GameRules gameRules) { this.gameRules = gameRules; }
}
