// Stand-in for Minecraft's player list entry: one player the client knows to be online.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile method_2966() {
        return profile;
    }

    /** The player's skin: without skin downloads, the default skin for their UUID. */
    public class_8685 method_52810() {
        return class_1068.method_4648(profile.id());
    }
}
