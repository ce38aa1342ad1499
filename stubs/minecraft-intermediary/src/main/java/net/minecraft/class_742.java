// Stand-in for Minecraft's client-side player entity (the local one and the others the client sees).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    public class_742(GameProfile gameProfile) {
        super(gameProfile);
    }
}
