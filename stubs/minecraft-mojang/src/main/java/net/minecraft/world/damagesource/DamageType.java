// Stand-in for Minecraft's DamageType: the kind of a damage.
package net.minecraft.world.damagesource;

/**
 * This holds only the message id here. Minecraft's also holds scaling and exhaustion.
 */
public record DamageType(String msgId) {
}
