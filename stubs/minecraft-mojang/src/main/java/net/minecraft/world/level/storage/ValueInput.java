// Stand-in for Minecraft's ValueInput: reads saved entity values.
package net.minecraft.world.level.storage;

public interface ValueInput {
    boolean getBooleanOr(String key, boolean fallback);
    float getFloatOr(String key, float fallback);
    int getIntOr(String key, int fallback);
    long getLongOr(String key, long fallback);
}
