package org.drabedex.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.client.gui.layouts.LayoutSettings;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.gamerules.GameRules;

import org.drabedex.client.gui.HeroGameRulesScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds a button for the hero game rules to the Game tab of the create-world screen. */
@Mixin(targets = "net.minecraft.client.gui.screens.worldselection.CreateWorldScreen$GameTab")
public abstract class CreateWorldGameTabMixin extends GridLayoutTab {
    /** Grid row the button is placed in. */
    private static final int HERO$ROW = 4;
    /**
     * Width of the button in pixels.
     */
    private static final int HERO$WIDTH = 210;

    /**
     * Only present so the class can extend the tab type; the mixin is never constructed.
     */
    private CreateWorldGameTabMixin(Component title) {
        super(title);
    }

    /**
     * At RETURN the tab's layout already exists, so the button can be added to it.
     */
    @Inject(method = "<init>(Lnet/minecraft/client/gui/screens/worldselection/CreateWorldScreen;)V", at = @At("RETURN"))
    private void hero$addGameRulesButton(CreateWorldScreen parent, CallbackInfo ci) {
        Button button = Button.builder(
                Component.translatable("screen.hero.game_rules"),
                pressed -> {
                    // The rules screen edits the UI state's instance and hands it back on completion.
                    GameRules rules = ((CreateWorldScreen) parent).getUiState().getGameRules();
                    // The callback writes the same rules object back into the UI state once the
                    // rules screen completes.
                    Minecraft.getInstance().setScreenAndShow(
                            new HeroGameRulesScreen(parent, rules, () -> ((CreateWorldScreen) parent).getUiState().setGameRules(rules)));
                }
        ).width(HERO$WIDTH).build();
        // Column 0 of the grid row, centred horizontally.
        this.layout.addChild(button, HERO$ROW, 0, LayoutSettings::alignHorizontallyCenter);
    }
}
