// Stand-in for Mojang authlib's Property: one named profile property (e.g. "textures"), its value and optional signature.
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
    public Property(String name, String value) {
        this(name, value, null);
    }
}
