// Stand-in for Minecraft's equipment model loader: where equipment models come from (nothing is loaded here).
package net.minecraft;

public class class_10201 {
}
