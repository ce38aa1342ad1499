// Stand-in for Minecraft's client-side player: the player this client plays as.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    /** The connection this player plays through. */
    public class_634 field_3944;
    /** The client it was made on, whose chat it shows. */
    private final class_310 client = class_310.method_1551();

    public class_746(GameProfile gameProfile) {
        super(gameProfile);
    }

    /** Shows a message in the chat, or above the hotbar when overlay is set. */
    public void method_7353(class_2561 message, boolean overlay) {
        client.showMessage(overlay ? "actionbar" : "chat", message);
    }
}
