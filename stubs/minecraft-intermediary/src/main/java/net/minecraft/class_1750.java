// Stand-in for Minecraft's item placement context: who places a block item, in which world, at which position.
package net.minecraft;

public class class_1750 {
    private final class_1657 player;
    private final class_3218 world;
    private final class_2338 pos;

    public class_1750(class_1657 player, class_3218 world, class_2338 pos) {
        this.player = player;
        this.world = world;
        this.pos = pos;
    }

    public class_1657 method_8036() {
        return player;
    }

    public class_3218 method_8045() {
        return world;
    }

    public class_2338 method_8037() {
        return pos;
    }
}
