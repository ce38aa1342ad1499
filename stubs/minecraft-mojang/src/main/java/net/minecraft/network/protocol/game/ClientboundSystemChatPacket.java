// Stand-in for Minecraft's ClientboundSystemChatPacket: a system message for the client's chat (or action bar).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSystemChatPacket(Component content, boolean overlay) {
}
