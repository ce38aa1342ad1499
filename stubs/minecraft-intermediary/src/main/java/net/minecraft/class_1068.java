// Stand-in for Minecraft's default skins: the skin a player without one of their own gets, chosen by UUID.
package net.minecraft;

import java.util.UUID;

public final class class_1068 {
    private class_1068() {
    }

    public static class_8685 method_4648(UUID uuid) {
        // Only steve or alex can come out here. Minecraft picks among more default skins by the
        // UUID's hash.
        boolean slim = (uuid.hashCode() & 1) == 1;
        String name = slim ? "alex" : "steve";
        return new class_8685(new class_8685.Texture(class_2960.method_60656("textures/entity/player/" + (slim ? "slim" : "wide") + "/" + name + ".png")),
                slim ? class_7920.field_41122 : class_7920.WIDE);
    }
}
