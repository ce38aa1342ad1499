// Stand-in for Minecraft's system toast.
package net.minecraft;

public class class_370 implements class_368 {
}
