/*
 * Adds buttons after method_20543 on class_433 finishes. It finds the button whose translatable
 * key is menu.returnToMenu or menu.disconnect, puts a Duels Settings button in that row, and moves
 * the found button 24 pixels down. During a match, and only if that button was found, it is
 * replaced by a Forfeit button, and a Save Current Layout button goes one row lower when a kit is
 * set. Saving sends 37 item ids to LayoutManager.saveLayout.
 */
package org.drabedex.mixin;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.drabedex.client.LayoutManager;
import org.drabedex.client.MatchTracker;
import org.drabedex.client.SettingsScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
public abstract class GameMenuScreenMixin extends class_437 {

    protected GameMenuScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_20543", at = @At("TAIL"))
    private void mcpvpr$addMatchButtons(CallbackInfo ci) {
        class_4185 leaveButton = null;
        // Only the first button with either key is taken; children whose text is not translatable
        // are skipped.
        for (var el : List.copyOf(this.method_25396())) {
            if (el instanceof class_4185 btn) {
                var message = btn.method_25369().method_10851();
                if (message instanceof class_2588 trContent) {
                    String key = trContent.method_11022();
                    if (key.equals("menu.returnToMenu") || key.equals("menu.disconnect")) {
                        leaveButton = btn;
                        break;
                    }
                }
            }
        }

        // Without a leave button, the column falls back to width 204 at x = width/2 - 102 and y =
        // height - 76. For example, a 400 by 300 screen gives x 98, y 224, and the next row at
        // 248.
        int btnX = leaveButton != null ? leaveButton.method_46426() : this.field_22789 / 2 - 102;
        int btnW = leaveButton != null ? leaveButton.method_25368() : 204;
        int btnY = leaveButton != null ? leaveButton.method_46427() : this.field_22790 - 76;
        int nextBtnY = btnY + 24;

        if (leaveButton != null) {
            // Moving the leave button frees its old row for the settings button added next.
            leaveButton.method_46419(nextBtnY);
        }

        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Duels Settings ⚙").method_27692(class_124.field_1065),
            (btn) -> {
                class_310 client = class_310.method_1551();
                client.method_1507(new SettingsScreen(client.field_1755, true));
            }
        ).method_46434(btnX, btnY, btnW, 20).method_46431());

        // The match buttons reuse the leave button's position and size, so none are added when it
        // was not found.
        if (MatchTracker.isInMatch() && leaveButton != null) {
            class_4185 ffButton = class_4185.method_46430(
                class_2561.method_43470("Forfeit").method_27692(class_124.field_1061),
                (btn) -> {
                    class_310 client = class_310.method_1551();
                    if (client.field_1724 != null) {
                        client.field_1724.field_3944.method_45730("ff");
                    }
                    // method_1507(null) runs even when field_1724 is null, after ff is passed to
                    // field_3944.method_45730 when possible.
                    client.method_1507(null);
                }
            ).method_46434(btnX, nextBtnY, btnW, leaveButton.method_25364()).method_46431();

            // The leave button is removed and Forfeit takes its moved row, using
            // leaveButton.method_25364() for its height.
            this.method_37066(leaveButton);
            this.method_37063(ffButton);

            String kitName = MatchTracker.getCurrentKit();
            // No layout button is added when the kit name is null or equals None in any letter
            // case.
            if (kitName != null && !kitName.equalsIgnoreCase("None")) {
                this.method_37063(class_4185.method_46430(
                    class_2561.method_43470("Save Current Layout").method_27692(class_124.field_1060),
                    (btn) -> mcpvpr$saveCurrentLayout(kitName))
                    .method_46434(btnX, nextBtnY + 24, btnW, 20).method_46431());
            }
        }
    }

    @Unique
    private void mcpvpr$saveCurrentLayout(String kit) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        // Indices 0 to 35 are read from method_31548 by slot number, and index 36 holds the stack
        // from method_6079. Empty stacks are stored as minecraft:air; others use the id string
        // from class_7923.field_41178.method_10221.
        String[] layout = new String[37];
        for (int i = 0; i < 36; i++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            layout[i] = stack.method_7960() ? "minecraft:air" : class_7923.field_41178.method_10221(stack.method_7909()).toString();
        }
        class_1799 offhandStack = client.field_1724.method_6079();
        layout[36] = offhandStack.method_7960() ? "minecraft:air" : class_7923.field_41178.method_10221(offhandStack.method_7909()).toString();
        String result = LayoutManager.saveLayout(kit, layout);
        // The text returned by LayoutManager.saveLayout is shown with a [Duels] prefix, and then
        // method_1507 is called with null.
        client.field_1724.method_7353(class_2561.method_43470("§6[Duels] §f" + result), false);
        client.method_1507(null);
    }
}
