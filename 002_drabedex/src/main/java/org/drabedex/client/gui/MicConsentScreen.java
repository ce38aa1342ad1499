package org.drabedex.client.gui;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.drabedex.client.power.VoiceSettings;

/**
 * Asks once whether Hero may use the microphone, over the title screen, while
 * the question has not been answered yet. Leaving without answering counts as
 * no.
 */
public class MicConsentScreen extends Screen {

    private final Screen parent;

    /** Shown at most once per run. The saved answer is what actually holds. */
    private static boolean shown;

    public MicConsentScreen(Screen parent) {
        super(Component.translatable("screen.hero.mic_consent"));
        this.parent = parent;
    }

    /**
     * Watch for the title screen at the end of each client tick and open this
     * screen over it while the question is unanswered.
     */
    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Once shown, the tick check is skipped for the rest of the run, even if the screen
            // was left by closing.
            if (shown) return;
            Screen current = client.gui.screen();
            // Only a title screen as the current screen triggers it, and only while no answer is
            // saved.
            if (current instanceof TitleScreen titleScreen && !VoiceSettings.micAsked()) {
                shown = true;
                // The title screen becomes the parent, so closing returns to it.
                client.setScreenAndShow(new MicConsentScreen(titleScreen));
            }
        });
    }

    @Override
    protected void init() {
        int usable = Math.min(320, width - 40);
        MultiLineTextWidget body = new MultiLineTextWidget(
                Component.translatable("screen.hero.mic_consent.body"), font)
                .setMaxWidth(usable)
                .setCentered(true);
        // The body starts 70px above the middle but never closer than 40px to the top, leaving
        // room for the title drawn 20px above it.
        int top = Math.max(40, height / 2 - 70);
        body.setPosition((width - body.getWidth()) / 2, top);
        addRenderableWidget(body);

        // Buttons sit 16px under the body however many lines it wraps to; the two 150px buttons
        // leave an 8px gap around the centre.
        int buttonY = top + body.getHeight() + 16;
        addRenderableWidget(Button.builder(Component.translatable("screen.hero.mic_consent.yes"),
                btn -> answer(true)).bounds(width / 2 - 154, buttonY, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.hero.mic_consent.no"),
                btn -> answer(false)).bounds(width / 2 + 4, buttonY, 150, 20).build());

        MultiLineTextWidget reassurance = new MultiLineTextWidget(
                Component.translatable("screen.hero.mic_consent.later"), font)
                .setMaxWidth(usable)
                .setCentered(true);
        reassurance.setPosition((width - reassurance.getWidth()) / 2, buttonY + 30);
        addRenderableWidget(reassurance);
    }

    private void answer(boolean allowed) {
        VoiceSettings.setMicAllowed(allowed);
        onClose();
    }

    @Override
    public void onClose() {
        // Closing after an answer keeps it; only an unanswered close stores no.
        if (!VoiceSettings.micAsked()) {
            // Leaving without using the buttons counts as no.
            VoiceSettings.setMicAllowed(false);
        }
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Must match the top computed in init so the title stays 20px above the body.
        int top = Math.max(40, height / 2 - 70);
        graphics.text(font, title, (width - font.width(title)) / 2, top - 20, 0xFFB8F6CC);
    }

}
