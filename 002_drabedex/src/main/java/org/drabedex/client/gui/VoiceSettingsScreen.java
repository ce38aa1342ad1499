/*
 * Draws a centred panel of microphone devices that lets the player pick one or switch microphone
 * use, writing each choice straight to VoiceSettings. init rebuilds the list with an empty entry
 * first that stands for the system default. Clicking and drawing use the same row geometry and
 * scroll offset, so the hit test lines up with the visible rows. Closing returns to the screen
 * that opened this one.
 */
package org.drabedex.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.drabedex.client.power.VoiceSettings;

/** Microphone picker: blank choice follows the system default. */
public class VoiceSettingsScreen extends Screen {
    private static final int PANEL_W = 280;
    private static final int PANEL_H = 200;
    private static final int ROW_H = 18;
    private static final int VISIBLE_ROWS = 6;
    private static final String DEFAULT_LABEL = "System default";

    private final Screen parent;
    private final List<String> devices = new ArrayList<>();
    /**
     * Index of the first visible device, kept between 0 and size minus VISIBLE_ROWS by
     * mouseScrolled.
     */
    private int scroll;

    public VoiceSettingsScreen(Screen parent) {
        super(Component.translatable("screen.hero.voice"));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        // Only switches back when a client reference is present.
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    private int left() { return (width - PANEL_W) / 2; }
    private int top() { return (height - PANEL_H) / 2; }
    /**
     * Leaves 46 px above the list for the title and the hint line.
     */
    private int listTop() { return top() + 46; }

    @Override
    protected void init() {
        // init can run more than once, for example on resize, so the list is cleared to avoid
        // duplicate entries.
        devices.clear();
        // The empty entry at index 0 is the system-default choice; label() shows it as
        // DEFAULT_LABEL.
        devices.add("");
        devices.addAll(VoiceSettings.devices());

        addRenderableWidget(Button.builder(useMicrophoneLabel(), b -> {
            // Flips the setting, then rereads it so the button text matches the new state.
            VoiceSettings.setMicAllowed(!VoiceSettings.micAllowed());
            b.setMessage(useMicrophoneLabel());
        }).bounds(left() + PANEL_W - 12 - 118, top() + 6, 118, 16).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"),
                b -> onClose()).bounds(left() + PANEL_W / 2 - 40, top() + PANEL_H - 26, 80, 18)
                .build());
    }

    private static Component useMicrophoneLabel() {
        return Component.translatable(VoiceSettings.micAllowed()
                ? "screen.hero.voice.use.on" : "screen.hero.voice.use.off");
    }

    private String label(String device) {
        return device.isEmpty() ? DEFAULT_LABEL : device;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int x = left();
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int index = scroll + row;
            if (index >= devices.size()) break;
            int rowY = listTop() + row * ROW_H;
            // The hit box matches the drawn row: inset 12 px on each side and ROW_H - 2 tall, so
            // the 2 px gap between rows does not register a click.
            if (event.x() >= x + 12 && event.x() < x + PANEL_W - 12
                    && event.y() >= rowY && event.y() < rowY + ROW_H - 2) {
                VoiceSettings.setDevice(devices.get(index));
                return true;
            }
        }
        // A click outside the rows falls through, so the buttons still work.
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        int max = Math.max(0, devices.size() - VISIBLE_ROWS);
        // Each wheel event moves one row whatever its size. With 10 devices, max is 4, and
        // scrolling up (positive vertical) lowers scroll but never below 0.
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(vertical)));
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        super.extractRenderState(context, mouseX, mouseY, delta);
        int x = left();
        int y = top();
        context.fill(x, y, x + PANEL_W, y + PANEL_H, 0xF0061A11);
        context.fill(x, y, x + PANEL_W, y + 1, 0xFF117B4E);
        context.fill(x, y + PANEL_H - 1, x + PANEL_W, y + PANEL_H, 0xFF117B4E);
        context.text(font, title, x + 12, y + 11, 0xFFB8F6CC);
        context.text(font, Component.translatable("screen.hero.voice.hint"),
                x + 12, y + 28, 0xFF0E452B);

        // A list holding only the default entry means no devices were reported, so a message is
        // shown in place of the rows.
        if (devices.size() <= 1) {
            context.text(font, Component.translatable("screen.hero.voice.none"),
                    x + 14, listTop() + 5, 0xFF389E6A);
            return;
        }
        String chosen = VoiceSettings.device();
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int index = scroll + row;
            if (index >= devices.size()) break;
            String device = devices.get(index);
            int rowY = listTop() + row * ROW_H;
            boolean hovered = mouseX >= x + 12 && mouseX < x + PANEL_W - 12
                    && mouseY >= rowY && mouseY < rowY + ROW_H - 2;
            boolean picked = device.equals(chosen);
            context.fill(x + 12, rowY, x + PANEL_W - 12, rowY + ROW_H - 2,
                    picked ? 0xFF095D3B : hovered ? 0xFF0E452B : 0xFF0A2E1D);
            String name = label(device);
            // 240 px: the panel width minus the two 12 px insets and 16 px of text padding.
            int room = PANEL_W - 24 - 16;
            if (font.width(name) > room) {
                // Cuts the name so the text plus "..." still fits within room.
                name = font.plainSubstrByWidth(name, room - font.width("...")) + "...";
            }
            context.text(font, Component.literal(name), x + 18, rowY + 5,
                    picked ? 0xFFB8F6CC : 0xFF95D9AE);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
