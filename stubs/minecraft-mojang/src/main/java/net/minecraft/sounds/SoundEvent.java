// Stand-in for Minecraft's SoundEvent: a sound's id.
package net.minecraft.sounds;

import java.util.Optional;
import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, Optional<Float> fixedRange) {
    public static SoundEvent createVariableRangeEvent(Identifier id) {
        return new SoundEvent(id, Optional.empty());
    }
}
