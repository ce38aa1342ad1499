package org.drabedex.client.gui;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;

import org.drabedex.client.power.VoiceSettings;

/**
 * The microphone settings as vanilla options rows, backed by {@link VoiceSettings}.
 */
public final class MicrophoneOption {

    /** Longest device name shown in full. */
    private static final int NAME_LIMIT = 28;

    private MicrophoneOption() {
    }

    public static OptionInstance<String> create() {
        return new OptionInstance<>(
                "hero.options.microphone",
                OptionInstance.cachedConstantTooltip(Component.translatable("hero.options.microphone.tooltip")),
                MicrophoneOption::label,
                new OptionInstance.LazyEnum<>(MicrophoneOption::choices, MicrophoneOption::stillThere, Codec.STRING),
                VoiceSettings.device(),
                VoiceSettings::setDevice);
    }

    /** Whether the microphone may be used, the same answer the consent screen stores. */
    public static OptionInstance<Boolean> createToggle() {
        return OptionInstance.createBoolean(
                "hero.options.use_microphone",
                OptionInstance.cachedConstantTooltip(Component.translatable("hero.options.use_microphone.tooltip")),
                VoiceSettings.micAllowed(),
                VoiceSettings::setMicAllowed);
    }

    /** The system default ("") first, then every device. */
    private static List<String> choices() {
        List<String> choices = new ArrayList<>();
        // The empty string stands for the system default and is always offered first.
        choices.add("");
        choices.addAll(VoiceSettings.devices());
        return choices;
    }

    /** Accepts the default or a device that is still present. */
    private static Optional<String> stillThere(String value) {
        // A saved device that is no longer present is rejected, so the option falls back rather
        // than keeping a missing name.
        return "".equals(value) || VoiceSettings.devices().contains(value) ? Optional.of(value) : Optional.empty();
    }

    private static Component label(Component name, String device) {
        if ("".equals(device)) {
            return Options.genericValueLabel(name, Component.translatable("hero.options.microphone.default"));
        }

        // Long names are cut short and end in an ellipsis.
        String shown = device.length() <= NAME_LIMIT ? device : device.substring(0, NAME_LIMIT - 1).stripTrailing() + "\u2026";
        return Options.genericValueLabel(name, Component.literal(shown));
    }
}
