/*
 * Draws the web shooter container. The handler's shooter count picks between a one-shooter and a
 * two-shooter background plate. When two are worn, a right and a left wrist label are also drawn
 * at positions from the shared layout. Both plates are the same 176 by 222 size, so only the
 * texture and the labels change.
 */
package org.drabedex.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

import org.drabedex.screen.WebShooterGuiLayout;
import org.drabedex.screen.WebShooterScreenHandler;

/**
 * The web shooter screen. The larger plate is drawn when both shooters are worn, with a label over each
 * wrist's slots.
 */
public class WebShooterScreen extends AbstractContainerScreen<WebShooterScreenHandler> {

    private static final Identifier BACKGROUND =
            Identifier.fromNamespaceAndPath("hero", "textures/gui/web_shooter.png");
    private static final Identifier BACKGROUND_BOTH =
            Identifier.fromNamespaceAndPath("hero", "textures/gui/web_shooters.png");

    private static final int WIDTH = 176;

    public WebShooterScreen(WebShooterScreenHandler handler, Inventory inventory, Component title) {
        // A height of 222 puts the inventory label at 222 - 94 = 128 from the top, for either
        // plate.
        super(handler, inventory, title, WIDTH,
                /* 222 tall either way */ 222);
        // The inventory label is anchored a fixed distance above the bottom edge.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    private boolean both() {
        // A count of 0 or 1 keeps the single plate and draws no wrist labels.
        return menu.shooterCount() > 1;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        super.extractBackground(context, mouseX, mouseY, delta);
        // Copies the top-left 176 by 222 region of a 256 by 256 sheet to the screen's corner,
        // after the default background.
        context.blit(RenderPipelines.GUI_TEXTURED, both() ? BACKGROUND_BOTH : BACKGROUND,
                leftPos, topPos, 0f, 0f, imageWidth, imageHeight, 256, 256);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor context, int mouseX, int mouseY) {
        super.extractLabels(context, mouseX, mouseY);
        if (!both()) {
            return;
        }

        // The array holds the right label's x, then the left label's x, then the y that both
        // share.
        int[] at = WebShooterGuiLayout.WRIST_LABELS;
        context.text(this.font, Component.translatable("container.hero.web_shooters.right"), at[0], at[2], 0xFFFFFFFF, false);
        context.text(this.font, Component.translatable("container.hero.web_shooters.left"), at[1], at[2], 0xFFFFFFFF, false);
    }
}
