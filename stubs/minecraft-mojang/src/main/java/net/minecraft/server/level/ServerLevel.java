// Stand-in for Minecraft's ServerLevel: the server's world; keeps its game rules and sends particles to nobody.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final GameRules gameRules;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, GameRules gameRules) {
        super(dimension, false);
        this.server = server;
        this.gameRules = gameRules;
    }

    @Override public MinecraftServer getServer() { return server; }
    /**
     * Searches a fixed box; Minecraft returns the level's whole player list.
     */
    @Override public List<ServerPlayer> players() { return getEntitiesOfClass(ServerPlayer.class, new AABB(-3e7, -1e4, -3e7, 3e7, 1e4, 3e7)); }
    public GameRules getGameRules() { return gameRules; }
    public long getOverworldClockTime() { return server.overworld().gameTime; }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Sends nothing; Minecraft returns how many players got the particles, not count.
        return count;
    }

    @Override
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        server.soundPlayed(this, sound, x, y, z);
    }
}
