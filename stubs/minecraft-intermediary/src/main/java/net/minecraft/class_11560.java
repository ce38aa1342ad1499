// Stand-in for Minecraft's player config entry: who a player is (id and name), as the op list and the host check
// compare them.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public record class_11560(UUID id, String name) {
    public class_11560(GameProfile profile) {
        this(profile.id(), profile.name());
    }
}
