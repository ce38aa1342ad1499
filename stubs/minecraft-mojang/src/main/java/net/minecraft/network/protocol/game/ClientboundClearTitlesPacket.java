// Stand-in for Minecraft's ClientboundClearTitlesPacket: clears the shown title.
package net.minecraft.network.protocol.game;

public record ClientboundClearTitlesPacket(boolean resetTimes) {
}
