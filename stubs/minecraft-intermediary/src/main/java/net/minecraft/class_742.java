// Stand-in for Minecraft's client-side player entity (the local one and the others the client sees).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    public class_742(GameProfile gameProfile) {
        super(gameProfile);
    }

    /** Its skin: without skin downloads, the default skin for its UUID. */
    public class_8685 method_52814() {
        return class_1068.method_4648(method_5667());
    }
}
