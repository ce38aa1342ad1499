// Stand-in for Minecraft's world creator: the name, seed, difficulty and world preset of the world to create.
package net.minecraft;

import java.util.List;

public class class_8100 {
    private final List<class_8101> normalPresets = List.of(preset(class_5317.field_25050), preset(class_5317.field_25054));
    private final List<class_8101> extendedPresets = List.of(preset(class_5317.field_25056));
    private String worldName = "New World";
    private String seed = "";
    private class_1267 difficulty = class_1267.field_5802;
    private class_8101 preset = normalPresets.get(0);

    private static class_8101 preset(class_5321<class_7145> key) {
        return new class_8101(new class_6880.class_6883<>(key, new class_7145()));
    }

    public void method_48710(String name) {
        this.worldName = name;
    }

    /** For the host: the name of the world to create. */
    public String worldName() {
        return worldName;
    }

    public void method_48716(String seed) {
        this.seed = seed;
    }

    public void method_48696(class_1267 difficulty) {
        this.difficulty = difficulty;
    }

    public List<class_8101> method_48732() {
        return normalPresets;
    }

    public List<class_8101> method_48733() {
        return extendedPresets;
    }

    public void method_48705(class_8101 preset) {
        this.preset = preset;
    }

    /** One world preset the player can pick. */
    public record class_8101(class_6880<class_7145> comp_1238) {
    }
}
