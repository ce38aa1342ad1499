// Stand-in for Minecraft's PlayerModelType (skin arm width).
package net.minecraft.world.entity.player;

public enum PlayerModelType { SLIM, WIDE }
