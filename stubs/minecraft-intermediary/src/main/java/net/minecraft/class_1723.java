// Stand-in for Minecraft's player screen handler: the player's own inventory screen (sync id 0).
package net.minecraft;

public class class_1723 extends class_1703 {
    public class_1723() {
        super(0);
    }
}
