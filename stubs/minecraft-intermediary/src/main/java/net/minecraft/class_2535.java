// Stand-in for Minecraft's network connection (the stand-in's connections are direct calls, so it holds nothing).
package net.minecraft;

public class class_2535 {
}
