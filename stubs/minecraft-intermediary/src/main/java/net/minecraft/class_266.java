// Stand-in for Minecraft's scoreboard objective: a named set of scores with a display name.
package net.minecraft;

public class class_266 {
    private final String name;
    private final class_2561 displayName;

    public class_266(class_269 scoreboard, String name, class_274 criterion, class_2561 displayName, class_274.class_275 renderType,
                     boolean displayAutoUpdate, Object numberFormat) {
        // Other arguments are dropped, unlike Minecraft.
        this.name = name;
        this.displayName = displayName;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name + " (" + displayName.getString() + ")";
    }
}
