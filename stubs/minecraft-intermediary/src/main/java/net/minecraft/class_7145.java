// Stand-in for Minecraft's world preset: how a new world's terrain is made (nothing is generated here).
package net.minecraft;

public class class_7145 {
}
