// Stand-in for Minecraft's biped entity render state: what a biped model is drawn from (nothing is drawn here).
package net.minecraft;

public class class_10034 {
}
