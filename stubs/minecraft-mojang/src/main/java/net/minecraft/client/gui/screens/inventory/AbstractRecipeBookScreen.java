// Stand-in for Minecraft's AbstractRecipeBookScreen: a container screen with a recipe book.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractRecipeBookScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    private final RecipeBookComponent<?> recipeBookComponent = new RecipeBookComponent<>();

    protected AbstractRecipeBookScreen(T menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int left, int top, int button) {
        // Ignores the recipe book area, which Minecraft excludes when the book is open.
        return super.hasClickedOutside(mouseX, mouseY, left, top, button);
    }
}
