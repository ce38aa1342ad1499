// Stand-in for Mojang authlib's MinecraftSessionService, as a plain sign-in stand-in: joining a server is accepted
// as it is (no session server to tell), and a profile lookup finds nothing, as when the session server can't be reached.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.UUID;

public class MinecraftSessionService {
    public void joinServer(UUID profileId, String authenticationToken, String serverId) {
    }

    public ProfileResult fetchProfile(UUID profileId, boolean requireSecure) {
        return null;
    }
}
