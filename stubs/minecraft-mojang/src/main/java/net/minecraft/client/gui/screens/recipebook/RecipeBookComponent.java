// Stand-in for Minecraft's RecipeBookComponent: the recipe book panel (never open here).
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class RecipeBookComponent<T extends AbstractContainerMenu> {
    /**
     * Always false, unlike Minecraft's toggleable book.
     */
    public boolean isVisible() { return false; }
}
