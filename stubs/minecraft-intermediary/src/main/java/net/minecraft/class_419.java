// Stand-in for Minecraft's disconnected screen: it shows why the connection ended.
package net.minecraft;

public class class_419 extends class_437 {
    private final class_437 parent;
    private final class_9812 field_52131;

    public class_419(class_437 parent, class_2561 title, class_9812 info) {
        super(title);
        this.parent = parent;
        this.field_52131 = info;
    }
}
