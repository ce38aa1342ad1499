// Stand-in for Minecraft's ClientboundOpenScreenPacket: the server opened a menu for the player.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Minecraft's packet has no serverMenu field.
 */
public record ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title, AbstractContainerMenu serverMenu) {
}
