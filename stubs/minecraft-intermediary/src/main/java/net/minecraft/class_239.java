// Stand-in for Minecraft's hit result: where something (a projectile, a look) hit.
package net.minecraft;

public abstract class class_239 {
}
