// Stand-in for Minecraft's ClientLevel: the client's copy of the world.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override public @Nullable MinecraftServer getServer() { return null; }
    /**
     * Scans a fixed box for players, missing any beyond it; Minecraft returns its tracked player
     * list.
     */
    @Override public List<AbstractClientPlayer> players() { return getEntitiesOfClass(AbstractClientPlayer.class, new AABB(-3e7, -1e4, -3e7, 3e7, 1e4, 3e7)); }
    public void setSectionRangeDirty(int x0, int y0, int z0, int x1, int y1, int z1) {}
    public void setSectionDirtyWithNeighbors(int x, int y, int z) {}
}
