// Stand-in for Mojang authlib's GameProfile: a player's id, name and profile properties (the skin textures among them).
package com.mojang.authlib;

import com.google.common.collect.LinkedHashMultimap;
import com.mojang.authlib.properties.PropertyMap;

import java.util.UUID;

public record GameProfile(UUID id, String name, PropertyMap properties) {
    public GameProfile(UUID id, String name) {
        this(id, name, new PropertyMap(LinkedHashMultimap.create()));
    }
}
