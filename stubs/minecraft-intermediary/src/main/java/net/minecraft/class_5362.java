// Stand-in for Minecraft's explosion behavior: decides which blocks an explosion may destroy (the stand-in's
// worlds have no explosions).
package net.minecraft;

public class class_5362 {
}
