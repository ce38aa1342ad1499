// Stand-in for Minecraft's player entity: a living entity with a game profile.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    protected final GameProfile gameProfile;

    protected class_1657(GameProfile gameProfile) {
        super(gameProfile.id());
        this.gameProfile = gameProfile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(gameProfile.name());
    }
}
