// Stand-in for Minecraft's CollisionContext: who is asking for a block's shape.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        // A new instance per call; Minecraft returns one shared empty context.
        return new CollisionContext() {};
    }
}
