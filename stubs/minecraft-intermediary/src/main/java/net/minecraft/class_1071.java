// Stand-in for Minecraft's player skin provider: skins by profile. Without skin downloads every player gets the
// default skin for their UUID.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class class_1071 {
    public class_8685 method_52862(GameProfile profile) {
        return class_1068.method_4648(profile.id());
    }

    public CompletableFuture<Optional<class_8685>> method_52863(GameProfile profile) {
        return CompletableFuture.completedFuture(Optional.of(method_52862(profile)));
    }
}
