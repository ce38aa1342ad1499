// Stand-in for Minecraft's save properties: the level's name.
package net.minecraft;

public record class_5219(String levelName) {
    public String method_150() {
        return levelName;
    }
}
