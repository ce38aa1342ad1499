// Stand-in for Minecraft's block (callers never name this type): a kind of block with its tags and whether it is
// solid (has a collision shape) or replaceable; its default state is what worlds hold.
package net.minecraft;

import java.util.Set;

public class Block {
    private final boolean solid;
    private final boolean replaceable;
    private final Set<class_6862<Block>> tags;
    private final class_2680 defaultState = new class_2680(this);

    public Block(boolean solid, boolean replaceable, Set<class_6862<Block>> tags) {
        this.solid = solid;
        this.replaceable = replaceable;
        this.tags = tags;
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    boolean solid() {
        return solid;
    }

    boolean replaceable() {
        return replaceable;
    }

    boolean inTag(class_6862<?> tag) {
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
