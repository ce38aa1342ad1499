// Stand-in for Minecraft's ClientAvatarEntity: a client-side entity drawn as a player.
package net.minecraft.client.entity;

public interface ClientAvatarEntity {
}
