// Stand-in for Minecraft's toast manager (no toasts are shown here).
package net.minecraft;

public class class_374 {
}
