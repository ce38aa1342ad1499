// Stand-in for Minecraft's chat HUD (the client prints chat itself; see class_310.showMessage).
package net.minecraft;

public class class_338 {
}
