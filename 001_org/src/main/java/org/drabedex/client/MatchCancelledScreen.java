/*
 * Shows a full-screen notice that a match was cancelled, with its reason, and sends the player
 * back to the main menu. show() clears MCPVPRClient.activeVersusScreen at once and queues the
 * screen change with execute. Inside that queued task it skips opening if a MatchCancelledScreen
 * is already current. The Back button and the Escape key both lead to backToMenu, which stops the
 * P2P relay and match tracking before it opens the main menu.
 */
package org.drabedex.client;

import net.minecraft.class_11908;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Full-screen "match cancelled" notice. It states the reason, tells the
 * player no ELO was lost, and offers a single way back to the menu.
 */
public class MatchCancelledScreen extends class_437 {

    private final String reason;

    public MatchCancelledScreen(String reason) {
        super(class_2561.method_43470("Match Cancelled"));
        // A null or blank reason is replaced by a default message, so the reason line always has
        // text.
        this.reason = (reason == null || reason.isBlank())
                ? "The match could not start." : reason;
    }

    /** Show the notice. No-op if a notice is already up. */
    public static void show(String reason) {
        class_310 mc = class_310.method_1551();
        if (mc == null) return;
        // Clear the active match screen reference.
        MCPVPRClient.activeVersusScreen = null;
        // The instanceof check runs inside the queued task, so two back-to-back show() calls open
        // only one notice: the second task finds the first screen already current.
        mc.execute(() -> {
            if (mc.field_1755 instanceof MatchCancelledScreen) return;
            mc.method_1507(new MatchCancelledScreen(reason));
        });
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Back to Menu"), b -> backToMenu())
                .method_46434(field_22789 / 2 - 75, field_22790 - 44, 150, 20)
                .method_46431());
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public boolean method_25422() { return false; }

    private void backToMenu() {
        // The relay and tracking are stopped before the null check below, so they are halted even
        // when field_22787 is null and the method returns early.
        P2PRelay.stopRelay();
        MatchTracker.stopTracking();
        class_310 mc = this.field_22787;
        if (mc == null) return;
        // method_8525 is called only when field_1687 is set, with a "Match cancelled" message, and
        // before the main menu screen is set.
        if (mc.field_1687 != null) {
            mc.field_1687.method_8525(class_2561.method_43470("Match cancelled"));
        }
        mc.method_1507(PvPMenuScreen.mainMenu());
    }

    @Override
    public boolean method_25404(class_11908 keyInput) {
        // Escape takes the same exit path as the Back button; every other key goes to the default
        // handling.
        if (keyInput.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            backToMenu();
            return true;
        }
        return super.method_25404(keyInput);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25296(0, 0, field_22789, field_22790, 0xFF1A0A0A, 0xFF0A0508);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        int cx = field_22789 / 2;
        int cy = field_22790 / 2;

        // Notice banner.
        context.method_27534(this.field_22793,
                class_2561.method_43470("MATCH CANCELLED").method_27695(class_124.field_1061, class_124.field_1067),
                cx, cy - 42, 0xFFFF5555);

        // A one-pixel-tall divider, 260 pixels wide, sits between the banner and the reason.
        context.method_25294(cx - 130, cy - 26, cx + 130, cy - 25, 0x55FFFFFF);

        context.method_27534(this.field_22793,
                class_2561.method_43470(reason).method_27692(class_124.field_1054),
                cx, cy - 10, 0xFFFFEE88);

        context.method_27534(this.field_22793,
                class_2561.method_43470("No ELO was lost — you can re-queue.").method_27692(class_124.field_1080),
                cx, cy + 8, 0xFFAAAAAA);
    }
}
