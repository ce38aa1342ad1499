// Stand-in for Minecraft's ValueInput: reads saved entity values.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
    boolean getBooleanOr(String key, boolean fallback);
    float getFloatOr(String key, float fallback);
    int getIntOr(String key, int fallback);
    long getLongOr(String key, long fallback);
    <T> Optional<T> read(String key, Codec<T> codec);
}
