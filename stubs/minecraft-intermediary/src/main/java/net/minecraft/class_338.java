// Stand-in for Minecraft's chat HUD: the client prints chat itself (see class_310.showMessage), so it keeps nothing.
package net.minecraft;

public class class_338 {
    /** A chat line arrives (with its signature and tag, none here). */
    public void method_44811(class_2561 message, class_7469 signature, class_7591 tag) {
    }

    /** A line the player typed goes into the chat's history. */
    public void method_1803(String message) {
    }
}
